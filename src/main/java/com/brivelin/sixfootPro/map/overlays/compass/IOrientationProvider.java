package com.brivelin.sixfootPro.map.overlays.compass;

/** A heading source (the device compass) that reports to one consumer while started. */
public interface IOrientationProvider {

    /** Starts reporting to the consumer; false when the sensors could not be registered. */
    boolean startOrientationProvider(IOrientationConsumer orientationConsumer);

    void stopOrientationProvider();

    /** Last heading in degrees (0 until a first reading). */
    float getLastKnownOrientation();
}
