/*
 * Receives orientation relative to magnetic north, with the provider that reported it.
 */
package com.brivelin.sixfoot.overlays.compass;

public interface IOrientationConsumer {
	public void onOrientationChanged(float orientationToMagneticNorth, IOrientationProvider source);
}
