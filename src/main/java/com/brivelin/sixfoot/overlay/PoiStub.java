/*
 * Declares an empty package-private class with no members.
 */
package com.brivelin.sixfoot.overlay;

class PoiStub {
}
