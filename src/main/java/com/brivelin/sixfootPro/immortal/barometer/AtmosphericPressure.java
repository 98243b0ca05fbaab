/*
 * Immutable wrapper for a pressure reading in hectopascals, created only through ofHPA because the
 * constructor is private.
 */
package com.brivelin.sixfootPro.immortal.barometer;

public class AtmosphericPressure {
	private final float hPa;
	
	private AtmosphericPressure(float hPa) {
		this.hPa=hPa;
	}

	public static AtmosphericPressure ofHPA(float hPA) {
		return new AtmosphericPressure(hPA);
	}
	
	public float getHPA() {
		return hPa;
	}

	@Override
	public String toString() {
		return "AtmosphericPressure{" +
				"hPa=" + hPa +
				'}';
	}
}
