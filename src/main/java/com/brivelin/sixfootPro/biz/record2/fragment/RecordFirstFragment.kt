/*
 * Hosts the first screen of the record flow, where the user picks a sport type, starts recording
 * and opens settings, lifeline, equipment and the GPX simulation setup. Clicks are gated by
 * checkGps and handed to the host RecordMainActivityV2 or to dialogs and routes. Start-button
 * state and the sport type arrive from RecordViewModel and are mirrored into the views. GPX
 * simulation choices are only written to shared preferences here, for a later recording start to
 * read.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProvider
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.beans.EquipmentItem
import com.brivelin.sixfoot.databinding.RecordFirstLayoutBinding
import com.brivelin.sixfoot.equipment.ui.EquipmentDialogFragment
import com.brivelin.sixfoot.equipment.ui.LinkingDevicesActivity
import com.brivelin.sixfoot.lib.manager.SettingsManager
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfoot.utils.GPSLocationHelper
import com.brivelin.sixfootPro.biz.lifeline.LifeLineManagerV2
import com.brivelin.sixfootPro.biz.lifeline.LifelineActivityV2
import com.brivelin.sixfootPro.biz.record2.CustomViewModelStoreOwner
import com.brivelin.sixfootPro.biz.record2.RecordMainActivityV2
import com.brivelin.sixfootPro.biz.record2.RecordViewModel
import com.brivelin.sixfootPro.biz.record2.RecordingStartUiState
import com.brivelin.sixfootPro.biz.record2.SportType
import com.brivelin.sixfootPro.biz.record2.dialog.GpxSimulationConfigDialog
import com.brivelin.v2.biz.flutter.SFRouter
import com.brivelin.v2.common.dialog.IOSDialogBuilder
import kotlinx.coroutines.launch

class RecordFirstFragment : Fragment() {

    /**
     * Built against CustomViewModelStoreOwner.INSTANCE, not this fragment, so every caller using
     * that owner gets this same RecordViewModel, and its state outlives this fragment's view.
     */
    private val viewModel: RecordViewModel by lazy {
        ViewModelProvider(
            CustomViewModelStoreOwner.INSTANCE,
            ViewModelProvider.NewInstanceFactory()
        )[RecordViewModel::class.java]
    }
    /**
     * Inflated once, on first access, and reused for the life of this fragment instance.
     */
    val binding: RecordFirstLayoutBinding by lazy {
        RecordFirstLayoutBinding.inflate(
            layoutInflater
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The given inflater and container are ignored; the view always comes from the lazy
        // binding.
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupObservers()
    }

    private fun initViews() {

        // Each handler that casts requireActivity() to RecordMainActivityV2 throws if the fragment
        // is hosted by any other activity.
        binding.sportTypeLayout.setOnClickListener {
            if (!checkGps()) {
                return@setOnClickListener
            }
            (requireActivity() as RecordMainActivityV2).showSportTypeSelector()
        }

        // Unlike the other buttons, a plain click does not check GPS first.
        binding.clButton.setOnClickListener {
            onRecordButtonClick()
        }

        // 长按开始按钮打开 GPX 模拟配置
        binding.clButton.setOnLongClickListener {
            // Returning true consumes the long press, so the plain click handler does not also
            // fire.
            if (checkGps()) {
                showGpxSimulationDialog()
            }
            true
        }

        binding.settingsButton.setOnClickListener {
            if (!checkGps()) {
                return@setOnClickListener
            }
            (requireActivity() as RecordMainActivityV2).showSettingsSheet()
        }

        binding.lifelineButton.setOnClickListener {
            onLifelineButtonClick()
        }

        binding.equipmentButton.setOnClickListener {
            if (!checkGps()) {
                return@setOnClickListener
            }
            // Guests are sent to the Flutter login route and never see the equipment dialog.
            if (UserInfoInstance.instance.isGuestUser) {
                SFRouter.pushToFlutter("flutter://jverifyLogin", HashMap())
            } else {
                showEquipmentDialog()
            }
        }
    }

    private fun setupObservers() {

        // 监听运动类型
        viewModel.sportType.observe(viewLifecycleOwner) { type ->
            binding.sportTypeIcon.setImageResource(type.iconRes)
            binding.sportTypeTitle.setText(type.title)
        }

        // 监听开始记录按钮状态
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED, and restarts from the
            // flow's current value when it returns.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.startUiState.collect { state ->
                    binding.clButton.isEnabled = state == RecordingStartUiState.IDLE
                    binding.sportTypeLayout.isEnabled = state == RecordingStartUiState.IDLE
                    // The when covers IDLE, STARTING and CONFIRMING; a new start state needs its
                    // own label here.
                    binding.clButton.setText(
                        when (state) {
                            RecordingStartUiState.IDLE -> R.string.record_start_idle
                            RecordingStartUiState.STARTING -> R.string.record_start_starting
                            RecordingStartUiState.CONFIRMING -> R.string.record_start_confirming
                        }
                    )
                }
            }
        }
    }

    // 重点：点击 START 按钮触发
    private fun onRecordButtonClick() {
        val sportType: SportType? = viewModel.sportType.value
        // With no sport type chosen yet, a toast is shown and recording does not start.
        if (sportType == null) {
            ToastGlobal.showToast("\u8bf7\u9009\u62e9\u8fd0\u52a8\u7c7b\u578b")
        } else {
            (requireActivity() as RecordMainActivityV2).startRecording(sportType.tag, sportType.title, false)
        }
    }

    private fun onLifelineButtonClick() {
        if (!checkGps()) {
            return
        }
        val userInfoInstance = UserInfoInstance.instance
        // Guests go to the Flutter login route; other users get LifelineActivityV2.
        if (userInfoInstance.isGuestUser) {
            SFRouter.pushToFlutter("flutter://jverifyLogin", HashMap())
        } else {
            val lifeLineManager = LifeLineManagerV2.obtain()
            val params = HashMap<String, Any?>()
            params["userId"] = "" + userInfoInstance.userInfo.user_id
            params["open"] = lifeLineManager.getLifeLineEnabled()
            params["value"] = lifeLineManager.getValidHours()
            LifelineActivityV2.startActivity(requireActivity())
        }
    }

    private fun showEquipmentDialog() {
        val dialog = EquipmentDialogFragment.newInstance()
        dialog.setItemListener { item: EquipmentItem ->
            startActivity(LinkingDevicesActivity.createIntent(requireContext(), item))
        }
        // Shown on the child manager, so the dialog belongs to this fragment rather than to its
        // parent.
        dialog.show(childFragmentManager, "EquipmentDialogFragment")
    }

    private fun showOpenGpsDialog() {
        // The neutral button opens the system location settings; the negative button only closes
        // the dialog.
        IOSDialogBuilder(requireActivity())
            .setTitle("\u63d0\u793a")
            .setMessage("\u9700\u8981\u6253\u5f00GPS\u624d\u53ef\u4ee5\u6b63\u5e38\u8bb0\u5f55\uff0c\u73b0\u5728\u6253\u5f00\uff1f")
            .setNeutralButton("\u786e\u5b9a") { _, _ ->
                GPSLocationHelper.getInstance().openLocationSettings(requireActivity())
            }
            .setNegativeButton("\u53d6\u6d88") { _, _ -> }
            .build()
            .show()
    }

    fun showGpxSimulationDialog() {
        val recordSettings = SettingsManager.recordSettings
        // Returns silently when the settings are null or enable_log_v2 is null or false, so the
        // long press does nothing.
        if (recordSettings?.enable_log_v2 != true) {
            return
        }
        val dialog = GpxSimulationConfigDialog()
        dialog.setConfirmedListener(object : GpxSimulationConfigDialog.OnConfigConfirmedListener {
            override fun onConfigConfirmed(
                filePath: String?,
                enabled: Boolean,
                speedMultiplier: Double,
                totalDuration: Long
            ) {
                val editor: SharedPreferences.Editor =
                    EasySharePreference.getEditorInstance(this@RecordFirstFragment.requireContext())
                // The enabled flag is always written; the other keys are written only when enabled
                // and removed otherwise.
                editor.putBoolean("gpx_simulation_enabled", enabled)
                if (enabled) {
                    if (filePath != null) {
                        editor.putString("gpx_file_path", filePath)
                    } else {
                        // A null path clears any earlier file path instead of keeping a stale one.
                        editor.remove("gpx_file_path")
                    }
                    // SharedPreferences 不支持 Double，按位存为 Long
                    editor.putLong("gpx_speed_multiplier", speedMultiplier.toBits())
                    editor.putLong("gpx_total_duration", totalDuration)
                } else {
                    editor.remove("gpx_file_path")
                    editor.remove("gpx_speed_multiplier")
                    editor.remove("gpx_total_duration")
                }
                // apply() writes asynchronously, so a read in the same process sees the new values
                // at once, but the disk write may finish later.
                editor.apply()
                if (enabled) {
                    Toast.makeText(
                        this@RecordFirstFragment.requireContext(),
                        "GPX \u6a21\u62df\u914d\u7f6e\u5df2\u4fdd\u5b58\uff0c\u5c06\u5728\u4e0b\u6b21\u542f\u52a8\u8bb0\u5f55\u65f6\u751f\u6548",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                Toast.makeText(
                    this@RecordFirstFragment.requireContext(),
                    "\u5df2\u6062\u590d\u5230\u6b63\u5e38\u8bb0\u5f55\u72b6\u6001",
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
        // Shown on parentFragmentManager, unlike the equipment dialog, which uses the child
        // manager.
        dialog.show(parentFragmentManager, "GpxSimulationConfigDialog")
    }

    // GPS 未开启时弹窗提示打开
    fun checkGps(): Boolean {
        // Returns true only when the GPS provider is on; otherwise it shows the prompt dialog and
        // returns false, and callers then drop the click.
        if (GPSLocationHelper.getInstance().isGpsProviderEnabled(requireActivity())) {
            return true
        }
        showOpenGpsDialog()
        return false
    }
}
