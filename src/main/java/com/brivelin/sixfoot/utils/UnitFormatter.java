/*
 * Formats distances in meters and speeds in meters per second as display strings, picking metric
 * or imperial branches from useImperial. The constructor reads the distance labels from string
 * resources. The split methods return a two-element array of number text and unit label. The value
 * methods take element 0 of that array, and the full methods join both parts with a space.
 */
package com.brivelin.sixfoot.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import com.brivelin.sixfoot.R;

import java.util.Locale;

public class UnitFormatter {

  static final String DISTANCE_FORMAT = "%.1f %s";
  static final String INTEGER_FORMAT = "%.0f";

  static final double FEET_PER_METER = 3.2808399;
  public static final double MILES_PER_KM = 0.621371192;

  public static final int FEET_PER_MILE = 5280;
  public static final int METERS_PER_KM = 1000;

  public static final double KMH_PER_MS = 3.6;

  public static final double MPH_PER_MS = 2.237;
  public static final String MPH_UNIT = "ml/h";

  /**
   * 0 selects the metric branches, and any other value selects the imperial ones.
   */
  private int useImperial = 0; // 0 为公制, 其他为英制

  private String meterLabel;
  private String kilometerLabel;
  private String kmhLabel;

  public UnitFormatter(Context context) {
    Resources resources = context.getResources();
    meterLabel = resources.getString(R.string.meter);
    kilometerLabel = resources.getString(R.string.kilometer);
    kmhLabel = "km/h";
  }

  @SuppressLint("DefaultLocale")
  public String formatDistanceWithUnit(double aMeters) {
    if (useImperial == 0) {
      // Locale.UK keeps the decimal point a dot whatever the device locale is, so 1234.56 gives
      // "1234.6" followed by the label.
      return String.format(Locale.UK, DISTANCE_FORMAT, Double.valueOf(aMeters), meterLabel);
    } else {
      return String.format(Locale.UK, DISTANCE_FORMAT, Double.valueOf(aMeters * FEET_PER_METER),
          meterLabel);
    }
  }

  public String formatDistanceNumber(double aMeters) {
    if (useImperial == 0) {
      // %.0f rounds half up, so 12.5 gives "13".
      return String.format(Locale.UK, INTEGER_FORMAT, Double.valueOf(aMeters));
    } else {
      return String.format(Locale.UK, INTEGER_FORMAT, Double.valueOf(aMeters * FEET_PER_METER));
    }
  }

  /**
   * 获取数字字符串,例如 5.00, 0.45
   */
  public String formatDistanceValue(double aMeters) {
    String[] parts = splitDistance(aMeters);
    return parts[0];
  }

  /**
   * 格式化为带单位的字符串 例如 5.00 千米,0.45 千米
   */
  public String formatDistanceFull(double aMeters) {
    String[] parts = splitDistance(aMeters);
    return parts[0] + " " + parts[1];
  }

  /**
   * 根据实际单位(公制或英制)切分距离对象为 数字字符串和单位字符串, 例如 5.00, 0.45 等
   */
  public String[] splitDistance(double aMeters) {
    String[] result = new String[2];

    if (useImperial == 0) { // 公制只使用 千米
      // Without a Locale argument, the decimal separator follows the device's default locale. 1500
      // m gives "1.50".
      result[0] = String.format("%.2f", (aMeters / METERS_PER_KM));
      result[1] = kilometerLabel;
    } else { // 英制需要动态计算 英里或英尺
      double feet = FEET_PER_METER * aMeters;
      // 2000 m is about 6561.7 ft, which reaches 5280, so it becomes about 1.24 miles.
      if (feet >= FEET_PER_MILE) {
        double miles = feet / FEET_PER_MILE;
        // Below 100 miles two decimals are kept, and from 100 miles on the value is rounded to a
        // whole number.
        if (miles < 100) {
          result[0] = String.format("%.2f", miles);
          result[1] = kilometerLabel;
        } else {
          result[0] = String.format("%.0f", miles);
          result[1] = kilometerLabel;
        }
      } else {
        // Under a mile, the value is given in whole feet, so 100 m gives "328".
        result[0] = String.format("%.0f", feet);
        result[1] = meterLabel;
      }
    }
    return result;
  }

  /**
   * 获取带单位的速度字符串, 例如 5.0 km/h , 10 ml/h 等
   */
  public String formatSpeedFull(double speedMS) {
    String[] parts = splitSpeed(speedMS);
    return parts[0] + " " + parts[1];
  }

  /**
   * 获取数字字符串,例如 5.2, 10.5
   */
  public String formatSpeedValue(double speedMS) {
    String[] parts = splitSpeed(speedMS);
    return parts[0];
  }

  /**
   * 格式化为带 km/h 单位的整数字符串 例如 12 km/h
   */
  public String formatSpeedKmh(double speedMS) {
    // 5 m/s times 3.6 gives "18 km/h".
    return String.format("%.0f %s", Double.valueOf(speedMS * KMH_PER_MS), "km/h");
  }

  /**
   * 获取整数字符串,例如 5, 10
   */
  public String formatSpeedNumber(double speedMS) {
    // No unit conversion is applied, so the m/s value is only rounded.
    return String.format("%.0f", Double.valueOf(speedMS));
  }

  /**
   * 根据实际单位(公制或英制)切分速度对象为 数字字符串和单位字符串
   * 
   * @param speedMS 速度, 米每秒
   */
  public String[] splitSpeed(double speedMS) {
    String[] result = new String[2];
    if (useImperial == 0) { // 公制使用 千米每小时
      // 2.5 m/s times 3.6 gives "9.0".
      result[0] = String.format("%.1f", (speedMS * KMH_PER_MS));
      result[1] = kmhLabel;
    } else { // 英制使用 英里每小时
      // 2.5 m/s times 2.237 is 5.59, which rounds to "6".
      result[0] = String.format("%.0f", (speedMS * MPH_PER_MS));
      result[1] = MPH_UNIT;
    }
    return result;
  }  
  

}
