package com.brivelin.sixfootPro.map.overlays.compass;

/** Receives heading updates (degrees from magnetic north) from an orientation provider. */
public interface IOrientationConsumer {

    void onOrientationChanged(float orientation, IOrientationProvider source);
}
