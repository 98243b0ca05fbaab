package com.brivelin.sixfootPro.biz.record2.custom

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfootPro.ui.compose.SixfootTheme
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.shareboard.ShareBoardConfig
import java.io.File

@NBSInstrumented
class CustomMapSourceManagementActivity : ComponentActivity() {
    private val managementViewModel by viewModels<CustomMapSourceManagementViewModel>()
    private val qrViewModel by viewModels<CustomMapSourceQrViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // This factory builds only CustomMapSourceQrViewModel. Any other class fails the
                // require.
                require(modelClass.isAssignableFrom(CustomMapSourceQrViewModel::class.java))
                return CustomMapSourceQrViewModel(
                    AndroidCustomMapSourceQrRepository(applicationContext),
                ) as T
            }
        }
    }
    private var pendingSaveId: Long? = null

    private var pendingShareId: Long? = null
    private var activeShareAction: ShareAction? = null
    // Bumped whenever a share session starts or is cancelled; stale callbacks compare against it.
    private var shareSequence = 0L

    private val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            onPermissionResult(granted)
        }

    private val importLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onImportResult(result)
        }

    private val addMapSourceLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onAddMapSourceResult(result)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        // getLong returns 0 for an absent key, so containsKey keeps "no pending save" apart from a
        // pending id of 0.
        pendingSaveId = savedInstanceState?.takeIf { it.containsKey(pendingQrSaveKey) }
            ?.getLong(pendingQrSaveKey)
        enableEdgeToEdge()
        setContent {
            SixfootTheme(darkTheme = false) {
                showManagementScreen(
                    viewModel = managementViewModel,
                    qrViewModel = qrViewModel,
                    onBack = ::finish,
                    onImportClick = {
                        importLauncher.launch(CustomMapSourceImportActivity.createIntent(this))
                    },
                    onAddMapSourceClick = { mapSourceId ->
                        addMapSourceLauncher.launch(AddMapSourceActivity.createIntent(this, mapSourceId))
                    },
                    onSave = ::saveQr,
                    onShare = ::shareQr,
                    onOpenShareBoard = { id ->
                        if (pendingShareId != null && pendingShareId != id) {
                            cancelShare()
                        }
                    },
                )
            }
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    override fun onDestroy() {
        // Closing the board and bumping the sequence here keeps Umeng callbacks that arrive after
        // destruction from showing toasts.
        cancelShare()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The key is written only while a request is pending, so its absence on restore means
        // nothing is pending.
        pendingSaveId?.let { outState.putLong(pendingQrSaveKey, it) }
        super.onSaveInstanceState(outState)
    }

    @Deprecated("Required by the existing Umeng SDK")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Umeng platform results arrive through this legacy callback, so forwarding it lets the
        // share listener fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    private fun onImportResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            managementViewModel.refresh()
        }
    }

    private fun onAddMapSourceResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            managementViewModel.refresh()
        }
    }

    private fun saveQr(id: Long) {
        val state = qrViewModel.state.value ?: return
        // Taps are ignored for a stale id, when no artifact exists yet, or while a save is
        // running.
        if (state.tokenValue != id || state.artifact == null || state.isSaving) return
        // Only API 28 and below need WRITE_EXTERNAL_STORAGE to save. Newer versions save without a
        // prompt.
        val needsLegacyPermission = Build.VERSION.SDK_INT <= 28 &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
            PackageManager.PERMISSION_GRANTED
        if (needsLegacyPermission) {
            // While a permission request is outstanding, further save taps are ignored rather than
            // launching a second dialog.
            if (pendingSaveId == null) {
                pendingSaveId = id
                permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        } else {
            qrViewModel.save(id)
        }
    }

    private fun onPermissionResult(granted: Boolean) {
        val id = pendingSaveId ?: return
        // The pending id is cleared before the token check. If the shown QR changed during the
        // dialog, the result is discarded.
        pendingSaveId = null
        if (qrViewModel.state.value?.tokenValue != id) return
        if (granted) {
            qrViewModel.save(id)
        } else {
            Toast.makeText(this, "未获得存储权限，仍可扫码或分享", Toast.LENGTH_SHORT).show()
        }
    }

    private fun shareQr(id: Long, anchor: View) {
        val state = qrViewModel.state.value ?: return
        val artifact = state.artifact ?: return
        val file = artifact.cardFile ?: return
        // Only one share board may exist at a time, and only for the QR token currently shown.
        if (state.tokenValue != id || state.isSaving || activeShareAction != null) return
        // The board is anchored to the view, so the view must be attached and the activity
        // resumed.
        if (isFinishing || isDestroyed ||
            !anchor.isAttachedToWindow || !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        ) return
        // Each share session captures its own sequence number, which the listener and callbacks
        // compare against shareSequence.
        val sequence = shareSequence + 1L
        shareSequence = sequence
        val listener = object : UMShareListener {
            override fun onStart(media: SHARE_MEDIA?) = Unit
            override fun onCancel(media: SHARE_MEDIA?) = Unit

            override fun onResult(media: SHARE_MEDIA?) {
                if (isShareStillValid(sequence, id)) {
                    Toast.makeText(this@CustomMapSourceManagementActivity, "分享成功", Toast.LENGTH_SHORT)
                        .show()
                }
            }

            override fun onError(media: SHARE_MEDIA?, t: Throwable?) {
                if (isShareStillValid(sequence, id)) {
                    Toast.makeText(
                        this@CustomMapSourceManagementActivity,
                        "分享失败，请重试",
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            }
        }
        try {
            // A missing card file throws IllegalStateException here. The catch below turns it into
            // the failure toast.
            check(file.isFile)
            val thumbnail = UMImage(this, file).apply { compressFormat = Bitmap.CompressFormat.PNG }
            val action = ShareAction(this)
                .withShareBoardDirection(anchor, Gravity.BOTTOM)
                .setDisplayList(
                    SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE,
                    SHARE_MEDIA.WEIXIN_FAVORITE,
                    SHARE_MEDIA.QQ,
                )
                .setShareboardclickCallback { _, media ->
                    if (!isShareStillValid(sequence, id)) return@setShareboardclickCallback
                    // Clearing here before sharing lets a new board open later, since the guard
                    // above blocks while activeShareAction is non-null.
                    activeShareAction = null
                    pendingShareId = null
                    try {
                        // QQ receives the card file through a direct intent with a FileProvider
                        // URI instead of through Umeng.
                        if (media == SHARE_MEDIA.QQ) {
                            shareFileToQq(file)
                        } else {
                            media?.let {
                                ShareAction(this)
                                    .setPlatform(it)
                                    .withMedia(thumbnail)
                                    .setCallback(listener)
                                    .share()
                            }
                        }
                    } catch (error: Exception) {
                        if (isShareStillValid(sequence, id)) {
                            Toast.makeText(
                                this,
                                "分享失败，请重试",
                                Toast.LENGTH_SHORT,
                            ).show()
                        }
                    }
                }
            // Both fields are set before open(), so if open() throws, cancelShare() in the catch
            // can still close the board and reset them.
            pendingShareId = id
            activeShareAction = action
            val config = ShareBoardConfig()
            // The dismiss listener clears state only while its sequence is current. A board
            // dismissed after cancellation therefore cannot wipe a newer share session.
            config.setOnDismissListener { onShareBoardDismissed(sequence) }
            action.open(config)
        } catch (error: Exception) {
            cancelShare()
            Toast.makeText(this, "分享失败，请重试", Toast.LENGTH_SHORT).show()
        }
    }

    private fun shareFileToQq(file: File) {
        val uri = FileProvider.getUriForFile(
            this,
            "com.brivelin.sixfootPro.fileprovider",
            file,
        )
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            // The URI is also placed in ClipData so the read-grant flag covers it, not just
            // EXTRA_STREAM.
            clipData = ClipData.newRawUri("图源二维码", uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            `package` = "com.tencent.mobileqq"
        }
        // The intent is restricted to the QQ package. An empty list means startActivity would
        // fail, so the user is told instead.
        val targets = packageManager.queryIntentActivities(shareIntent, 0)
        if (targets.isEmpty()) {
            Toast.makeText(this, "未安装QQ或QQ不可用", Toast.LENGTH_SHORT).show()
            return
        }
        // Read access is also granted explicitly to each resolved package.
        targets.forEach { target ->
            grantUriPermission(target.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(shareIntent)
    }

    private fun onShareBoardDismissed(sequence: Long) {
        if (shareSequence == sequence) {
            activeShareAction = null
            pendingShareId = null
        }
    }

    private fun cancelShare() {
        // Bumping first turns every callback captured by the old board into a no-op. That covers
        // the dismiss listener that close() may fire, as well as late Umeng results.
        shareSequence++
        val action = activeShareAction
        activeShareAction = null
        pendingShareId = null
        action?.close()
    }

    /**
     * A callback counts only if the activity is alive, its session was not replaced or cancelled,
     * and the same QR token is still shown.
     */
    private fun isShareStillValid(sequence: Long, id: Long): Boolean =
        !isFinishing && !isDestroyed && sequence == shareSequence &&
            qrViewModel.state.value?.tokenValue == id

    companion object {
        const val pendingQrSaveKey = "pending_map_source_qr_save"

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, CustomMapSourceManagementActivity::class.java))
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }
}
