/*
 * A dialog fragment that collects settings for replaying a recorded track file, plus three
 * altitude tuning values, and hands them to a single listener on confirm. When the dialog is
 * created, loadPreferences fills the fields from shared preferences. setupControls then maps each
 * field to a slider position and wires the listeners, which write user changes back into the same
 * fields. Confirm checks that a file is present when simulation is on, saves only the altitude
 * values, and calls the listener before dismissing. A picked file is copied into the cache
 * directory, and listeners receive the path of that copy.
 */
package com.brivelin.sixfootPro.biz.record2.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.DialogGpxSimulationConfigBinding
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.ToastGlobal

import java.io.File

/**
 * Dialog for configuring GPX simulation parameters and altitude parameters.
 */
class GpxSimulationConfigDialog : DialogFragment() {

    /**
     * Called once per successful confirm. The path is the cache copy made by copyUriToCache, or a
     * restored saved path, and it may be null only when simulation is off.
     */
    interface OnConfigConfirmedListener {
        /**
         * @param gpxFilePath Absolute path to the selected GPX file, or null
         * @param simulationEnabled Whether simulation is enabled
         * @param speedMultiplier Speed multiplier
         * @param totalDurationSeconds Total duration in seconds
         */
        fun onConfigConfirmed(
            gpxFilePath: String?,
            simulationEnabled: Boolean,
            speedMultiplier: Double,
            totalDurationSeconds: Long
        )
    }

    /**
     * Set in onCreateDialog and cleared in onDestroyView. The non-null getter below throws if a
     * view method runs outside that window.
     */
    private var _binding: DialogGpxSimulationConfigBinding? = null
    private val binding get() = _binding!!

    /**
     * Only one listener is held. If none is set, confirm still saves the altitude values and
     * dismisses.
     */
    private var confirmedListener: OnConfigConfirmedListener? = null

    private var selectedUri: Uri? = null
    /**
     * A null value means no usable file. The confirm handler rejects this state only when
     * simulation is enabled.
     */
    private var selectedFilePath: String? = null
    private var simulationEnabled = false
    private var speedMultiplier = 1.0
    /**
     * These defaults match the preference defaults in loadPreferences and the values restored by
     * resetConfig.
     */
    private var totalDurationSeconds = 100L
    private var denoiseStrategyIndex = 0

    // Altitude parameters
    private var altitudeClimbThreshold = 1.0
    /**
     * The slider for this value stores thousandths, so 0.05 sits at progress 50.
     */
    private var altitudeQAlt = 0.05
    private var altitudeQVel = 0.1

    /**
     * Registered as a field initializer so registration happens during fragment construction,
     * which the AndroidX result API requires to occur before the fragment is created.
     */
    private val filePickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onFilePicked(result)
    }

    /**
     * The binding must be inflated before setupControls, because loadPreferences and every slider
     * setup write to views through it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogGpxSimulationConfigBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(requireContext())
            .setView(binding.root)
            .create()

        setupControls()
        return dialog
    }

    private fun setupControls() {
        // Restore persisted values
        loadPreferences()

        // File selection
        binding.btnSelectFile.setOnClickListener { openFilePicker() }

        // Speed slider: range 1..500 maps to 0.01x..5.0x
        binding.seekBarSpeed.max = 499
        // The slider is offset by one so that position 0 means 0.01x. For example, 1.0 gives 100 -
        // 1 = 99, and anything below 0.01 or above 5.0 is clamped to position 0 or 499.
        val speedProgress = ((speedMultiplier * 100).toInt() - 1).coerceIn(0, 499)
        binding.seekBarSpeed.progress = speedProgress
        showSpeedMultiplier(speedMultiplier)

        binding.seekBarSpeed.setOnSeekBarChangeListener(object :
            android.widget.SeekBar.OnSeekBarChangeListener {
            // The fromUser guard keeps programmatic progress changes, from setup and from reset,
            // from rewriting the field. A user position p gives (p + 1) / 100, so 99 gives 1.00x.
            override fun onProgressChanged(p0: android.widget.SeekBar?, p1: Int, fromUser: Boolean) {
                if (fromUser) {
                    speedMultiplier = (p1 + 1) / 100.0
                    showSpeedMultiplier(speedMultiplier)
                }
            }
            override fun onStartTrackingTouch(p0: android.widget.SeekBar?) {}
            override fun onStopTrackingTouch(p0: android.widget.SeekBar?) {}
        })

        // Duration slider: range 1..200 seconds
        binding.seekBarDuration.max = 199
        // The same one-based offset is used here: 100 seconds gives progress 99, and a saved value
        // above 200 puts the slider at 199.
        val durationProgress = (totalDurationSeconds.toInt() - 1).coerceIn(0, 199)
        binding.seekBarDuration.progress = durationProgress
        showTotalDuration(totalDurationSeconds)

        binding.seekBarDuration.setOnSeekBarChangeListener(object :
            android.widget.SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: android.widget.SeekBar?, p1: Int, fromUser: Boolean) {
                if (fromUser) {
                    totalDurationSeconds = (p1 + 1).toLong()
                    showTotalDuration(totalDurationSeconds)
                }
            }
            override fun onStartTrackingTouch(p0: android.widget.SeekBar?) {}
            override fun onStopTrackingTouch(p0: android.widget.SeekBar?) {}
        })

        // Altitude Climb Threshold slider: range 0..200 -> 0.00..2.00
        binding.seekBarClimbThreshold.max = 200
        // There is no offset because 0 is a valid threshold. For example, 1.0 maps to 100 and 2.0
        // maps to 200.
        val climbPx = (altitudeClimbThreshold * 100).toInt().coerceIn(0, 200)
        binding.seekBarClimbThreshold.progress = climbPx
        showAltitudeClimbThreshold(altitudeClimbThreshold)
        binding.seekBarClimbThreshold.setOnSeekBarChangeListener(object :
            android.widget.SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: android.widget.SeekBar?, p1: Int, fromUser: Boolean) {
                if (fromUser) {
                    altitudeClimbThreshold = p1 / 100.0
                    showAltitudeClimbThreshold(altitudeClimbThreshold)
                }
            }
            override fun onStartTrackingTouch(p0: android.widget.SeekBar?) {}
            override fun onStopTrackingTouch(p0: android.widget.SeekBar?) {}
        })

        // Altitude Q'alt slider: range 0..200 -> 0.000..0.200
        binding.seekBarQAlt.max = 200
        // For example, 0.05 × 1000 = 50. A value above 0.2 pins the slider at 200.
        val qAltPx = (altitudeQAlt * 1000).toInt().coerceIn(0, 200)
        binding.seekBarQAlt.progress = qAltPx
        showAltitudeQAlt(altitudeQAlt)
        binding.seekBarQAlt.setOnSeekBarChangeListener(object :
            android.widget.SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: android.widget.SeekBar?, p1: Int, fromUser: Boolean) {
                if (fromUser) {
                    altitudeQAlt = p1 / 1000.0
                    showAltitudeQAlt(altitudeQAlt)
                }
            }
            override fun onStartTrackingTouch(p0: android.widget.SeekBar?) {}
            override fun onStopTrackingTouch(p0: android.widget.SeekBar?) {}
        })

        // Velocity Q'V slider: range 0..200 -> 0.000..0.200
        binding.seekBarQVel.max = 200
        // For example, 0.1 × 1000 = 100.
        val qVelPx = (1000 * altitudeQVel).toInt().coerceIn(0, 200)
        binding.seekBarQVel.progress = qVelPx
        showAltitudeQVel(altitudeQVel)
        binding.seekBarQVel.setOnSeekBarChangeListener(object :
            android.widget.SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: android.widget.SeekBar?, p1: Int, fromUser: Boolean) {
                if (fromUser) {
                    altitudeQVel = p1 / 1000.0
                    showAltitudeQVel(altitudeQVel)
                }
            }
            override fun onStartTrackingTouch(p0: android.widget.SeekBar?) {}
            override fun onStopTrackingTouch(p0: android.widget.SeekBar?) {}
        })

        // Enable simulation switch
        binding.switchEnableSimulation.isChecked = simulationEnabled
        binding.switchEnableSimulation.setOnCheckedChangeListener { _, isChecked ->
            simulationEnabled = isChecked
            updateControlsEnabled()
        }

        // Denoise strategy spinner
        val strategyOptions = resources.getStringArray(R.array.denoise_strategy_options)
        // The spinner's items come from a string array resource. The initial selection is applied
        // without animation.
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, strategyOptions)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinnerDenoiseStrategy.adapter = adapter
        binding.spinnerDenoiseStrategy.setSelection(denoiseStrategyIndex, false)
        binding.spinnerDenoiseStrategy.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: android.widget.AdapterView<*>?, view: android.view.View?, position: Int, id: Long) {
                denoiseStrategyIndex = position
            }
            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {}
        }

        // Confirm button
        binding.btnConfirm.setOnClickListener {
            // With simulation off, confirm proceeds even without a file and passes a null path.
            if (simulationEnabled && selectedFilePath == null) {
                Toast.makeText(requireContext(), "请先选择轨迹文件", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Save altitude parameters to SharedPreferences
            EasySharePreference.getEditorInstance(requireContext())
                .putLong("altitude_climb_threshold", altitudeClimbThreshold.toBits())
                .putLong("altitude_q_alt", altitudeQAlt.toBits())
                .putLong("altitude_q_vel", altitudeQVel.toBits())
                .apply()

            // The altitude doubles were just stored as raw long bits, which loadPreferences turns
            // back with Double.fromBits, so values round-trip exactly. The listener is called
            // after that write is queued with apply.
            confirmedListener?.onConfigConfirmed(
                gpxFilePath = selectedFilePath,
                simulationEnabled = simulationEnabled,
                speedMultiplier = speedMultiplier,
                totalDurationSeconds = totalDurationSeconds
            )
            // Dismissal happens after the listener returns, so the listener still sees a live
            // fragment.
            dismiss()
        }

        // Cancel button
        binding.btnCancel.setOnClickListener { dismiss() }

        // Clear button
        binding.btnClear.setOnClickListener { resetConfig() }

        // Syncs the speed, duration and file controls with the restored switch state, because the
        // switch listener did not run during setup.
        updateControlsEnabled()
    }

    /**
     * The picker accepts any type. Filtering by extension happens afterwards in onFilePicked, and
     * the openable category asks for URIs that openInputStream can read.
     */
    private fun openFilePicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "*/*"
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        filePickerLauncher.launch(Intent.createChooser(intent, "选择 GPX/KML 文件"))
    }

    /**
     * A cancelled pick or a missing URI returns silently and keeps the previous selection.
     */
    private fun onFilePicked(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) return
        val uri = result.data?.data ?: return
        val rawName = queryDisplayName(uri)
        // 去除文件名末尾的序号后缀，如 "data.gpx（1）"、"data.gpx(2)" 等
        val displayName = rawName?.replace(Regex("[\\s]*[（(]\\d+[）)]$"), "")
        // A trailing copy counter is stripped first, so "route.gpx (1)" or "route.kml（2）" passes.
        // The extension check ignores case, and a name that cannot be read fails the check.
        if (displayName == null || !(displayName.endsWith(".gpx", true)
                || displayName.endsWith(".kml", true)
                || displayName.endsWith(".kmz", true))) {
            ToastGlobal.showToast("请选择 GPX 或 KML 文件")
            return
        }
        selectedUri = uri
        // The copy is always named with a .gpx suffix, even for KML or KMZ input. If copying
        // fails, the path becomes null and the label shows the no-file text.
        selectedFilePath = copyUriToCache(uri)
        showSelectedFileName()
    }

    /**
     * Reads the provider's display name from the first row. It returns null when the query returns
     * no cursor, the column is absent, the cursor is empty, or the query throws.
     */
    private fun queryDisplayName(uri: Uri): String? {
        return try {
            requireContext().contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                val idx = cursor.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)
                if (idx >= 0 && cursor.moveToFirst()) cursor.getString(idx) else null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Each call writes a new file named with the current millisecond time, and copies from earlier
     * picks are not removed here. It returns null if the stream cannot be opened or any step
     * throws.
     */
    private fun copyUriToCache(uri: Uri): String? {
        return try {
            val inputStream = requireContext().contentResolver.openInputStream(uri) ?: return null
            inputStream.use { input ->
                val cacheFile = File(requireContext().cacheDir, "gpx_simulation_${System.currentTimeMillis()}.gpx")
                cacheFile.outputStream().use { output ->
                    input.copyTo(output)
                }
                cacheFile.absolutePath
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Runs at the start of setupControls, so the slider mappings there see the loaded values. The
     * gpx_ keys are only read in this class; confirm saves just the altitude keys.
     */
    private fun loadPreferences() {
        val prefs = EasySharePreference.getPrefInstance(requireContext())
        totalDurationSeconds = prefs.getLong("gpx_total_duration", 100L)
        val speedBits = prefs.getLong("gpx_speed_multiplier", 1.0.toBits())
        speedMultiplier = Double.fromBits(speedBits)
        simulationEnabled = prefs.getBoolean("gpx_simulation_enabled", false)
        // 恢复已持久化的文件路径（文件仍存在时才恢复并显示）
        val savedPath = prefs.getString("gpx_file_path", null)
        // A saved path is kept only if the file still exists, since cache files can be gone
        // between sessions.
        if (savedPath != null && File(savedPath).exists()) {
            selectedFilePath = savedPath
            showSelectedFileName()
        }

        // 加载海拔相关参数（上次保存的值）
        altitudeClimbThreshold = Double.fromBits(prefs.getLong("altitude_climb_threshold", 1.0.toBits()))
        altitudeQAlt = Double.fromBits(prefs.getLong("altitude_q_alt", 0.05.toBits()))
        altitudeQVel = Double.fromBits(prefs.getLong("altitude_q_vel", 0.1.toBits()))

        // 同步更新滑块 UI
        binding.seekBarClimbThreshold.progress = (altitudeClimbThreshold * 100).toInt().coerceIn(0, 200)
        showAltitudeClimbThreshold(altitudeClimbThreshold)
        binding.seekBarQAlt.progress = (altitudeQAlt * 1000).toInt().coerceIn(0, 200)
        showAltitudeQAlt(altitudeQAlt)
        binding.seekBarQVel.progress = (altitudeQVel * 1000).toInt().coerceIn(0, 200)
        showAltitudeQVel(altitudeQVel)
    }

    /**
     * Replaces any earlier listener. Set it before the user can press confirm, or that result is
     * lost.
     */
    fun setConfirmedListener(listener: OnConfigConfirmedListener) {
        this.confirmedListener = listener
    }

    private fun showSpeedMultiplier(value: Double) {
        binding.tvSpeedValue.text = String.format("%.2fx", value)
    }

    private fun showTotalDuration(value: Long) {
        binding.tvDurationValue.text = "${value}秒"
    }

    private fun showSelectedFileName() {
        // Shows the cache copy's name, such as gpx_simulation_<millis>.gpx, not the name the user
        // picked.
        val name = selectedFilePath?.let { File(it).name } ?: "未选择文件"
        binding.tvSelectedFile.text = name
    }

    private fun showAltitudeClimbThreshold(value: Double) {
        binding.tvClimbThresholdValue.text = String.format("%.2f", value)
    }

    private fun showAltitudeQAlt(value: Double) {
        binding.tvQAltValue.text = String.format("%.3f", value)
    }

    private fun showAltitudeQVel(value: Double) {
        binding.tvQVelValue.text = String.format("%.3f", value)
    }

    /**
     * The altitude sliders and the spinner stay enabled whatever the switch state.
     */
    private fun updateControlsEnabled() {
        val enabled = simulationEnabled
        binding.seekBarSpeed.isEnabled = enabled
        binding.seekBarDuration.isEnabled = enabled
        binding.btnSelectFile.isEnabled = enabled
    }

    /**
     * 清空所有配置：参数重置为默认值，轨迹仿真开关关闭，文件路径清除。
     */
    fun resetConfig() {
        // 重置状态
        selectedUri = null
        // Fields are reset directly because the programmatic progress changes below are not from
        // the user and leave the fields untouched. Saved preferences are not cleared, so reopening
        // the dialog restores them.
        selectedFilePath = null
        simulationEnabled = false
        speedMultiplier = 1.0
        totalDurationSeconds = 100L
        denoiseStrategyIndex = 0

        // 重置海拔参数为默认值
        altitudeClimbThreshold = 1.0
        altitudeQAlt = 0.05
        altitudeQVel = 0.1

        // 同步 UI
        binding.switchEnableSimulation.isChecked = false
        // Progress 99 gives (99 + 1) / 100 = 1.0x on the speed slider and 99 + 1 = 100 seconds on
        // the duration slider.
        binding.seekBarSpeed.progress = 99      // 1.0x
        binding.seekBarDuration.progress = 99    // 100秒

        binding.spinnerDenoiseStrategy.setSelection(0)

        // These positions give 100 / 100 = 1.00, 50 / 1000 = 0.05 and 100 / 1000 = 0.1, matching
        // the defaults set above.
        binding.seekBarClimbThreshold.progress = 100
        binding.seekBarQAlt.progress = 50
        binding.seekBarQVel.progress = 100

        showSpeedMultiplier(1.0)
        showTotalDuration(100)
        showAltitudeClimbThreshold(1.0)
        showAltitudeQAlt(0.05)
        showAltitudeQVel(0.1)
        showSelectedFileName()
        // Called directly so the controls are disabled even when the switch was already off and
        // its listener did not fire.
        updateControlsEnabled()

        Toast.makeText(requireContext(), "已清空所有配置", Toast.LENGTH_SHORT).show()
    }

    /**
     * Dropping the binding releases the destroyed view hierarchy. Any binding access after this
     * point throws.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
