/*
 * Supplies a MessageFormat tile URL template that a MapStrategy fills with tile coordinates.
 */
package com.brivelin.sixfoot.maps.providers;

public abstract class Layer {
	public abstract String getUrlPattern();
}
