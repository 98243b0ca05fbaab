/*
 * Estimates today's sunrise or sunset clock time for a latitude and longitude and returns it as an
 * hour and minute pair. It counts whole days since the start of 2000. It then refines an angle,
 * starting at 180 degrees, through repeated solar-position steps until two estimates differ by
 * under 0.1 degree. Finally it converts the angle to hours in a time zone derived from the
 * longitude.
 */
package com.brivelin.v2.utils;

import java.util.Calendar;

public class SunUtils {

    /**
     * 获取日出日落时间
     * 传入纬度，经度，是否获取日出时间
     */
    public static int[] calculateSunTime(double lat, double lng, boolean isRise) {

        double dma = Math.toRadians(lat);

        //定义日期
        Calendar now = Calendar.getInstance();
        Calendar JQ2000 = Calendar.getInstance();
        JQ2000.set(2000, 0, 1);
        int d = (int) ((now.getTimeInMillis() - JQ2000.getTimeInMillis()) / (24 * 3600 * 1000l));

        //给初始日照-0.833正弦值

        double yrsH = Math.sin(Math.toRadians(-0.833d));
        double gls = 180;
        double tgls = 0;
        double prev = 0;
        while (Math.abs(gls - prev) >= 0.1) {
            prev = gls;
            double T = (gls / 360 + d) / 36525;
            double g1 = 35999.05 * T + 357.528;
            g1 = Math.toRadians(g1);
            double x1 = 280.46 + 36000.777 * T + 1.915 * Math.sin(g1) + 0.02 * Math.sin(2 * g1);
            x1 = Math.toRadians(x1);
            double a1 = 23.4393 - 0.013 * T;
            a1 = Math.toRadians(a1);
            double delta = Math.asin(Math.sin(a1) * Math.sin(x1));
            double E = gls - 180 - 1.915 * Math.sin(g1) - 0.02 * Math.sin(2 * g1) + 2.466 * Math.sin(2 * x1) - 0.053 * Math.sin(4 * x1);
            //时角
            double W = Math.acos((yrsH - Math.tan(dma) * Math.tan(delta))) * 180 / Math.PI;
            tgls = gls - E - lng;
            // Sunrise uses the negative hour angle, which places it before the midday estimate.
            if (isRise) W = -W;
            tgls += W;
            gls = tgls;
        }
        //将tgls角度换算成小时
        int w1 = (int) (lng / 15 + (lng >= 0 ? 0.5 : -0.5));
        double tmp = w1 + (tgls / 15);
        return new int[]{(int) tmp, (int) ((tmp - ((int) tmp)) * 60)};
    }
}
