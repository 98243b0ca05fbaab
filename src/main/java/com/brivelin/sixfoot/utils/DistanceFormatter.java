/*
 * Turns distances in metres and speeds in m/s into display strings, choosing metric or imperial
 * arithmetic by the unitSystem field, which starts at MetricUnitSystem. splitDistance and
 * splitSpeed return a two-element array of value text and unit text; the get helpers take element
 * 0 and the formatting helpers join both with a space. The metre and kilometre unit words come
 * from string resources read once in the constructor.
 */
package com.brivelin.sixfoot.utils;

import android.content.Context;

import com.brivelin.sixfoot.R;

import java.util.Locale;

public class DistanceFormatter {

    public final static String UNIT_MPH = "ml/h";

    public static final int METERS_PER_KM = 1000;

    public static final int FEET_PER_MILE = 5280;

    public static final double MS_TO_KMH = 3.6;

    public static final double KM_TO_MILES = 0.621371192;

    public static final double MS_TO_MPH = 2.237;

    static final String FORMAT_DISTANCE_UNIT = "%.1f %s";
    static final String FORMAT_INTEGER = "%.0f";

    // imperial
    static final double METERS_TO_FEET = 3.2808399;

    private String meterUnit, kilometerUnit, kmhUnit;
    private int unitSystem = MetricUnitSystem;
    private static final int MetricUnitSystem = 0;

    public DistanceFormatter(Context context) {
        meterUnit = context.getResources().getString(R.string.meter);
        kilometerUnit = context.getResources().getString(R.string.kilometer);
        kmhUnit = "km/h";
    }

    /**
     * Locale.UK fixes '.' as the decimal separator: 1234.56 gives "1234.6" followed by the metre
     * word.
     */
    public String formatDistance(double distance) {
        if (unitSystem == MetricUnitSystem) { // Metric
            return String.format(Locale.UK, FORMAT_DISTANCE_UNIT, distance, meterUnit);
        } else { // Imperial
            double feet = distance * METERS_TO_FEET;
            return String.format(Locale.UK, FORMAT_DISTANCE_UNIT, feet, meterUnit);
        }
    }

    /**
     * Rounds to a whole number with no unit: 1234.56 gives "1235".
     */
    public String formatDistanceValue(double distance) {
        if (unitSystem == MetricUnitSystem) { // Metric
            return String.format(Locale.UK, FORMAT_INTEGER, distance);
        } else { // Imperial
            double feet = distance * METERS_TO_FEET;
            return String.format(Locale.UK, FORMAT_INTEGER, feet);
        }
    }

    public String getDistanceValue(double distance) {
        return splitDistance(distance)[0];
    }

    public String formatDistanceWithUnit(double distance) {
        String[] result = splitDistance(distance);

        return result[0] + " " + result[1];
    }

    public String[] splitDistance(double distance) {
        String[] result = new String[2];

        if (unitSystem == MetricUnitSystem) { // metric

            // No locale is passed here, so the decimal separator follows the device default.
            // Example: 1234 m gives "1.23" with the kilometre word.
            result[0] = String.format("%.2f", distance / 1000);
            result[1] = kilometerUnit;

        } else { // imperial
            double feet = distance * METERS_TO_FEET;
            // Example: 500 m is about 1640.4 ft, below 5280, so the value is "1640"; 10000 m is
            // about 32808.4 ft, which is 6.21 miles with two decimals.
            if (feet < FEET_PER_MILE) { // ft
                result[0] = String.format(FORMAT_INTEGER, feet);
                result[1] = meterUnit;
            } else {
                double miles = feet / FEET_PER_MILE;
                if (miles < 100) { // 0.1-99.9 miles
                    result[0] = String.format("%.2f", miles);
                    result[1] = kilometerUnit;
                } else { // 100+ miles
                    result[0] = String.format(FORMAT_INTEGER, miles);
                    result[1] = kilometerUnit;
                }

            }
        }

        return result;

    }

    /**
     * @param speed m/s
     * @return km/h or miles
     */
    public String formatSpeed(double speed) {
        String[] results = splitSpeed(speed);
        return results[0] + " " + results[1];
    }

    public String getSpeedValue(double speed) {
        return splitSpeed(speed)[0];
    }

    /**
     * The argument is printed as it is with no conversion, so it must already be in km/h.
     */
    public String formatSpeedKmh(double speed) {
        return String.format("%.0f km/h", speed);
    }

    public String formatSpeedInteger(double speed) {
        return String.format("%.0f", speed);
    }

    public String[] splitSpeed(double speed) {
        String[] result = new String[2];
        if (unitSystem == MetricUnitSystem) { // km/h
            // Example: 2.5 m/s gives 9.0 km/h, printed as "9.0"; the imperial branch gives 5.59
            // and prints "6".
            speed = speed * MS_TO_KMH;
            result[0] = String.format("%.1f", speed);
            result[1] = kmhUnit;
        } else { // miles / h
            speed = speed * MS_TO_MPH;
            result[0] = String.format(FORMAT_INTEGER, speed);
            result[1] = UNIT_MPH;
        }

        return result;
    }
}
