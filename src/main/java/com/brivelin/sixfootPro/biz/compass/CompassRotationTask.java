/*
 * Eases the compass heading, roll and pitch stored on the activity toward their latest raw values,
 * a step per tick, and hands the smoothed values to the compass view. The task reads and writes
 * the activity's fields directly and reposts the activity's update task every 20 ms.
 */
package com.brivelin.sixfootPro.biz.compass;

class CompassRotationTask implements Runnable {

    private final CompassActivity activity;

    CompassRotationTask(CompassActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        // With no view or while paused nothing is posted, so the polling loop stops here.
        if (activity.compassView != null && !activity.paused) {
            if (activity.currentAngle != activity.targetAngle || activity.rawPitch != activity.smoothedPitch || activity.rawRoll != activity.smoothedRoll) {
                // Shift the target by a full turn so the heading takes the short way round:
                // current 350 and target 10 give a gap of -340, so change becomes 370, a 20 degree
                // step forward.
                float change = activity.targetAngle;

                // Account for circular nature of compass
                if (change - activity.currentAngle > 180.0f) {
                    change -= 360.0f;
                } else if (change - activity.currentAngle < -180.0f) {
                    change += 360.0f;
                }

                // The clamped difference only selects the interpolation factor
                float dt = change - activity.currentAngle;
                if (Math.abs(dt) > 1.0f) {
                    if (dt > 0.0f) {
                        dt = 1.0f;
                    } else {
                        dt = -1.0f;
                    }
                }
                // Each tick covers only a fraction of the remaining gap, so motion slows near the
                // target.
                activity.currentAngle = activity.normalizeAngle(activity.currentAngle + (change - activity.currentAngle) * activity.interpolator.getInterpolation(Math.abs(dt) > 1.0f ? CompassActivity.normalizeFactor2 : CompassActivity.normalizeFactor));

                // Roll and pitch are eased without wraparound.
                change = activity.rawRoll;
                dt = change - activity.smoothedRoll;
                if (Math.abs(dt) > 1.0f) {
                    if (dt > 0.0f) {
                        dt = 1.0f;
                    } else {
                        dt = -1.0f;
                    }
                }
                activity.smoothedRoll = activity.smoothedRoll + (change - activity.smoothedRoll) * activity.interpolator.getInterpolation(Math.abs(dt) > 1.0f ? CompassActivity.normalizeFactor2 : CompassActivity.normalizeFactor);

                change = activity.rawPitch;
                dt = change - activity.smoothedPitch;
                if (Math.abs(dt) > 1.0f) {
                    if (dt > 0.0f) {
                        dt = 1.0f;
                    } else {
                        dt = -1.0f;
                    }
                }
                activity.smoothedPitch = activity.smoothedPitch + (change - activity.smoothedPitch) * activity.interpolator.getInterpolation(Math.abs(dt) > 1.0f ? CompassActivity.normalizeFactor2 : CompassActivity.normalizeFactor);

                // Only reached when a value differs, so an idle compass triggers no view update.
                activity.compassView.updateOrientation(activity.currentAngle, activity.smoothedRoll, activity.smoothedPitch);

            }

            // Posted even when nothing changed, so new sensor values keep being picked up.
            activity.handler.postDelayed(activity.updateTask, 20);
        }
    }
}
