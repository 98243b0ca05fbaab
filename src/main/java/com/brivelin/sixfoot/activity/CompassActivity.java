/*
 * Shows a compass that turns smoothly toward the device's heading. onSensorChanged stores the
 * latest orientation readings as targets and updates the degree label immediately. updateRunnable
 * is reposted every 20 ms on the handler; each run moves the current azimuth, roll and pitch part
 * of the way toward the targets and passes them to CompassView. onResume registers the sensor and
 * starts the loop, while onPause sets paused, which ends the loop, and unregisters the listener.
 */
package com.brivelin.sixfoot.activity;

import android.app.Service;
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
import com.brivelin.sixfootPro.biz.compass.CompassView;

/**
 * 指南针
 */
public class CompassActivity extends BaseToolbarActivity implements SensorEventListener {

    private SensorManager sensorManager;
    private AccelerateInterpolator interpolator;
    private boolean paused;
    Sensor sensor;

    private float currentAzimuth;
    private float currentPitch;
    private float currentRoll;
    private float targetAzimuth;
    private float targetPitch;
    private float targetRoll;

    private CompassView compassView;
    private TextView degreeText;
    protected final Handler handler = new Handler();


    /**
     * Each tick moves a fraction of the remaining gap. AccelerateInterpolator with its default
     * factor squares its input, and difference is clamped to ±1 before the test, so the 0.3 branch
     * applies and the factor is 0.09. For example, with current 350 and target 10: 10 − 350 = −340
     * < −180, so the target becomes 370, and current becomes normalizeAngle(350 + 20 × 0.09) =
     * 351.8.
     */
    protected Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the loop, and onResume starts a new one.
            if (compassView == null || paused) {
                return;
            }
            // When all three values already match, nothing is redrawn, but the loop keeps polling.
            if (currentAzimuth != targetAzimuth || targetPitch != currentPitch || targetRoll != currentRoll) {
                float azimuthTarget = targetAzimuth;
                // take the shorter way around the circle
                if (azimuthTarget - currentAzimuth > 180.0f) {
                    azimuthTarget -= 360;
                } else if (azimuthTarget - currentAzimuth < -180.0f) {
                    azimuthTarget += 360;
                }
                float difference = azimuthTarget - currentAzimuth;
                if (Math.abs(difference) > 1.0) {
                    difference = (difference > 0) ? (float) 1.0 : (float) -1.0;
                }
                currentAzimuth = normalizeAngle(currentAzimuth + ((azimuthTarget - currentAzimuth) * interpolator.getInterpolation(Math.abs(difference) > 1.0 ? 0.4f : 0.3f)));

                difference = targetRoll - currentRoll;
                if (Math.abs(difference) > 1.0) {
                    difference = (difference > 0) ? 1 : -1;
                }
                // Roll and pitch are not wrapped around the circle, so they move straight toward
                // their targets with the same factor.
                currentRoll += (targetRoll - currentRoll) * interpolator.getInterpolation(Math.abs(difference) > 1.0 ? 0.4f : 0.3f);

                difference = targetPitch - currentPitch;
                if (Math.abs(difference) > 1.0) {
                    difference = (difference > 0) ? 1 : -1;
                }
                currentPitch += (targetPitch - currentPitch) * interpolator.getInterpolation(Math.abs(difference) > 1.0 ? 0.4f : 0.3f);

                compassView.updateOrientation(currentAzimuth, currentRoll, currentPitch);
            }
            handler.postDelayed(updateRunnable, 20);
        }
    };

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_compass;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        currentAzimuth = 0;
        targetAzimuth = 0;
        // paused stays true until onResume, so nothing animates before the sensor is registered.
        paused = true;

        compassView = findViewById(R.id.compass);
        degreeText = findViewById(R.id.tv_degree);

        interpolator = new AccelerateInterpolator();
        sensorManager = (SensorManager) getSystemService(Service.SENSOR_SERVICE);

        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        paused = false;
        // Removing pending callbacks first keeps a single loop running across repeated resumes.
        handler.removeCallbacks(updateRunnable);
        handler.postDelayed(updateRunnable, 20);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        sensorManager.unregisterListener(this, sensor);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The azimuth is negated so the dial turns opposite to the heading. For a heading of 90,
        // targetAzimuth is normalizeAngle(-90) = 270, and the label shows normalizeAngle(-270) =
        // 90.
        targetAzimuth = normalizeAngle(event.values[0] * -1);
        targetRoll = event.values[1];
        targetPitch = event.values[2];
        degreeText.setText(String.valueOf((int) normalizeAngle(targetAzimuth * -1)));
    }

    /**
     * Adding 720 keeps any input above −720 non-negative before %, because Java's % takes the sign
     * of the dividend, so results fall in [0, 360). For example, −90 → 630 % 360 = 270.
     */
    private float normalizeAngle(float angle) {
        return (angle + 720) % 360;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
