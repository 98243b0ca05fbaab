/*
 * Empty package-private class with no members or behaviour.
 */
package com.brivelin.sixfoot.overlay;

class OverlayPlaceholder {}
