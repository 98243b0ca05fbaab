/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.brivelin.sixfoot.utils;

class Placeholder {
}
