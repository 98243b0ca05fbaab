/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.brivelin.sixfoot.overlay;

class Placeholder {
}
