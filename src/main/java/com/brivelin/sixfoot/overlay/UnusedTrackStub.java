/*
 * An empty package-private class with no fields, methods or behaviour.
 */
package com.brivelin.sixfoot.overlay;

class UnusedTrackStub {}
