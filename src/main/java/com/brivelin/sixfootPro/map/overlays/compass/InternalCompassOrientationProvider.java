/*
 * Turns accelerometer and magnetometer readings into a compass heading in degrees and pushes each
 * new heading to one registered consumer. startOrientationProvider stores the consumer and
 * registers this object as listener for both sensors. onSensorChanged copies each reading into its
 * array and then calls calculateOrientation, which builds a rotation matrix from the two latest
 * readings. A heading is produced only once both sensors have delivered a reading and while the
 * magnetic accuracy is not unreliable; the last heading stays readable through
 * getLastKnownOrientation.
 */
package com.brivelin.sixfootPro.map.overlays.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.orhanobut.logger.Logger;

/**
 * Uses the internal compass of the android device as source for an {@link IOrientationProvider}.
 *
 */
public class InternalCompassOrientationProvider implements SensorEventListener,
        IOrientationProvider {
	// ===========================================================
	// Fields
	// ===========================================================

	private final SensorManager mSensorManager;
	/** Last known orientation in degree. */
    private float mAzimuth;
    /**
     * Latest x, y, z reading, copied out of the event so it only changes when a new event of this
     * sensor type arrives.
     */
    private float[] accelerometerValues = new float[3];
    private float[] magneticFieldValues= new float[3];
    /**
     * Set once the matching array holds a real reading; until both flags are true,
     * calculateOrientation returns early instead of using the starting arrays.
     */
    private boolean hasAccelerometerData = false;
    private boolean hasMagneticData = false;
    /**
     * Starts at high so headings flow before the first accuracy callback; only the magnetic
     * sensor's accuracy is tracked.
     */
    private int mMagneticAccuracy = SensorManager.SENSOR_STATUS_ACCURACY_HIGH;
	private IOrientationConsumer mOrientationConsumer;

	// ===========================================================
	// Constructors
	// ===========================================================

	public InternalCompassOrientationProvider(final Context context) {
		this.mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	// ===========================================================
	// Methods
	// ===========================================================

    private void calculateOrientation() {
        if (!hasAccelerometerData || !hasMagneticData || mMagneticAccuracy == SensorManager.SENSOR_STATUS_UNRELIABLE)
            return;
        float[] values = new float[3];
        float[] R = new float[9];
        // getRotationMatrix returns false when it can't build a matrix from the two vectors, for
        // example in free fall; the previous heading is then kept.
        if (!SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticFieldValues))
            return;
        SensorManager.getOrientation(R, values);
        // Azimuth comes back in radians from -π to π, so the heading lies between -180 and 180
        // degrees; for example 1.5708 rad becomes about 90.0.
        values[0] = (float) Math.toDegrees(values[0]);
        mAzimuth = values[0];
        if(this.mOrientationConsumer != null) {
            this.mOrientationConsumer.onOrientationChanged(values[0], this);
        }
    }

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public float getLastKnownOrientation() {
		return mAzimuth;
	}

	@Override
	public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
		// An unreliable magnetic accuracy pauses headings in calculateOrientation until a later
		// callback reports a better value.
		if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
			mMagneticAccuracy = accuracy;
	}

	@Override
	public void onSensorChanged(final SensorEvent event) {
        if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
        {
            // Events with fewer than three values are ignored, leaving the stored reading and its
            // flag unchanged.
            if(event.values != null && event.values.length >= accelerometerValues.length)
            {
                System.arraycopy(event.values, 0, accelerometerValues, 0, accelerometerValues.length);
                hasAccelerometerData=true;
            }
        }
        else if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
        {
            if(event.values != null && event.values.length >= magneticFieldValues.length)
            {
                System.arraycopy(event.values, 0, magneticFieldValues, 0, magneticFieldValues.length);
                hasMagneticData=true;
            }
        }
        // Runs for every event, so once both flags are set the consumer gets a heading after each
        // accelerometer or magnetic update.
        this.calculateOrientation();
	}

	@Override
	public boolean startOrientationProvider(final IOrientationConsumer orientationConsumer) {
		// Set before registering so events that arrive right after registration already reach the
		// consumer.
		this.mOrientationConsumer = orientationConsumer;

		for(final android.hardware.Sensor sensor : this.mSensorManager.getSensorList(Sensor.TYPE_ALL)){
			Logger.d(">>>>>> startOrientationProvider" + " sensor.name::: " + sensor.getName() + " , type: " + sensor.getType() );
		}

		// Register the accelerometer and the magnetic field sensor
		boolean isAccelerometerOk = false;
		Sensor accelerometer = this.mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer!= null)
			isAccelerometerOk = this.mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
		boolean isMagneticOk = false;
		Sensor magnetic = this.mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		if (magnetic != null)
			isMagneticOk = this.mSensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_UI);
		// False if either sensor is missing or fails to register; the other one may still be
		// registered and stays so until stopOrientationProvider.
		return isAccelerometerOk && isMagneticOk;
	}



	@Override
	public void stopOrientationProvider() {
		this.mOrientationConsumer = null;
		// Unregisters this listener from every sensor; the stored readings and flags are not
		// reset, so after a restart the first event can yield a heading from readings taken before
		// the stop.
		this.mSensorManager.unregisterListener(this);
	}

}
