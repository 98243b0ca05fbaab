package com.brivelin.sixfoot.utils;

/**
 * Various unit conversion factors.
 */
public class UnitConversions {

	/**
	 * Holds constants only and is never instantiated.
	 */
	private UnitConversions() {}

	/**
	 * number of meters per kilometer (1000).
	 */
	public static final double metersPerKilometer = 1000.0;

	/**
	 * number of kilometers per meter (0.001).
	 */
	public static final double kilometersPerMeter = 0.001;

	/**
	 * number of seconds per minute (60.0).
	 */
	public static final double secondsPerMinute = 60.0;

	/**
	 * number of minutes per seconds (0.01666).
	 */
	public static final double minutesPerSecond = 1.0 / 60.0;

	/**
	 * number of minutes per hour (60.0).
	 */
	public static final double minutesPerHour = 60.0;

	/**
	 * number of hours per minute (0.01666).
	 */
	public static final double hoursPerMinute = 1.0 / 60.0;

	/**
	 * number of miles per kilometer.
	 */
	public static final double  milesPerKilometer = 0.621371192;

	/**
	 * number of kilometers per mile.
	 */
	public static final double  kilometersPerMile = 1.6093440006146922;

	/**
	 * number of feet in a mile (5280).
	 */
	public static final double feetPerMile = 5280.0;

	/**
	 * number of miles per foot
	 */
	public static final double  milesPerFoot = 1/feetPerMile; // 0.0001893939393939394

	/**
	 * Number of grams in a kilogram (1000).
	 */
	public static final double gramsPerKilogram = 1000.0;

	/**
	 * Number of meters in a millimeter (1.0E-3).
	 */
	public static final double metersPerMillimeter = 1.0E-3;

	/**
	 * number of miles per meter.
	 */
	public static final double milesPerMeter = 0.000621371192;

	/**
	 * number of feet per meter.
	 */
	public static final double feetPerMeter = 3.28083989376;

	/**
	 * number of pounds per kilogram.
	 */
	public static final double poundsPerKilogram = 2.2046;

	/**
	 * number of kilograms per pound.
	 */
	public static final double kilogramsPerPound = 0.4535970244035199;

	/**
	 * number of kilograms per gram (0.001).
	 */
	public static final double kilogramsPerGram = 1.0 / UnitConversions.gramsPerKilogram;

    /**
     * default scale (5.0).
     */
    public static final double defaultScale = 5.0;

    public static final double paceOffset = 6.12;

    public static final double paceConstant = 0.00234192037470726;

    /**
     * 1 m/s equals 3600 m per 1000 m per hour, which is 3.6 km/h.
     */
    public static final double kmhPerMetersPerSecond = 3.6;
    /**
     * Multiply degrees by this value, so 180° becomes π.
     */
    public static final double radiansPerDegree =  Math.PI / 180.0;
}
