/*
 * Turns second counts into clock, Chinese and compact duration strings, formats dates as local
 * text, and shifts epoch times between local and UTC offsets. The three duration methods split
 * seconds the same way: whole hours first, then minutes from the remainder, leaving seconds below
 * 60. Negative input returns "-".
 */
package com.brivelin.sixfoot.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeFormat {

  /**
   * 格式化为时钟样式,90s 显示为 01:30
   */
  public static String formatClock(long seconds) {
    if(seconds<0){
      return "-";
    }
    
    long hours =0;
    if (seconds >= 3600) {
      hours = seconds / 3600;
      seconds -= hours * 3600;
    }
    long minutes = 0;
    if (seconds >= 60) {
      minutes = seconds / 60;
      seconds -= minutes * 60;
    }
    
    if(hours>0){
      // For example, 3725 gives hours 1 with 125 left, then minutes 2 with seconds 5, so the
      // result is "1:02:05". Without hours, 90 gives "01:30".
      return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
    }
    return String.format(Locale.US, "%02d:%02d", minutes, seconds);
  }
  
  /**
   * 格式化为中文时长,90s 显示为 1分钟
   */
  public static String formatChineseDuration(long seconds) {
    if(seconds<0){
      return "-";
    }
    
    long hours =0;
    if (seconds >= 3600) {
      hours = seconds / 3600;
      seconds -= hours * 3600;
    }
    long minutes = 0;
    if (seconds >= 60) {
      minutes = seconds / 60;
      seconds -= minutes * 60;
    }
    
    if(hours>0){
      // Seconds are dropped once hours are present, so 3725 gives 1小时2分钟.
      return String.format(Locale.US, "%d小时%01d分钟", hours, minutes);
    }else if(minutes>0){
      return String.format(Locale.US, "%01d分钟", minutes);
    }
    // Seconds are shown only when the total is below 60, for example 45 gives 45秒.
    return String.format(Locale.US, "%01d秒", seconds);
  }  
  
  
  
  /**
   * 格式化为紧凑样式,90s 显示为 01'30''
   */
  public static String formatCompactDuration(long seconds) {
    if(seconds<0){
      return "-";
    }
    
    long hours =0;
    if (seconds >= 3600) {
      hours = seconds / 3600;
      seconds -= hours * 3600;
    }
    long minutes = 0;
    if (seconds >= 60) {
      minutes = seconds / 60;
      seconds -= minutes * 60;
    }
    
    if(hours>0){
      return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
    }
    // 90 gives 01'30''. Totals of an hour or more use the clock form above.
    return String.format(Locale.US, "%02d'%02d''", minutes, seconds);
  }
  
  
  
  public static String formatDateTime(Date date) {
    // A new SimpleDateFormat is built on each call, so no formatter state is shared between
    // callers or threads.
    return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format( date );
  }  
  
  
  /**
   * 格式化日期为 MM-dd HH:mm
   */
  public static String formatMonthDayTime(Date date) {
    return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format( date );
  
  }    
  

  
  public static String formatDate(Date date) {
    return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format( date );
  }
  
  
  public static long toUtcMillis(long timeInMillesSeconds) {
    // Values below 9999999999 are treated as seconds and multiplied by 1000, so 1500000000 becomes
    // 1500000000000. getRawOffset ignores daylight saving.
    timeInMillesSeconds = timeInMillesSeconds < 9999999999L ? timeInMillesSeconds * 1000 : timeInMillesSeconds;
    return (timeInMillesSeconds - TimeZone.getDefault().getRawOffset());
  }  
  public static long toLocalMillis(long timeInMillesSeconds) {
    timeInMillesSeconds = timeInMillesSeconds < 9999999999L ? timeInMillesSeconds * 1000 : timeInMillesSeconds;
    // Uses the same seconds-or-millis rule, but adds the raw offset instead of subtracting it.
    return (timeInMillesSeconds + TimeZone.getDefault().getRawOffset());
  }  
  
  
}
