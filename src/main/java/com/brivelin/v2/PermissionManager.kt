package com.brivelin.v2

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Build

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

import com.brivelin.sixfoot.lib.TopDescDialog
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils

/**
 * 权限管理类，用于集中管理应用的权限请求逻辑
 */
object PermissionManager {

    /** Java callers reach the object as instance. */
    @JvmField
    val instance = this

    /**
     * 请求定位权限
     * @param activity 请求权限的活动
     * @param requestCode 请求码，用于标识请求
     */
    fun requestLocationPermission(activity: Activity, requestCode: Int) {
        requestPermissions(
            activity,
            listOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            ).toTypedArray(),
            requestCode
        )
    }

    /**
     * Runs [onGranted] at once when the location permission is held. Otherwise the explanation
     * ([title], [explanation]) is shown first: on confirm the permission is requested (the system
     * answer reaches the activity's onRequestPermissionsResult); on cancel [deniedMessage] is shown
     * and [onDenied] runs.
     */
    fun requestLocationPermissionX(
        activity: Activity,
        type: PermissionType = PermissionType.LOCATION,
        title: String = "位置权限使用说明",
        explanation: String = "",
        deniedMessage: String = "",
        onGranted: () -> Unit,
        onDenied: () -> Unit
    ) {
        if (hasLocationPermission(activity)) {
            onGranted()
            return
        }
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(explanation)
            .setPositiveButton("确定") { _, _ -> requestLocationPermission(activity, REQUEST_CODE_LOCATION_X) }
            .setNegativeButton("取消") { _, _ ->
                if (deniedMessage.isNotEmpty()) ToastGlobal.showToast(deniedMessage)
                onDenied()
            }
            .show()
    }

    const val REQUEST_CODE_LOCATION_X = 0x51

    /**
     * Runs [onAllGranted] at once when the image picker needs no permission (Android 13+) or read
     * access is held. Otherwise the explanation ([title], [message]) is shown first, unless
     * [canDirectRequest]; on confirm the permission is requested (the system answer reaches the
     * activity's onRequestPermissionsResult); on cancel [onDenied] runs.
     */
    fun requestStoragePermissionX(
        activity: Activity,
        type: PermissionType = PermissionType.STORAGE_IMAGES,
        title: String = "相册权限使用说明",
        message: String = "",
        canDirectRequest: Boolean = false,
        onAllGranted: () -> Unit,
        onDenied: () -> Unit = {}
    ) {
        if (!shouldRequestImagePermissionBeforePicker(activity)) {
            onAllGranted()
            return
        }
        val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        if (canDirectRequest) {
            requestPermissions(activity, storage, REQUEST_CODE_STORAGE_X)
            return
        }
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("确定") { _, _ -> requestPermissions(activity, storage, REQUEST_CODE_STORAGE_X) }
            .setNegativeButton("取消") { _, _ -> onDenied() }
            .show()
    }

    const val REQUEST_CODE_STORAGE_X = 0x52

    /**
     * 检查是否有定位权限
     * @param activity 检查权限的活动
     * @return 是否有定位权限
     */
    fun hasLocationPermission(activity: Activity): Boolean {
        return activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PERMISSION_GRANTED &&
                activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PERMISSION_GRANTED
    }

    /**
     * 请求媒体位置权限
     * @param activity 请求权限的活动
     * @param requestCode 请求码，用于标识请求
     * @param content 权限申请提示内容
     */
    fun requestMediaLocationPermission(activity: Activity, requestCode: Int, content: String) {
        if (SharedPrefrenceUtils.getBoolean(activity, "request_storage_image_location")) {
            requestPermissions(
                activity,
                listOf(Manifest.permission.ACCESS_MEDIA_LOCATION).toTypedArray(),
                requestCode
            )
            return
        }

        AlertDialog.Builder(activity)
            .setTitle("")
            .setMessage(content)
            .setPositiveButton("确定") { dialog, which ->
                onMediaLocationDialogConfirmed(activity, requestCode, dialog, which)
            }
            .setNegativeButton("取消") { dialog, which ->
                onMediaLocationDialogDismissed(dialog, which)
            }
            .show()
    }

    private fun onMediaLocationDialogConfirmed(activity: Activity, requestCode: Int, dialog: DialogInterface, which: Int) {
        SharedPrefrenceUtils.saveBoolean(activity, "request_storage_image_location", true)
        requestPermissions(
            activity,
            listOf(Manifest.permission.ACCESS_MEDIA_LOCATION).toTypedArray(),
            requestCode
        )
    }

    private fun onMediaLocationDialogDismissed(dialog: DialogInterface, which: Int) {
        // 用户取消了说明对话框，无需处理
    }

    /**
     * 检查是否有媒体位置权限
     * @param activity 检查权限的活动
     * @return 是否有媒体位置权限
     */
    fun hasMediaLocationPermission(activity: Activity): Boolean {
        return activity.checkSelfPermission(Manifest.permission.ACCESS_MEDIA_LOCATION) == PERMISSION_GRANTED
    }

    /**
     * 请求读取存储权限
     * @param activity 请求权限的活动
     * @param requestCode 请求码，用于标识请求
     * @param content 权限申请提示内容
     */
    fun requestStoragePermission(activity: Activity, requestCode: Int, content: String) {
        if (SharedPrefrenceUtils.getBoolean(activity, "request_storage_p")) {
            requestPermissions(
                activity,
                listOf(Manifest.permission.READ_EXTERNAL_STORAGE).toTypedArray(),
                requestCode
            )
            return
        }

        AlertDialog.Builder(activity)
            .setTitle("")
            .setMessage(content)
            .setPositiveButton("确定") { dialog, which ->
                onStorageDialogConfirmed(activity, requestCode, dialog, which)
            }
            .setNegativeButton("取消") { dialog, which ->
                onStorageDialogDismissed(dialog, which)
            }
            .show()
    }

    private fun onStorageDialogConfirmed(activity: Activity, requestCode: Int, dialog: DialogInterface, which: Int) {
        SharedPrefrenceUtils.saveBoolean(activity, "request_storage_p", true)
        requestPermissions(
            activity,
            listOf(Manifest.permission.READ_EXTERNAL_STORAGE).toTypedArray(),
            requestCode
        )
    }

    private fun onStorageDialogDismissed(dialog: DialogInterface, which: Int) {
        // 用户取消了说明对话框，无需处理
    }

    /**
     * 检查是否有读写存储权限
     * @param activity 检查权限的活动
     * @return 是否有读写存储权限
     */
    fun hasStoragePermission(activity: Activity): Boolean {
        return activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PERMISSION_GRANTED &&
                activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED
    }

    /**
     * 请求相机权限
     * @param activity 请求权限的活动
     * @param requestCode 请求码，用于标识请求
     */
    fun requestCameraPermission(activity: Activity, requestCode: Int) {
        requestPermissions(
            activity,
            listOf(Manifest.permission.CAMERA).toTypedArray(),
            requestCode
        )
    }

    /**
     * Runs [onGranted] at once when the camera permission is held. Otherwise the camera
     * explanation shows at the top while the system request runs, and its answer runs
     * [onGranted] or [onDenied].
     */
    fun requestCameraPermissionX(activity: ComponentActivity, onGranted: () -> Unit, onDenied: () -> Unit) {
        if (hasCameraPermission(activity)) {
            onGranted()
            return
        }
        val dialog = beginCameraPermissionRequestX(activity)
        var launcher: ActivityResultLauncher<String>? = null
        launcher = activity.activityResultRegistry.register(
            "PermissionManager.camera", ActivityResultContracts.RequestPermission()
        ) { granted ->
            launcher?.unregister()
            finishCameraPermissionRequestX(activity, dialog, granted)
            if (granted) onGranted() else onDenied()
        }
        launcher.launch(Manifest.permission.CAMERA)
    }

    /**
     * 检查是否有相机权限
     * @param activity 检查权限的活动
     * @return 是否有相机权限
     */
    fun hasCameraPermission(activity: Activity): Boolean {
        return activity.checkSelfPermission(Manifest.permission.CAMERA) == PERMISSION_GRANTED
    }

    /** Background location (Android 10+); below that, location access includes the background. */
    fun hasBackLocationPermission(activity: Activity): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return hasLocationPermission(activity)
        return activity.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PERMISSION_GRANTED
    }

    fun requestBackLocationPermission(activity: Activity, requestCode: Int) {
        requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), requestCode)
    }

    /** Posting notifications needs a runtime permission only from Android 13. */
    fun hasNotificationPermission(activity: Activity): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return true
        return activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PERMISSION_GRANTED
    }

    fun requestNotificationPermission(activity: Activity, requestCode: Int) {
        requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), requestCode)
    }

    /**
     * Shows the camera explanation at the top of the screen while the system camera permission
     * request runs; the caller hands it back to finishCameraPermissionRequestX.
     */
    fun beginCameraPermissionRequestX(activity: Activity): TopDescDialog {
        val dialog = TopDescDialog(activity, "相机权限使用说明", "拍摄照片需要使用您的相机")
        dialog.show()
        return dialog
    }

    /** Closes the explanation of beginCameraPermissionRequestX once the system answered. */
    fun finishCameraPermissionRequestX(activity: Activity, dialog: TopDescDialog?, granted: Boolean) {
        dialog?.dismiss()
    }

    /**
     * Before Android 13 the image picker reads local storage, so the storage permission is asked
     * first while it is not held; from Android 13 the picker needs none.
     */
    fun shouldRequestImagePermissionBeforePicker(activity: Activity): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && !hasLocationStorage(activity)

    /** The read access that requestStoragePermission asks for (photos on local storage). */
    fun hasLocationStorage(activity: Activity): Boolean {
        return activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PERMISSION_GRANTED
    }

    /**
     * 使用ActivityCompat请求权限
     * @param activity 请求权限的活动
     * @param permissions 权限集合
     * @param requestCode 请求码，用于标识请求
     */
    private fun requestPermissions(
        activity: Activity,
        permissions: Array<String>,
        requestCode: Int
    ) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }
}
