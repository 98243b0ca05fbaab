/*
 * Shows a compass inside a RelativeLayout, driven by the accelerometer and the magnetic-field
 * sensor. Each reading is turned into a heading through a rotation matrix, smoothed, and then used
 * to rotate an image and write a direction label. Visibility and sensor setup follow a stored
 * boolean under "compass_show": restoreCompassState applies it at creation, and resumeCompass and
 * pauseSensors register and unregister around the lifecycle. setCompassShown toggles and saves the
 * flag, and releaseSensors drops the manager so the next init fetches it again. The sensor
 * callbacks share the value arrays, the ready flags, the accuracy and currentAzimuth.
 */
package com.brivelin.sixfootPro.biz.compass

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ads.base.utils.Trace
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.manager.SettingsManager
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils
import kotlin.jvm.JvmOverloads
import kotlin.math.abs

@NBSInstrumented
class Compass2View @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1,
    defStyleRes: Int = -1
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes), SensorEventListener {
    
    companion object {
        private const val TAG = "Compass2View"
    }

    private var sensorManager: SensorManager? = null
    private var accelerometer: Sensor? = null
    private var magnetometer: Sensor? = null

    /**
     * Set by the first reading of each sensor and never cleared, so after a pause the last stored
     * values remain usable.
     */
    private var accelerometerReady = false
    private var magnetometerReady = false

    private var compassImage: ImageView? = null
    private var directionText: TextView? = null

    /**
     * Heading in degrees within [-180, 180] that was last applied to the view; smoothing starts
     * from it.
     */
    private var currentAzimuth = 0f
    private var sensorEventCount = 0L
    private var lastUpdateTime = 0L // 上次更新方向文字的时间戳
    private val accelerometerValues = FloatArray(3)
    private val magnetometerValues = FloatArray(3)

    private val rotationMatrix = FloatArray(9)
    private val orientationAngles = FloatArray(3)

    /**
     * Starts at high accuracy so headings can be produced before any accuracy callback arrives.
     */
    private var accuracy = SensorManager.SENSOR_STATUS_ACCURACY_HIGH

    init {
        initViews()
    }

    private fun initViews() {
        inflate(context, R.layout.activity_compass2, this)
        compassImage = findViewById<ImageView>(R.id.compass_image)
        directionText = findViewById<TextView>(R.id.direction_text)
    }

    val isShow: Boolean
        get() = isShown

    private fun degreesToInt(x: Float): Int {
        // Adding 720 lifts negative headings above zero before the modulo, e.g. -45 gives 675 %
        // 360 = 315; toInt truncates the fraction.
        return ((x + 720) % 360).toInt()
    }

    /**
     * Wraps by whole turns into [-180, 180], e.g. 270 becomes -90 and -200 becomes 160.
     */
    private fun normalizeAngle(angle: Float): Float {
        var a = angle
        while (a > 180f) a -= 360f
        while (a < -180f) a += 360f
        return a
    }

    /**
     * Only creates the manager and sensors; registration waits for resumeCompass.
     */
    fun restoreCompassState() {
        val isEnabled = SharedPrefrenceUtils.getBoolean(context, "compass_show", false)
        Trace.a(TAG, "[onCreate] compass_show=$isEnabled")
        visibility = if (isEnabled) View.VISIBLE else View.GONE

        if (isEnabled) {
            initSensors()
        } else {
            Trace.a(TAG, "[onCreate] 指南针未显示，跳过传感器初始化")
        }
    }

    fun releaseSensors() {
        unregisterSensors()
        sensorManager = null
        accelerometer = null
        magnetometer = null
    }

    fun pauseSensors() {
        unregisterSensors()
    }

    /**
     * Stops early when the compass is turned off; initSensors does nothing if a manager already
     * exists.
     */
    fun resumeCompass() {
        val isEnabled = SharedPrefrenceUtils.getBoolean(context, "compass_show", false)
        Trace.a(TAG, "[onResume] compass_show=$isEnabled, isShow=$isShown, sensorManager=${sensorManager != null}")
        if (!isEnabled) return
        initSensors()
        registerSensors()
    }

    private fun registerSensors() {
        // Without a manager, from initSensors, no listener can be registered.
        if (sensorManager == null) {
            Trace.a(TAG, "[onSensorRegister] sensorManager 为 null，无法注册传感器！")
            return
        }
        val a = sensorManager?.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME)
        val m = sensorManager?.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME)
        Trace.a(TAG, "[onSensorRegister] 注册结果: accelerometer=$a, magnetometer=$m")
    }

    private fun unregisterSensors() {
        sensorManager?.apply {
            // Unregisters this listener from every sensor it was registered for.
            unregisterListener(this@Compass2View)
        }
    }

    fun setCompassShown(isChecked: Boolean) {
        visibility = if (isChecked) View.VISIBLE else View.GONE
        ToastGlobal.showToast(if (isChecked) "指南针已打开" else "指南针已关闭")
        SharedPrefrenceUtils.saveBoolean(context, "compass_show", isChecked)

        if (isChecked) {
            initSensors()
            registerSensors()
        } else {
            unregisterSensors()
        }
    }

    private fun initSensors() {
        // Makes setup run only once, until releaseSensors sets the manager back to null.
        if (sensorManager != null) {
            Trace.a(TAG, "[onTouch] sensorManager 已初始化，跳过")
            return
        }
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        magnetometer = sensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        Trace.a(TAG, "[onTouch] sensorManager=${sensorManager != null}, accelerometer=${accelerometer != null}, magnetometer=${magnetometer != null}")
        if (accelerometer == null) {
            Trace.a(TAG, "[onTouch] 警告：加速度传感器不可用！指南针将无法工作")
        }
        if (magnetometer == null) {
            Trace.a(TAG, "[onTouch] 警告：磁力传感器不可用！指南针将无法工作")
        }
    }

    /**
     * Moves a fraction alpha along the shortest signed gap, so it never turns the long way round:
     * current 170, new -170 gives diff normalize(-340) = 20 and result 170 + 0.08 × 20 = 171.6.
     */
    private fun smoothAngle(newAngle: Float, alpha: Float = 0.08f): Float {
        val diff = normalizeAngle(newAngle - currentAzimuth)
        return normalizeAngle(currentAzimuth + alpha * diff)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // Only accuracy reports for the magnetic-field sensor are stored; they gate output in
        // onSensorChanged.
        if (sensor != null && sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
            this.accuracy = accuracy
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor == accelerometer) {
            System.arraycopy(event.values, 0, accelerometerValues, 0, event.values.size)
            accelerometerReady = true
        } else if (event.sensor == magnetometer) {
            System.arraycopy(event.values, 0, magnetometerValues, 0, event.values.size)
            magnetometerReady = true
        }

        // Counts every event so that only every 200th one is logged.
        sensorEventCount++
        if (sensorEventCount % 200 == 0L) {
            Trace.a(TAG, "[onSensorChanged] count=$sensorEventCount, accSet=$accelerometerReady, magSet=$magnetometerReady, sensor=${event.sensor.type}")
        }

        // A heading is computed only after both sensors have reported and while magnetic accuracy
        // is not UNRELIABLE.
        if (accelerometerReady && magnetometerReady && accuracy != SensorManager.SENSOR_STATUS_UNRELIABLE) {
            // When getRotationMatrix returns false, this event is skipped and the view keeps its
            // last heading.
            if (!SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magnetometerValues)) {
                if (sensorEventCount % 200 == 0L) {
                    Trace.a(TAG, "[onSensorChanged] getRotationMatrix 失败！加速度/磁力数据异常")
                }
                return
            }

            SensorManager.getOrientation(rotationMatrix, orientationAngles)

            // Index 0 of getOrientation's output is the azimuth in radians, converted here to
            // degrees within [-180, 180].
            val newAngle = Math.toDegrees(orientationAngles[0].toDouble()).toFloat()
            // Smoothing factor and change threshold come from SettingsManager.arrow_smoothed,
            // falling back to 0.08 and 0.5 when it is null.
            val alpha = SettingsManager.arrow_smoothed?.alpha ?: 0.08f
            val smoothedAngle = smoothAngle(newAngle, alpha)

            val threshold = SettingsManager.arrow_smoothed?.threshold ?: 0.5f
            // The view updates only when the smoothed step exceeds the threshold; with the
            // defaults, 0.08 × diff > 0.5 needs a raw change of more than 6.25 degrees.
            if (abs(smoothedAngle - currentAzimuth) > threshold) {
                currentAzimuth = smoothedAngle
                updateDirectionText(currentAzimuth)
                rotateCompassImage(currentAzimuth)
            }
        }
    }

    private fun rotateCompassImage(degrees: Float) {
        // Negating the heading counter-rotates the image against the device's turn.
        compassImage?.rotation = -degrees
    }

    private fun updateDirectionText(degrees: Float) {
        // Eight 45-degree sectors centred on the compass points; a value on a boundary goes to the
        // first branch that matches, e.g. 22.5 maps to 东北.
        val direction = when {
            degrees >= -22.5 && degrees < 22.5 -> "北"
            degrees in 22.5..67.5 -> "东北"
            degrees in 67.5..112.5 -> "东"
            degrees in 112.5..157.5 -> "东南"
            degrees >= 157.5 || degrees < -157.5 -> "南"
            degrees >= -157.5 && degrees < -112.5 -> "西南"
            degrees >= -112.5 && degrees < -67.5 -> "西"
            degrees >= -67.5 && degrees < -22.5 -> "西北"
            else -> "未知"
        }
        
        // 500ms 节流，限制文本更新频率
        val currentTime = System.currentTimeMillis()
        // Only the label is throttled, to once per 500 ms; the image rotation in onSensorChanged
        // is not.
        if (currentTime - lastUpdateTime < 500) {
            return
        }
        lastUpdateTime = currentTime
        
        // For example, -45 gives the label 西北 followed by 315°.
        directionText?.text = direction + "" + degreesToInt(degrees) + "°"
    }
}
