/*
 * Turns raw pressure readings into running altitude gain and loss totals and a current altitude.
 * Each reading goes to PressureSensorUtils with the last accepted and last seen values, and only
 * readings that produce a change move the baseline and add to the totals.
 */
package com.brivelin.sixfootPro.immortal.barometer;

import android.hardware.SensorManager;

import androidx.annotation.Nullable;

public class BarometricAltitudeAggregator {
	@Nullable
	private AtmosphericPressure lastAcceptedSensorValue=null;
	@Nullable
	private AtmosphericPressure lastSeenSensorValue=null;
	private float totalGain =0;
	private float totalLoss =0;
	private float lastAltitude = Float.NaN;

	/**
	 *
	 * @param hPa raw atmospheric pressure measured by the sensor
	 * @return a changed BarometricAltitudeState value for the new sensor value or <code>null</code> if there is no update for this sensor value
	 */
	@Nullable
	public BarometricAltitudeState onPressureValue(final float hPa) {
		final AtmosphericPressure pAtm = AtmosphericPressure.ofHPA(hPa);
		lastAltitude = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, hPa);

		// The first reading after construction or reset only seeds both values, so the totals
		// start from zero.
		if(lastSeenSensorValue==null) {
			lastSeenSensorValue=pAtm;
			lastAcceptedSensorValue=pAtm;
			return null;
		}

		final PressureSensorUtils.AltitudeChange changes= PressureSensorUtils.computeChangesWithSmoothing_m(lastAcceptedSensorValue,lastSeenSensorValue,pAtm);

		lastSeenSensorValue=pAtm;

		// lastSeenSensorValue was already updated, so a rejected reading still becomes the
		// previous value for the next call.
		if(changes==null) return null;

		lastAcceptedSensorValue=changes.currentSensorValue();
		totalGain +=changes.getAltitudeGain_m();
		totalLoss +=changes.getAltitudeLoss_m();

		// Replaces the raw-reading altitude from above with one taken from the accepted baseline.
		lastAltitude = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, lastAcceptedSensorValue.getHPA());

		return new BarometricAltitudeState(totalGain, totalLoss, lastAltitude);
	}

	public void reset() {
		lastAcceptedSensorValue = null;
		lastSeenSensorValue = null;
		totalGain = 0;
		totalLoss = 0;
		lastAltitude = Float.NaN;
	}
}
