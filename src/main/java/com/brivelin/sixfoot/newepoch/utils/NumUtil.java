/*
 * Formats numbers and times as display strings: the current month, day and time, hh:mm:ss
 * durations, decimals with limited places, and speed in km/h from metres and seconds. Each call
 * builds its own formatter, so the class keeps no state.
 */
package com.brivelin.sixfoot.newepoch.utils;

import com.brivelin.sixfoot.utils.StringUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NumUtil
{

    public static String formatCurrentTime()
    {
        // Formats the device clock as month-day hour:minute, for example 03-07 14:05.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return dateFormat.format(new Date());
    }

    public static String formatDuration(double sec)
    {
        int t, minutes, seconds;
        StringBuilder sb = new StringBuilder();
        // Hours are not capped, and fractions are cut off. For example 3725.9 s gives t=1, minutes
        // 62-60=2, and seconds 3725%60=5, so the result is 01:02:05.
        t = (int) (sec / 3600);
        if (t < 10)
        {
            sb.append("0" + t);
        } else
        {
            sb.append(t);
        }
        sb.append(":");
        minutes = (int) (sec / 60) - t * 60;
        if (minutes < 10)
        {
            sb.append("0" + minutes);
        } else
        {
            sb.append((minutes));
        }
        sb.append(":");
        seconds = (int) sec % 60;
        if (seconds < 10)
        {
            sb.append("0" + seconds);
        } else
        {
            sb.append((seconds));
        }
        return sb.toString();
    }

    /**
     * 
     * Description: 计算的查询经过点预估时间对比实际时间s
     * 
     * @param duration
     * @param cnt
     */
    public static String formatRatio(double duration, double cnt)
    {
        // Divides cnt by duration*3/50. For example, duration 100 and cnt 12 give 12/6 = 2. A zero
        // duration divides by zero and yields Infinity or NaN before formatting.
        double ret = cnt / (duration * 3 / (double) 50);
        return StringUtils.formatDecimal(ret);
    }

    /**
     * 根据参数n,保留至多n位小数 Description:
     * 
     * @param dataD
     * @param n
     */
    public static String formatDecimal(double dataD, int n)
    {
        // n=0 gives "#", which prints no fraction. DecimalFormat rounds HALF_EVEN, drops the
        // leading zero (0.5 becomes ".5") and uses the default locale's separator.
        String template = n > 0 ? "#." : "#"; // n=2 #.##
        for (int i = 0; i < n; ++i)
        {
            template += "#";
        }
        DecimalFormat df = new DecimalFormat(template); // 小数点后面的位数
        return df.format(dataD);
    }

    /**
     * 保留至多两位小数 Description:
     * 
     * @param dataD
     */
    public static String formatTwoDecimals(double dataD)
    {
        // Same pattern as formatDecimal(dataD, 2): 3.14159 gives 3.14 and 2.0 gives 2.
        DecimalFormat df = new DecimalFormat("#.##"); // 小数点后面的位数
        return df.format(dataD);
    }

    /**
     * 
     * Description:计算km/h
     * 
     * @param sumDistance(m)
     * @param sumDuration(s)
     */
    public static String calcSpeedKmh(double sumDistance, double sumDuration)
    {
        // Metres per second times 3.6 is km/h, so 1000 m in 300 s gives 12. Either input being
        // zero returns 0 instead of dividing.
        double ret = ((sumDistance != 0) && (sumDuration != 0)) ? sumDistance / sumDuration * 3.6 : 0;
        return NumUtil.formatTwoDecimals(ret);
    }

}
