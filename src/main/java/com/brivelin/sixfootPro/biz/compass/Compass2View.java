/*
 * Compass widget that rotates a dial image and writes a direction label from the orientation
 * sensor. Visibility follows the "compass_show" preference, default true, which toggleCompass
 * flips and saves; showing the view sets up the sensor manager once. Sensor callbacks only store
 * target angles, and a Handler loop begun by start() reads them every 20 ms to update the image
 * and label. start, stop and pause do nothing until set-up has run, so applyVisibilityPref or
 * toggleCompass must first show the compass.
 */
package com.brivelin.sixfootPro.biz.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils;

public class Compass2View extends RelativeLayout implements SensorEventListener {

    private static final int DEFAULT_VALUE = 1;
    private SensorManager sensorManager;
    private Sensor sensor;
    private ImageView compassImage;
    private TextView directionText;
    private AccelerateInterpolator interpolator;
    private boolean stopped;
    private float displayedAzimuth;
    private float targetAzimuth;

    private float displayedPitch;
    private float targetPitch;

    private float displayedRoll;
    private float targetRoll;

    /**
     * Created with the view, so it posts to the Looper of the constructing thread, and the refresh
     * loop and its UI writes run there.
     */
    private final Handler handler = new Handler();

    public Compass2View(Context context) {
        this(context, null);
    }

    public Compass2View(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public Compass2View(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
    }

    public Compass2View(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.activity_compass2, this);
        compassImage = (ImageView) findViewById(R.id.compass_image);
        directionText = (TextView) findViewById(R.id.direction_text);
    }


    public void applyVisibilityPref() {
        // Key and default of true mean the compass shows when no preference has been saved yet.
        boolean compassVisible = SharedPrefrenceUtils.getBoolean(getContext(),"compass_show",true);
        setVisibility(compassVisible?VISIBLE:GONE);
        if (compassVisible) {
            initSensors();
        }

    }

    public void toggleCompass() {
        // The new state inverts isShown, not the saved preference, so while an ancestor is hidden
        // the toggle always turns the compass on.
        boolean show = !isCompassVisible();
        ToastGlobal.showToast(show ? "指南针已打开" : "指南针已关闭");
            SharedPrefrenceUtils.saveBoolean(getContext(), "compass_show", show);
            setVisibility(show ? VISIBLE : GONE);
            if (show) {
                initSensors();
            }
    }


    private void initSensors() {
        //sensors
        if (sensorManager != null) {
            return;
        }
        displayedAzimuth = 0;
        targetAzimuth = 0;
        stopped = true;
        sensorManager = (SensorManager) getContext().getSystemService(getContext().SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        interpolator = new AccelerateInterpolator();
    }


    public void start() {
        if (sensorManager == null) return;
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        stopped = false;
        // First tick after 20 ms. The loop re-posts itself until stopped is set; a tick still
        // pending from an earlier start is dropped first, so only one loop runs.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 20);
    }

    public void stop() {
        if (sensorManager == null) return;
        stopped = true;
        // The loop is not removed here; it sees stopped at its next tick and stops re-posting, and
        // pause() below has the same effect.
        sensorManager.unregisterListener(this, sensor);
    }

    public void pause() {
        if (sensorManager == null) return;
        stopped = true;
        sensorManager.unregisterListener(this, sensor);
    }


    protected Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (!stopped) {
                if (displayedAzimuth != targetAzimuth
                        || targetPitch != displayedPitch
                        || targetRoll != targetRoll) {

                    float target = targetAzimuth;
                    // Takes the short way round: with displayed 350 and target 10 the gap is -340,
                    // so target becomes 370 and the gap +20.
                    if (target - displayedAzimuth > 180) {
                        target -= 360;
                    } else if (target - displayedAzimuth < -180) {
                        target += 360;
                    }
                    float difference = target - displayedAzimuth;
                    if (Math.abs(difference) > 1) {
                        difference = difference > 0 ? 1 : -1;
                    }

                    // compass
                    displayedAzimuth = displayedAzimuth + interpolator.getInterpolation(Math.abs(difference) > 1 ? 0.4f : 0.3f) * (target - displayedAzimuth);
                    // With AccelerateInterpolator's default curve a 0.3 input gives 0.09, so 350
                    // toward 370 moves 1.8 to 351.8, and normalizing then truncates it to 351.
                    displayedAzimuth = normalizeAngle(displayedAzimuth);

                    //roll indicator
                    float rollDifference = targetRoll - displayedRoll;
                    if (Math.abs(rollDifference) > 1) {
                        rollDifference = rollDifference > 0 ? 1 : -1;
                    }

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

                            // The dial turns by targetAzimuth itself, the negated heading stored
                            // by onSensorChanged, so the image turns opposite to the device.
                            compassImage.setRotation(targetAzimuth);
                            // Negating again restores the heading: a reading of 90 is stored as
                            // 270, and -270 normalizes back to 90, giving the east name and 90°.
                            String direction = directionName(normalizeAngle(-targetAzimuth)) + " " + normalizeAngle(-targetAzimuth) + "°";
                            directionText.setText(direction);

                }
                // Re-posts only while not stopped, so stop() or pause() ends the loop at its next
                // tick.
                handler.postDelayed(refreshRunnable, 20);
            }
        }
    };

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] is negated and wrapped into 0..359; values[1] goes to targetRoll and values[2]
        // to targetPitch unchanged.
        targetAzimuth = normalizeAngle(event.values[0] * -1f);
        targetRoll = event.values[1];
        targetPitch = event.values[2];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    /**
     * @return true：显示  false:隐藏
     */
    public boolean isCompassVisible() {
        // isShown is true only when this view and all its ancestors are visible and it is attached
        // to a window, so it can differ from the saved preference.
        return isShown();
    }


    /**
     * Adding 720 keeps inputs from -720 upward non-negative before the modulo, e.g. -30 gives 330;
     * the int cast then truncates to whole degrees.
     */
    private int normalizeAngle(float degrees) {
        float angle = (degrees + 720) % 360;
        return ((int) angle);
    }

    /**
     * Splits the circle into eight 45-degree sectors centred on the compass points; north spans
     * 337.5 through zero to 22.5, and whatever is left, 292.5 to 337.5, falls to northwest. For
     * example, 100 lands in the east sector.
     */
    private String directionName(float degrees) {
        double a = degrees;
        if (a >= 337.5 || a < 22.5) {
            return "北";
        }
        if (a >= 22.5 && a < 67.5) {
            return "东北";
        }
        if (a >= 67.5 && a < 112.5) {
            return "东";
        }
        if (a >= 112.5 && a < 157.5) {
            return "东南";
        }
        if (a >= 157.5 && a < 202.5) {
            return "南";
        }
        if (a >= 202.5 && a < 247.5) {
            return "西南";
        }

        if (a >= 247.5 && a < 292.5) {
            return "西";
        }
        return "西北";
    }
}
