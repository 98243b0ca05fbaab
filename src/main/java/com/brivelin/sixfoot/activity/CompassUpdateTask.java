/*
 * Eases the compass display toward the latest readings held on CompassActivity and reschedules
 * itself every 20 ms through the activity's handler. Each tick moves startAngle, lastRoll and
 * lastAzimuth part of the way toward azimuth, pitch and roll, then passes all three to
 * compassView.update. A null view or a set paused flag returns before reposting, which ends the
 * loop.
 */
package com.brivelin.sixfoot.activity;

class CompassUpdateTask implements Runnable {
    final CompassActivity activity;
    
    CompassUpdateTask(CompassActivity activity){this.activity=activity;}

    @Override
    public void run() {
		if (activity.compassView == null || activity.paused) {
			return;
		}
		if (activity.startAngle != activity.azimuth
				|| activity.roll != activity.lastAzimuth
				|| activity.pitch != activity.lastRoll) {
			float newAngle = activity.azimuth;
			// turn the shorter way round
			if (newAngle - activity.startAngle > 180) {
				newAngle -= 360;
			} else if (newAngle - activity.startAngle < -180) {
				newAngle += 360;
			}
			float currentAngle = activity.startAngle;
			float arg = (newAngle - currentAngle);

			if (Math.abs(arg) > 1) {
				arg = (arg > 0 ? 1 : -1);
			}
			// arg is clamped to magnitude at most 1 just above, so the interpolator is given 0.3f
			// here and in both blocks below.
			currentAngle = activity.normalizeDegree((float) (currentAngle
					+ (newAngle - currentAngle)
					* activity.interpolator.getInterpolation((Math.abs(arg) > 1) ? 0.4f
							: 0.3f)));

			arg = (activity.pitch - activity.lastRoll);
			float lastRoll = activity.lastRoll; 
			if (Math.abs(arg) > 1) {
				arg = (arg > 0 ? 1 : -1);
			}
			lastRoll = (activity.lastRoll)
					+ ((activity.pitch - activity.lastRoll) * (activity.interpolator
							.getInterpolation((Math.abs(arg) > 1) ? 0.4f : 0.3f)));
			arg = (activity.roll - activity.lastAzimuth);
			float lastAzimuth = activity.lastAzimuth;
			if (Math.abs(arg) > 1) {
				arg = (arg > 0 ? 1 : -1);
			}
			lastAzimuth = (activity.lastAzimuth)
					+ ((activity.roll - activity.lastAzimuth) * (activity.interpolator
							.getInterpolation((Math.abs(arg) > 1) ? 0.4f : 0.3f)));
			activity.startAngle = currentAngle;
			activity.lastRoll = lastRoll;
			activity.lastAzimuth = lastAzimuth;
			activity.compassView.update(activity.startAngle, 
			                            activity.lastRoll, 
			                            activity.lastAzimuth); 
		}
		// This repost also runs when nothing changed, so the loop keeps polling until paused.
		activity.handler.postDelayed(activity.updateTask, 20L);
	
    }
}
