package com.brivelin.sixfoot.utils;

import android.content.Context;
import android.location.Location;

/**
 * 卡路里计算工具类，私有构造防止实例化。
 */
public class CalorieUtils {

    private CalorieUtils(){};

    public enum ActivityType{
        CYCLING, //骑行
        RUNNING, //跑步
        WALKING, //步行
        INVALID //无效状态
    }

    /*********************************************************************
     * For cycling and similar activities,
     * 0.00234192037470726 is kcal equivalnet of 1 Kilogram·metre(kg·m)
     * if given speed and slope, this method calculate and return consumed
     * kcal during the period between true and false point.
     *********************************************************************/
    private static final double gravity = 9.81;
    /**
     * Rolling resistance coefficient added to the slope in the cycling power term.
     */
    private static final double rollingResistance = 0.0053;
    /**
     * Multiplies speed cubed to give the air drag part of cycling power.
     */
    private static final double airDragFactor = 0.185;
    /**
     * Constant added to every running and walking MET result, even at zero speed.
     */
    private static final double metBase = 3.5;

    public static ActivityType detectActivityType(Context context, String screenshotPath) {
        if (screenshotPath != null && !screenshotPath.equals("")) {
            return ActivityType.INVALID;
        }
        return ActivityType.INVALID;
    }

    /**
     * 计算两个定位点之间消耗的卡路里，INVALID 类型返回 0。
     */
    public static double calculateCalories(Location pointTrue, Location pointFalse, double slope, double weight, ActivityType type) {
        // INVALID yields 0 kcal before either Location is read, so a null point is tolerated here
        // only for INVALID.
        if(type == ActivityType.INVALID){
            return 0;
        }
        // Downhill is clamped to flat, so a descent never lowers the result below the level-ground
        // value.
        if (slope < 0) {
            slope = 0;
        }
        //NOTE:!!! PLEASE keep parameter weight unit as Kg, other units maybe don't work!
        double speed = (pointTrue.getSpeed() + pointFalse.getSpeed()) / 2.0;
        // Location.getTime() is in milliseconds; pointFalse must be the later fix or the result
        // turns negative.
        double hours = (pointFalse.getTime() - pointTrue.getTime()) * 0.001 * (1.0 / 60.0);

        if(type == ActivityType.CYCLING){ //骑行：按功率折算
            double MR = 9.81 * weight * speed * (slope + rollingResistance);
            double P = MR + speed * speed * speed * airDragFactor;
            double watts = P * 6.12 * 1.8 / weight + 7.0;
            double kcal = watts * hours * weight * 0.00234192037470726;
            return kcal;
        }else if(type == ActivityType.RUNNING){
            double met = runningMet(speed, slope);
            return met * hours * weight * 0.001 * 5;
        }else {
            double met = walkingMet(speed, slope);
            return met * hours * weight * 0.001 * 5;
        }
    }

    /****************************************************************************
     * For running,
     * this method is used to calculate METs.
     * grade is decimal number directly to read, means 0.1 is 10% , 0.2 is 20% and so on
     ***************************************************************************/
    private static double runningMet(double speed, double grade) {
        // Converts metres per second to metres per minute, e.g. 2.5 becomes 150.
        double speedMm = speed / (1.0 / 60.0);
        // Example: 150 m/min at grade 0.05 gives 30 + 6.75 + 3.5 = 40.25.
        double mets = 0.2 * speedMm + speedMm * 0.9 * grade + metBase;
        return mets;
    }


    /***************************************************************************
     * For walking
     * this method is used to calculate METs.
     * grade is decimal number directly to read, means 0.1 is 10% , 0.2 is 20% and so on
     **************************************************************************/
    private static double walkingMet(double speed, double grade) {
        // Converts metres per second to metres per minute, e.g. 1.5 becomes 90.
        double speedMm = speed / (1.0 / 60.0);
        // Example: 90 m/min at grade 0.05 gives 9 + 8.1 + 3.5 = 20.6.
        double mets = 0.1 * speedMm + speedMm * 1.8 * grade + metBase;
        return mets;
    }
}
