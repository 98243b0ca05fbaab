/*
 * Shows one linked equipment item and lets the user authorize it through an OAuth screen or unbind
 * it after a confirmation dialog. The item arrives as an intent extra, is handed to
 * EquipmentViewModel, and from then on each uiState emission that carries a selected item replaces
 * the local copy and redraws the views. One-off effects from the view model become toasts. A
 * successful authorization result reloads the user's equipment list, which feeds fresh state back
 * through the same path.
 */
package com.brivelin.sixfoot.equipment.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProvider

import com.example.common_lib.utils.MyUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.beans.EquipmentItem
import com.brivelin.sixfoot.equipment.EquipmentUiEffect
import com.brivelin.sixfoot.equipment.EquipmentUiState
import com.brivelin.sixfoot.equipment.EquipmentViewModel
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity
import com.brivelin.sixfoot.lib.utils.UserInfoInstance

import kotlinx.coroutines.launch

/**
 * The screen's data lives in equipmentItem, which is overwritten both by refreshDeviceInfo and by
 * render whenever uiState carries a selected item.
 */
@NBSInstrumented
class LinkingDevicesActivity : BaseToolbarActivity() {

    companion object {
        /**
         * createIntent stores the item under this key and loadEquipmentItem reads it back with
         * getParcelableExtra, so both sides must use the same key.
         */
        const val EXTRA_EQUIPMENT_ITEM = "extra_equipment_item"

        fun createIntent(
            context: Context,
            item: EquipmentItem
        ): Intent {
            return Intent(context, LinkingDevicesActivity::class.java).apply {
                putExtra(EXTRA_EQUIPMENT_ITEM, item)
            }
        }
    }

    private lateinit var viewModel: EquipmentViewModel
    /**
     * Assigned in loadEquipmentItem, which must run before initViews reads logoResId; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var equipmentItem: EquipmentItem

    private lateinit var deviceLogo: ImageView
    private lateinit var deviceName: TextView
    private lateinit var statusText: TextView
    private lateinit var descConnectDevice: TextView
    private lateinit var actionButton: Button
    private lateinit var loadingView: View

    /**
     * Registered as a property initializer because result launchers must be registered before the
     * activity reaches STARTED; any result other than RESULT_OK is ignored.
     */
    private val authLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            loadUserData()
        }
    }

    private fun bindState() {
        // repeatOnLifecycle stops collecting when the activity stops and restarts on start; the
        // two child launches let both flows collect at once, since a single collect would suspend
        // forever and starve the other.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.uiState.collect { state -> render(state) }
                }
                launch {
                    viewModel.effects.collect { effect -> handleEffect(effect) }
                }
            }
        }
    }



    /**
     * Yields an empty string when there is no user info or no user id.
     */
    private fun currentUserId(): String = UserInfoInstance.instance.userInfo?.user_id?.toString().orEmpty()

    private fun handleEffect(effect: EquipmentUiEffect) {
        when (effect) {
            // Nothing is shown here; the refresh after authorization comes from authLauncher
            // calling loadUserData.
            EquipmentUiEffect.AuthorizationSuccess -> Unit
            EquipmentUiEffect.UnbindSuccess -> {
                Toast.makeText(this, "解绑成功", Toast.LENGTH_SHORT).show()
            }

            is EquipmentUiEffect.Toast -> {
                Toast.makeText(this, effect.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun initViewModel() {
        val factory = EquipmentViewModel.Factory(applicationContext)
        // ViewModelProvider scoped to this activity returns the same instance across configuration
        // changes; the factory gets the application context, not the activity.
        viewModel = ViewModelProvider(this, factory)[EquipmentViewModel::class.java]
    }

    override fun setContentViewWithToolbar(): Int {
        return R.layout.activity_linking_devices
    }


    private fun initViews() {
        deviceLogo = findViewById(R.id.ivDeviceLogo)
        deviceName = findViewById(R.id.tvDeviceName)
        statusText = findViewById(R.id.tvStatus)
        descConnectDevice = findViewById(R.id.tv_desc_connect_device)
        actionButton = findViewById(R.id.btnAction)
        loadingView = findViewById<View>(R.id.loadingView)

        deviceLogo.setImageResource(equipmentItem.logoResId)
        updateDescription()

        // The branch reads isConnected at click time, so it follows whatever the latest
        // refreshDeviceInfo or render stored.
        actionButton.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            if (equipmentItem.isConnected) {
                showUnbindDialog()
            } else {
                // The OAuth screen's result returns to authLauncher.
                authLauncher.launch(
                    EquipmentOAuthActivity.createIntent(this,equipmentItem )
                )
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    private fun loadEquipmentItem() {
        // A missing extra throws and aborts onCreate, so callers are expected to start this screen
        // through createIntent.
        equipmentItem = intent.getParcelableExtra<EquipmentItem?>(EXTRA_EQUIPMENT_ITEM)
            ?: throw IllegalArgumentException("EquipmentItem is required")
        viewModel.selectItem(equipmentItem)
    }

    private fun render(state: EquipmentUiState) {
        loadingView.visibility = if (state.isLoading) View.VISIBLE else View.GONE
        // A null selectedItem leaves the current item and views untouched.
        state.selectedItem?.let {
            equipmentItem = it
            refreshDeviceInfo()
        }
    }

    // 更新操作按钮UI
    private fun updateActionButton(isConnected: Boolean) {
        if (isConnected) {
            actionButton.setBackgroundResource(R.drawable.btn_equipment_unbind)
            actionButton.setTextColor(resources.getColor(android.R.color.white, null))
        } else {
            actionButton.setBackgroundResource(R.drawable.btn_equipment_authorize)
            actionButton.setTextColor(resources.getColor(android.R.color.black, null))
        }
    }

    // 更新提示信息
    private fun updateDescription() {
        // Lowercasing makes an id such as an upper-case vendor code match its lower-case branch.
        val descText = when (equipmentItem.id.lowercase()) {
            "coros" -> {
                "3. 同一个COROS(高驰)手表账号的数据只能同步给一个六只脚账号，当授权绑定给另一个六只脚账号时，前一个六只脚账号将不会再同步COROS(高驰)手表数据;"
            }

            "suunto" -> {
                "3. 同一个Suunto(颂拓)手表账号的数据只能同步给一个六只脚账号，当授权绑定给另一个六只脚账号时，前一个六只脚账号将不会再同步Suunto(颂拓)手表数据;"
            }
            else -> {
                // Reusing the current text makes the assignment below leave the layout's text
                // unchanged.
                descConnectDevice.text // 对于其他设备，保持使用XML中的原始文本
            }
        }

        descConnectDevice.text = descText
    }

    private fun refreshDeviceInfo() {
        deviceName.text = equipmentItem.name

        // A stored true wins; otherwise the view model decides by id, so an item with isConnected
        // false whose id the view model reports as authorized is shown as connected.
        val isConnected = if (equipmentItem.isConnected) {
            true
        } else {
            viewModel.isPlatformAuthorized(equipmentItem.id)
        }

        // 更新equipmentItem状态
        equipmentItem = equipmentItem.copy(isConnected = isConnected)
        // The merged copy is pushed back so the view model's selection matches what is displayed.
        viewModel.selectItem(equipmentItem)

        statusText.text = if (isConnected) "已连接" else "未连接"
        actionButton.text = if (isConnected) "解开连接" else "授权连接"

        updateActionButton(isConnected)
    }



    private fun loadUserData() {
        val userId = UserInfoInstance.instance.userInfo?.user_id?.toString().orEmpty()
        // A blank id or "0" means no usable user, so no list is requested.
        if (userId.isNotBlank() && userId != "0") {
            viewModel.loadEquipmentList(userId)
        }
    }

    private fun unbindDevice() {
        val userId = currentUserId()
        // currentUserId returns an empty string when there is no user info, which means not logged in.
        if (userId.isEmpty()) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show()
            return
        }
        viewModel.unbindAccount(userId, equipmentItem.id)
    }



    /**
     * Cancel only dismisses; on confirm the outcome is reported later through an UnbindSuccess or
     * Toast effect.
     */
    private fun showUnbindDialog() {
        AlertDialog.Builder(this)
            .setTitle("确定要解开连接吗？")
            .setMessage("解开连接后，${equipmentItem.name}的数据将不再同步至六只脚运动记录")
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { dialog, which ->
                unbindDevice()
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            }
            .show()
    }

    /**
     * The instrumentation call only observes the key; the super call keeps default key handling.
     */
    override fun onKeyDown(keyCode:Int, event: KeyEvent): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Touch events are reported before normal dispatch, which still decides the return value.
        NBSGestureInstrument.dispatchTouchEvent(event);

        return super.dispatchTouchEvent(event);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        MyUtils.setupActivity(this)
        setTitle(R.string.main_tab_reference_contect)
        showBack()

        initViewModel()
        // Order matters: loadEquipmentItem needs the view model, initViews needs the item, and
        // refreshDeviceInfo needs the views.
        loadEquipmentItem()
        initViews()
        bindState()
        refreshDeviceInfo()

        // 刷新用户授权设备状态
        loadUserData()

        NBSAppInstrumentation.activityCreateEndIns();
    }


    override fun onSupportNavigateUp(): Boolean {
        // The toolbar's up action simply closes this screen and returns true to mark it handled.
        finish()
        return true
    }


    override fun onRestart() {
        // Each lifecycle override only brackets the super call with instrumentation hooks and adds
        // no screen logic.
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns();
    }
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns();
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns();
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop()
    }
}
