/*
 * Immutable snapshot of cumulative gain, cumulative loss and altitude, built by
 * BarometricAltitudeAggregator after each accepted reading.
 */
package com.brivelin.sixfootPro.immortal.barometer;

public class BarometricAltitudeState {
	private final float totalGain;
	private final float totalLoss;
	private final float altitude;

	public BarometricAltitudeState(float totalGain, float totalLoss, float altitude) {
		this.totalGain=totalGain;
		this.totalLoss=totalLoss;
		this.altitude=altitude;
	}

	public float getAltitude() {
		return altitude;
	}

	public float getTotalGain() {
		return totalGain;
	}

	public float getTotalLoss() {
		return totalLoss;
	}

}
