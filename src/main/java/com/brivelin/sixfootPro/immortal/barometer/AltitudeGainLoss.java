/*
 * Immutable pair of altitude gain and loss in meters, read through accessors.
 */
package com.brivelin.sixfootPro.immortal.barometer;

public class AltitudeGainLoss {
	private final float gain_m;
	private final float loss_m;
	
	public AltitudeGainLoss(float gain,float loss) {
		gain_m=gain;
		loss_m=loss;
	}
	
	public float gain_m() {
		return gain_m;
	}
	public float loss_m() {
		return loss_m;
	}
}
