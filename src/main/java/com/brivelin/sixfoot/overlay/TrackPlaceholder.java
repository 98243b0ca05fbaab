/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.brivelin.sixfoot.overlay;

class TrackPlaceholder {
}
