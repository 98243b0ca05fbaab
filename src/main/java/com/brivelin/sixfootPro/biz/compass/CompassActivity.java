/*
 * Full-screen compass: the orientation sensor listener is registered in onResume and removed in
 * onPause, and each callback stores target azimuth, roll and pitch and writes the heading in whole
 * degrees to a text view. A Handler loop every 20 ms eases the displayed angles toward those
 * targets and hands them to CompassView.updateOrientation, ending once paused is set.
 * start(Context) is the launch helper.
 */
package com.brivelin.sixfootPro.biz.compass;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;

public class CompassActivity extends BaseToolbarActivity implements SensorEventListener {

    private SensorManager sensorManager;
    Sensor rotationSensor;
    private CompassView compassView;
    private TextView degreeText;
    private AccelerateInterpolator interpolator;

    private boolean paused;
    private float displayedAzimuth;
    private float targetAzimuth;

    private float displayedPitch;
    private float targetPitch;

    private float displayedRoll;
    private float targetRoll;

    /**
     * Bound to the Looper of the thread that creates the activity; refreshRunnable runs there.
     */
    protected final Handler handler = new Handler();

    public static void start(Context context) {
        Intent starter = new Intent(context, CompassActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();

        displayedAzimuth = 0;
        targetAzimuth = 0;
        // Starts paused so the loop stays idle until onResume clears the flag.
        paused = true;

        compassView = (CompassView) findViewById(R.id.compass);
        degreeText = (TextView) findViewById(R.id.tv_degree);
        interpolator = new AccelerateInterpolator();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Fetched once; onResume and onPause register and unregister against this same sensor.
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.pro_activity_compass;
    }


    @Override
    protected void onResume() {
        super.onResume();

        sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_UI);
        paused = false;
        // Each resume starts a new 20 ms loop. onPause sets paused so the running loop ends at its
        // next tick; a tick still pending from before the pause is dropped first.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 20);
    }

    @Override
    protected void onPause() {
        super.onPause();

        paused = true;
        sensorManager.unregisterListener(this, rotationSensor);
    }

    protected Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops without re-posting when paused or when the layout had no compass view.
            if (compassView != null && !paused) {
                if (displayedAzimuth != targetAzimuth
                        || targetPitch != displayedPitch
                        || targetRoll != displayedRoll) {
                    float target = targetAzimuth;
                    // Same short-way wrap as the widget: a gap over 180 in either direction is
                    // shifted by 360.
                    if (target - displayedAzimuth > 180) {
                        target -= 360;
                    } else if (target - displayedAzimuth < -180) {
                        target += 360;
                    }
                    float difference = target - displayedAzimuth;
                    if (Math.abs(difference) > 1) {
                        difference = difference > 0 ? 1 : -1;
                    }
                    // A 0.3 input to the default accelerate curve gives 0.09 of the gap per tick,
                    // so 350 toward 370 moves to 351.8; this class's normalizeAngle keeps the
                    // fraction.
                    displayedAzimuth = displayedAzimuth + interpolator.getInterpolation(Math.abs(difference) > 1 ? 0.4f : 0.3f) * (target - displayedAzimuth);

                    displayedAzimuth = normalizeAngle(displayedAzimuth);

                    //roll indicator
                    float rollDifference = targetRoll - displayedRoll;
                    if (Math.abs(rollDifference) > 1) {
                        rollDifference = rollDifference > 0 ? 1 : -1;
                    }

                    // Roll and pitch are not wrapped; a roll gap of 10 shrinks by 0.9 on the first
                    // tick.
                    displayedRoll = displayedRoll
                        + interpolator.getInterpolation(Math.abs(rollDifference) > 1 ? 0.4f : 0.3f)
                        * (targetRoll - displayedRoll);

                    //pitch
                    float pitchDifference = targetPitch - displayedPitch;
                    if (Math.abs(pitchDifference) > 1) {
                        pitchDifference = pitchDifference > 0 ? 1 : -1;
                    }

                    displayedPitch = displayedPitch
                            + interpolator.getInterpolation(Math.abs(pitchDifference) > 1 ? 0.4f : 0.3f)
                            * (targetPitch - displayedPitch);

                    // Eased values go in azimuth, roll, pitch order.
                    compassView.updateOrientation(displayedAzimuth, displayedRoll, displayedPitch);
                }
                handler.postDelayed(refreshRunnable, 20);
            }
        }
    };

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A reading of 90 is stored as 270; the text then shows normalizeAngle(-270) = 90, cast to
        // an int.
        targetAzimuth = normalizeAngle(event.values[0] * -1);
        targetRoll = event.values[1];
        targetPitch = event.values[2];
        degreeText.setText(String.valueOf((int) normalizeAngle(targetAzimuth * -1)));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    /**
     * Float version with no truncation; adding 720 keeps inputs from -720 upward non-negative,
     * e.g. -30 gives 330.0.
     */
    private float normalizeAngle(float degrees) {
        return (degrees + 720) % 360;
    }
}
