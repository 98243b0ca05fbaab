package com.brivelin.sixfootPro.utils;

public class CalorieCalculator {
    private static CalorieCalculator instance;
    private static final double AVERAGE_WEIGHT = 70.0; // kg
    private static final double AVERAGE_GRADIENT_FACTOR = 1.35;  // Adjusted for gradient
    private static final double MODERATE_GRADIENT_FACTOR = 1.2;
    private static final double STEEP_GRADIENT_FACTOR = 1.5;

    private CalorieCalculator() {
    }

    public static synchronized CalorieCalculator getInstance() {
        if (instance == null) {
            instance = new CalorieCalculator();
        }
        return instance;
    }


    /**
     * Distance is in meters, and the result is km x 70 x 1.35. Example: 5000 m gives 472.5. The
     * gradient argument does not change the result.
     */
    public double calculateCaloriesBurned(double distance, double gradient) {
        // distance is in meters
        // Convert to kilometers
        distance = distance / 1000;

        // Calculate base calories burned (flat terrain)
        double baseCalories = distance * AVERAGE_WEIGHT;

        // Calculate average factor
        double factor = AVERAGE_GRADIENT_FACTOR;


        return baseCalories*factor;
    }
}
