/*
 * Reduces a list of track points to five integers: a scaled maximum speed, total ascent, total
 * descent, and the highest and lowest altitude. Points above 100000 are ignored. Ascent and
 * descent use a 50-unit hysteresis: a state machine (slopeTrend 0 unknown, 1 rising, -1 falling)
 * tracks the running peak and trough. It switches direction, adding the finished climb or drop,
 * only when altitude moves more than 50 past the opposite extreme, and the last open segment is
 * added after the loop.
 */
package com.brivelin.sixfoot.newepoch.utils;

import com.brivelin.sixfoot.maps.kml.Track;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TrackAnalyze {

    /**
     * @param tps 轨迹点列表
     * @return 0 speedMax, 1 ascent, 2 descent, 3 maxAltitude, 4 minAltitude；无有效数据时返回空数组
     */
    public static int[] analyze(List<Track.TrackPoint> tps) {

        int len = 5;
        int[] results;
        if (tps == null || tps.size() == 0) {
            return new int[0];
        }
        results = new int[len];

        int speedMax = Integer.MIN_VALUE;
        // preAlt is set from the first valid point, so that point's slope is zero.
        int preAlt = 0;
        int alt = 0;
        int speed = 0;

        Map<Integer, Integer> uds = new TreeMap<Integer, Integer>(); // 升降坐标点序列
        int slopeTrend = 0; // 初始坡度走势

        int altMax2Trend = Integer.MIN_VALUE; // 走势转折点的最大高度
        int altMax2TrendIdx = 0;
        int altMin2Trend = Integer.MAX_VALUE; // 走势转折点的最小高度
        int altMin2TrendIdx = 0;

        int alttitude_total_up = 0; // 总爬升
        int alttitude_total_down = 0; // 总下降
        int alttitudeMax = Integer.MIN_VALUE; // 海拔最大
        int altMinimum = Integer.MAX_VALUE; // 海拔最小
        int altSegBegin = 0;

        // Example with altitudes 100, 170, 110: the 170 point is 70 above the trough, so the trend
        // becomes rising; 110 is 60 below the peak of 170, so 70 ascent is added and the trend
        // turns falling; after the loop the open drop adds 170 - 110 = 60 descent. Swings of 50 or
        // less, such as 100, 130, 100, add nothing.
        for (int i = 0; i < tps.size(); i++) {
            // Altitude and speed are truncated to int before any comparison, so a speed of 5.9
            // counts as 5.
            alt = (int) tps.get(i).altitude;
            speed = (int) tps.get(i).speed;
            // 将过高的海拔值当作是无效点
            if (alt > 100000) {
                continue;
            }
            // altMinimum keeps its sentinel until a valid point is seen, so this branch runs once
            // and seeds the peak and trough trackers from that point.
            if (altMinimum == Integer.MAX_VALUE) { // 第一个有效点
                preAlt = alt;
                altMax2Trend = alt;
                altMax2TrendIdx = i;
                altMin2Trend = alt;
                altMin2TrendIdx = i;
            }

            int slope = alt - preAlt;
            // 速度
            speedMax = speed > speedMax ? speed : speedMax;
            // 最大海拔
            alttitudeMax = alt > alttitudeMax ? alt : alttitudeMax;
            // 最小海拔
            altMinimum = alt < altMinimum ? alt : altMinimum;
            // <找出转折点>
            if (slope > 0) {
                if (alt > altMax2Trend) {
                    altMax2Trend = alt;
                    altMax2TrendIdx = i;
                }
            } else if (slope < 0) {
                if (alt < altMin2Trend) {
                    altMin2Trend = alt;
                    altMin2TrendIdx = i;
                }
            }
            // </找出转折点>

            // 海拔变化超过50米才算走势转折
            if (slopeTrend == 0) { //初始化走势
                if (slope > 0 && alt - altMin2Trend > 50) {
                    uds.put(altSegBegin, slopeTrend);
                    slopeTrend = 1;
                    altSegBegin = altMin2TrendIdx;
                } else if (slope < 0 && alt - altMax2Trend < -50) {
                    uds.put(altSegBegin, slopeTrend);
                    slopeTrend = -1;
                    altSegBegin = altMax2TrendIdx;
                    // Entering a fall resets the trough to the current point, so the next climb is
                    // measured from lows reached after this turn.
                    altMin2TrendIdx = i;
                    altMin2Trend = alt;
                }
            } else if (slopeTrend == 1) { // 当前走势为上升

                if (slope < 0 && alt - altMax2Trend < -50) {
                    uds.put(altSegBegin, slopeTrend);
                    alttitude_total_up += altMax2Trend - altMin2Trend;
                    slopeTrend = -1;
                    altSegBegin = altMax2TrendIdx;
                    altMin2TrendIdx = i;
                    altMin2Trend = alt;
                }
            } else if (slopeTrend == -1) { // 当前走势为下降

                if (slope > 0 && alt - altMin2Trend > 50) {
                    uds.put(altSegBegin, slopeTrend);
                    alttitude_total_down += altMax2Trend - altMin2Trend;
                    slopeTrend = 1;
                    altSegBegin = altMin2TrendIdx;
                    // Entering a climb likewise resets the peak to the current point.
                    altMax2Trend = alt;
                    altMax2TrendIdx = i;
                }
            }
            preAlt = alt;
        }
        if (slopeTrend == 1) { // 当前走势为上升
            alttitude_total_up += altMax2Trend - altMin2Trend;
        } else if (slopeTrend == -1) { // 当前走势为下降
            alttitude_total_down += altMax2Trend - altMin2Trend;
        }
        uds.put(altSegBegin, slopeTrend);
        // A track whose valid altitudes are all equal returns an empty array, the same as an empty
        // list.
        if (Math.abs(alttitudeMax - altMinimum) == 0) { //海拔相同判定无效
            return new int[0];
        }
        // Scaled by 3.6 and truncated, so a maximum of 5 becomes 18.
        results[0] = (int) (speedMax * 3.6);
        results[1] = alttitude_total_up;
        results[2] = alttitude_total_down;
        // These fallbacks write 0 when every point was skipped as too high and the sentinels were
        // never replaced.
        if (alttitudeMax != Integer.MIN_VALUE) {
            results[3] = alttitudeMax;
        } else {
            results[3] = 0;
        }
        if (altMinimum != Integer.MAX_VALUE) {
            results[4] = altMinimum;
        } else {
            results[4] = 0;
        }
        return results;
    }

}
