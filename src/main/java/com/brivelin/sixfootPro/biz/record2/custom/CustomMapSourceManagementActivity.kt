/*
 * Shows a Compose screen that lists custom map sources. From it the user can validate, edit,
 * delete or add sources, and can open a QR dialog for one source that can be saved to storage or
 * shared. The activity owns the result launchers and the share plumbing. ManagementScreen reads
 * the list view model and the QR view model, then calls back into the activity with the QR state's
 * token as the id. Save and share act only while that token still matches the QR model's current
 * token, so clicks from an outdated dialog do nothing. pendingShareId, activeShareAction and
 * shareSequence track one share session at a time, and cancelShare resets all three together.
 */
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
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.EditNote
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.NetworkCheck
import androidx.compose.material.icons.filled.QrCode2
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import kotlinx.coroutines.flow.collectLatest

@NBSInstrumented
class CustomMapSourceManagementActivity : ComponentActivity() {
    /**
     * The list view model is built with the default factory. Its uiState drives the list, and its
     * messages become toasts.
     */
    private val managementViewModel by viewModels<CustomMapSourceManagementViewModel>()
    /**
     * The QR view model needs a repository, so a custom factory supplies one built on
     * applicationContext rather than the activity. The view model survives configuration changes
     * and must not hold a destroyed activity.
     */
    private val qrViewModel by viewModels<CustomMapSourceQrViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Throws IllegalArgumentException if this factory is asked for any other class, so
                // the unchecked cast below cannot hand back a wrong type.
                require(modelClass.isAssignableFrom(CustomMapSourceQrViewModel::class.java))
                return CustomMapSourceQrViewModel(
                    AndroidCustomMapSourceQrRepository(applicationContext),
                ) as T
            }
        }
    }
    /**
     * Token of a save that is waiting on the storage permission dialog. While it is non-null a
     * request is already in flight, so saveQr launches at most one. It survives recreation through
     * onSaveInstanceState.
     */
    private var pendingSaveId: Long? = null

    /**
     * Token of the QR whose share board is open. onQrReady compares it with each new token to
     * close a board that no longer matches the dialog.
     */
    private var pendingShareId: Long? = null
    /**
     * The share board that is currently open. While it is non-null, further shareQr calls return
     * early until a platform is picked, the board is dismissed, or cancelShare runs.
     */
    private var activeShareAction: ShareAction? = null
    // Bumped whenever a share session starts or is cancelled; stale callbacks compare against it.
    private var shareSequence = 0L

    /**
     * The launchers are registered as property initializers because registerForActivityResult must
     * be called before the activity reaches STARTED.
     */
    private val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            onPermissionResult(granted)
        }

    /**
     * The import flow and the edit flow both just refresh the list on RESULT_OK. Cancelled results
     * leave the list untouched.
     */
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
        // containsKey is checked first because getLong returns 0 for a missing key, and 0 would
        // then look like a pending save for token 0.
        pendingSaveId = savedInstanceState?.takeIf { it.containsKey(pendingQrSaveKey) }
            ?.getLong(pendingQrSaveKey)
        enableEdgeToEdge()
        // onSave and onShare are routed back to the activity because they need the permission
        // launcher, lifecycle checks and the share SDK, which the composable does not have.
        setContent {
            SixfootTheme(darkTheme = false) {
                ManagementScreen(
                    model = managementViewModel,
                    qrModel = qrViewModel,
                    onBack = ::finish,
                    onAddLayer = {
                        importLauncher.launch(CustomMapSourceImportActivity.createIntent(this))
                    },
                    onEdit = { mapSourceId ->
                        addMapSourceLauncher.launch(AddMapSourceActivity.createSourceIntent(this, mapSourceId))
                    },
                    onSave = ::saveQr,
                    onShare = ::shareQr,
                    onQrReady = { id ->
                        if (pendingShareId != null && pendingShareId != id) {
                            // The dialog moved to another token, or to null when it closed, while
                            // a board was still open for the old one. For example, pending 5 and
                            // new token 8 closes the board so it cannot share the wrong card.
                            cancelShare()
                        }
                    },
                )
            }
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * onStart and onResume only wrap the super call between the instrumentation begin and end
     * hooks.
     */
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
        // Closes any open board and bumps the sequence, so share SDK callbacks arriving after
        // destruction fail isShareStillValid and show no toast.
        cancelShare()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only a permission-gated save is kept. Share state is not saved, so a recreated activity
        // always starts with no board open.
        pendingSaveId?.let { outState.putLong(pendingQrSaveKey, it) }
        super.onSaveInstanceState(outState)
    }

    @Deprecated("Required by the existing Umeng SDK")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes every result on to the Umeng share API so it can handle results from the platform
        // apps it launches.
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

    /**
     * Saves the QR card for token id only if the dialog still shows that token, an artifact exists
     * and no save is running. On API 28 and below without WRITE_EXTERNAL_STORAGE, the id is parked
     * in pendingSaveId and the permission is requested, and repeat taps while waiting are ignored.
     * Otherwise the save starts directly.
     */
    private fun saveQr(id: Long) {
        val state = qrViewModel.state.value ?: return
        if (state.token != id || state.artifact == null || state.saving) return
        val needsLegacyPermission = Build.VERSION.SDK_INT <= Build.VERSION_CODES.P &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
            PackageManager.PERMISSION_GRANTED
        if (needsLegacyPermission) {
            if (pendingSaveId == null) {
                pendingSaveId = id
                permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        } else {
            qrViewModel.save(id)
        }
    }

    private fun onPermissionResult(granted: Boolean) {
        // pendingSaveId is consumed whatever the outcome. If the dialog has since switched tokens,
        // the result is dropped silently. For example, pending 7 with the dialog now on 9 gives no
        // save and no toast.
        val id = pendingSaveId ?: return
        pendingSaveId = null
        if (qrViewModel.state.value?.token != id) return
        if (granted) {
            qrViewModel.save(id)
        } else {
            Toast.makeText(this, "未获得存储权限，仍可扫码或分享", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Opens the share board for the card file of token id. Each guard returns silently: missing
     * state, artifact or file, a token mismatch, a save in progress, a board already open, or an
     * activity or anchor that cannot host a popup because it is finishing, destroyed, detached or
     * not resumed.
     */
    private fun shareQr(id: Long, anchor: View) {
        val state = qrViewModel.state.value ?: return
        val artifact = state.artifact ?: return
        val file = artifact.cardFile ?: return
        if (state.token != id || state.saving || activeShareAction != null) return
        if (isFinishing || isDestroyed ||
            !anchor.isAttachedToWindow || !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        ) return
        // Each session takes a new number that its callbacks capture. For example, if this session
        // is 3 and cancelShare later bumps shareSequence to 4, an onResult from session 3 shows
        // nothing.
        val sequence = shareSequence + 1L
        shareSequence = sequence
        // onStart and onCancel do nothing. Success and failure toasts appear only while this
        // session is still the current one for the same token.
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
            // check throws IllegalStateException when the card file has vanished. The outer catch
            // turns that into cancelShare plus a failure toast.
            check(file.isFile)
            // The card file is wrapped once as a PNG image and reused for whichever non-QQ
            // platform is picked.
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
                    // Picking a platform ends the board session before sharing starts. A new share
                    // can then begin, and the board's later dismiss callback finds the fields
                    // already cleared.
                    activeShareAction = null
                    pendingShareId = null
                    try {
                        // QQ is reached through a system send intent carrying a content URI. The
                        // other listed platforms go through a fresh ShareAction that carries the
                        // image and the listener.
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
                        // Throws while starting the share show a failure toast unless a newer
                        // session or a token change has already superseded this one. One example
                        // is FileProvider rejecting a file outside its configured paths.
                        if (isShareStillValid(sequence, id)) {
                            Toast.makeText(
                                this,
                                "分享失败，请重试",
                                Toast.LENGTH_SHORT,
                            ).show()
                        }
                    }
                }
            // These fields are set only after the action is fully built. cancelShare in the catch
            // still clears them if open itself throws.
            pendingShareId = id
            activeShareAction = action
            val config = ShareBoardConfig()
            // The dismiss callback carries its own sequence, so a late dismiss from an old board
            // cannot clear a newer session's fields.
            config.setOnDismissListener { onShareBoardDismissed(sequence) }
            action.open(config)
        } catch (error: Exception) {
            cancelShare()
            Toast.makeText(this, "分享失败，请重试", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shares the PNG only with the QQ package, through a FileProvider content URI. Read access is
     * granted in three ways: the intent flag, ClipData so the flag covers the URI, and
     * grantUriPermission for each resolved QQ activity's package.
     */
    private fun shareFileToQq(file: File) {
        val uri = FileProvider.getUriForFile(
            this,
            "com.brivelin.sixfootPro.fileprovider",
            file,
        )
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            clipData = ClipData.newRawUri("图源二维码", uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            `package` = "com.tencent.mobileqq"
        }
        val targets = packageManager.queryIntentActivities(shareIntent, 0)
        // With the package set, an empty result means no installed QQ activity accepts the intent.
        // The user gets a toast and nothing is started.
        if (targets.isEmpty()) {
            Toast.makeText(this, "未安装QQ或QQ不可用", Toast.LENGTH_SHORT).show()
            return
        }
        targets.forEach { target ->
            grantUriPermission(target.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(shareIntent)
    }

    /**
     * Clears the session only if shareSequence has not moved since this board opened, meaning no
     * newer session or cancel has happened.
     */
    private fun onShareBoardDismissed(sequence: Long) {
        if (shareSequence == sequence) {
            activeShareAction = null
            pendingShareId = null
        }
    }

    private fun cancelShare() {
        // The sequence is bumped before close(). Any dismiss callback that close fires therefore
        // sees a different number, and in-flight callbacks from this session are ignored.
        shareSequence++
        val action = activeShareAction
        activeShareAction = null
        pendingShareId = null
        action?.close()
    }

    /**
     * A callback counts only while the activity is alive, its session is the newest, and the QR
     * dialog still shows the same token.
     */
    private fun isShareStillValid(sequence: Long, id: Long): Boolean =
        !isFinishing && !isDestroyed && sequence == shareSequence &&
            qrViewModel.state.value?.token == id

    companion object {
        /**
         * Bundle key under which onSaveInstanceState stores pendingSaveId and onCreate restores
         * it.
         */
        const val pendingQrSaveKey = "pending_map_source_qr_save"

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, CustomMapSourceManagementActivity::class.java))
        }
    }

    /**
     * Touch and key events are reported to the instrumentation hooks and then handled normally by
     * the superclass.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }
}


/**
 * A single green used for icons, buttons and progress indicators across this screen.
 */
private val accentColor = Color(0xFF3FC17B)


/**
 * Placeholder shown when the list is empty. The two weight-1 spacers split the free height
 * equally, which centres the icon, label and add button vertically.
 */
@Composable
private fun EmptyManagementState(
    modifier: Modifier,
    onAddLayer: () -> Unit,
) {
    Column(
        modifier = modifier.padding(horizontal = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        Spacer(Modifier.weight(1f))
        Box(
            modifier = Modifier
                .size(64.dp)
                .background(Color(0xFFECF9F2), RoundedCornerShape(12.dp)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = Icons.Filled.Layers,
                contentDescription = null,
                modifier = Modifier.size(30.dp),
                tint = accentColor,
            )
        }
        Spacer(Modifier.height(14.dp))
        Text("暂无自定义图层", color = Color(0xFF252827), fontSize = 16.sp, fontWeight = FontWeight.Medium)
        Spacer(Modifier.height(20.dp))
        Button(
            onClick = onAddLayer,
            modifier = Modifier.fillMaxWidth().height(44.dp),
            shape = RoundedCornerShape(22.dp),
            colors = ButtonDefaults.buttonColors(containerColor = accentColor),
        ) {
            Text("添加图层")
        }
        Spacer(Modifier.weight(1f))
    }
}


/**
 * One list row showing a thumbnail, the name, the first server URL and a settings summary,
 * followed by action buttons. Tapping the row and tapping the edit button both call onEdit. While
 * isLoading, a spinner replaces the validate button, so that button is unavailable until the test
 * ends.
 */
@Composable
private fun ManagementRow(
    item: CustomMapSourceItem,
    isLoading: Boolean,
    onValidate: () -> Unit,
    onQr: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    // The decode runs during composition and is cached per imagePath, so it repeats only when the
    // path changes. A failed decode gives null, and the box stays an empty tinted square.
    val bitmap = remember(item.imagePath) {
        NBSBitmapFactoryInstrumentation.decodeFile(item.imagePath)?.asImageBitmap()
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .clickable(onClick = onEdit)
            .padding(start = 16.dp, top = 14.dp, end = 8.dp, bottom = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(56.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(Color(0xFFEAF2E8)),
        ) {
            if (bitmap != null) {
                Image(
                    bitmap = bitmap,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
        }
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
            Text(
                text = item.draft.name,
                color = Color(0xFF252827),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = item.draft.servers.firstOrNull()?.url.orEmpty(),
                color = Color(0xFF929795),
                fontSize = 11.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.height(3.dp))
            Text(
                text = "${item.draft.coordinateSystem.label}  ·  ${item.draft.minLevel}-${item.draft.maxLevel}级  ·  ${item.draft.tileSize}px",
                color = Color(0xFF929795),
                fontSize = 10.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.padding(10.dp).size(20.dp),
                color = accentColor,
                strokeWidth = 2.dp,
            )
        } else {
            IconButton(
                onClick = onValidate,
                modifier = Modifier.size(38.dp),
            ) { Icon(Icons.Filled.NetworkCheck, contentDescription = "测试可用性", tint = accentColor) }
        }
        IconButton(onClick = onQr, modifier = Modifier.size(38.dp)) {
            Icon(Icons.Filled.QrCode2, contentDescription = "分享二维码", tint = accentColor)
        }
        IconButton(onClick = onEdit, modifier = Modifier.size(38.dp)) {
            Icon(Icons.Filled.EditNote, contentDescription = "编辑", tint = accentColor)
        }
        IconButton(onClick = onDelete, modifier = Modifier.size(38.dp)) {
            Icon(Icons.Filled.DeleteOutline, contentDescription = "删除", tint = accentColor)
        }
    }
}


/**
 * Collects both view models and shows loading, empty or list content, with the QR dialog and a
 * delete confirmation layered on top. Its only local state is the delete target. onSave and
 * onShare receive the token of the QR state that the dialog was composed with.
 */
@Composable
fun ManagementScreen(
    model: CustomMapSourceManagementViewModel,
    qrModel: CustomMapSourceQrViewModel,
    onBack: () -> Unit,
    onAddLayer: () -> Unit,
    onEdit: (Long) -> Unit,
    onSave: (Long) -> Unit,
    onShare: (Long, View) -> Unit,
    onQrReady: (Long?) -> Unit,
) {
    val state by model.uiState.collectAsStateWithLifecycle()
    val qrState by qrModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val owner = LocalLifecycleOwner.current
    var deleteTarget by remember { mutableStateOf<CustomMapSourceItem?>(null) }
    val qrTokenValue = qrState?.token
    // Keyed on the token alone, so onQrReady fires once per token change, including null when the
    // dialog closes. Other QR state changes, such as save progress, do not trigger it.
    LaunchedEffect(qrTokenValue) {
        onQrReady(qrState?.token)
    }

    // List messages are collected for the whole composition. QR messages below are collected only
    // while RESUMED, so QR toasts are not raised in the background.
    LaunchedEffect(Unit) {
        model.messages.collectLatest { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
    }
    LaunchedEffect(qrModel, owner) {
        owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            qrModel.messages.collectLatest { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
        }
    }
    // Close the QR dialog once its source has been removed or changed.
    LaunchedEffect(state.loading, state.sources, qrTokenValue) {
        // Nothing is checked while the list is loading, so a refresh in progress cannot close the
        // dialog. Once loaded, the dialog stays only if a source with the same id and an equal
        // draft exists. An edit that changes any draft field resets the QR model.
        val activeQrState = qrState
        if (activeQrState != null && !state.loading) {
            val isStillCurrent = state.sources.any {
                it.id == activeQrState.source.id && it.draft == activeQrState.source.draft
            }
            if (!isStillCurrent) qrModel.reset()
        }
    }

    Scaffold(
        containerColor = Color(0xFFF5F6F6),
        topBar = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .statusBarsPadding()
                    .height(54.dp),
            ) {
                IconButton(
                    onClick = onBack,
                    modifier = Modifier.align(Alignment.CenterStart),
                ) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = Color(0xFF6B7280))
                }
                Text(
                    text = "自定义图层管理",
                    modifier = Modifier.align(Alignment.Center),
                    color = Color(0xFF252827),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                IconButton(
                    onClick = onAddLayer,
                    modifier = Modifier.align(Alignment.CenterEnd),
                ) {
                    Icon(Icons.Filled.Add, contentDescription = "添加图层", tint = accentColor)
                }
            }
        },
    ) { padding ->
        when {
            // Loading takes priority over content, so the list is hidden during every refresh.
            state.loading -> Box(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentAlignment = Alignment.Center,
            ) { CircularProgressIndicator(Modifier.size(28.dp), color = accentColor) }

            state.sources.isEmpty() -> EmptyManagementState(
                Modifier.fillMaxSize().padding(padding).navigationBarsPadding(),
                onAddLayer,
            )

            else -> LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding).navigationBarsPadding(),
            ) {
                item {
                    Text(
                        "已添加图层",
                        modifier = Modifier.padding(start = 16.dp, bottom = 8.dp),
                        color = Color(0xFF929795),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                // Rows are keyed by id, so state remembered inside a row, such as the decoded
                // thumbnail, stays with its item when sources are added or removed.
                items(state.sources, key = { it.id }) { item ->
                    ManagementRow(
                        item = item,
                        isLoading = state.testingId == item.id,
                        onValidate = { model.validate(item) },
                        onQr = { qrModel.generateIfChanged(item) },
                        onEdit = { onEdit(item.id) },
                        onDelete = { deleteTarget = item },
                    )
                    HorizontalDivider(
                        modifier = Modifier.padding(start = 84.dp),
                        color = Color(0xFFECEEEE),
                    )
                }
            }
        }
    }

    // Drawn after the Scaffold so the dialog sits above the list whenever the QR model has state.
    // Dismissing it calls reset, and retry is handled by the QR model.
    qrState?.let { activeQrState ->
        CustomMapSourceQrDialog(
            state = activeQrState,
            onDismiss = qrModel::reset,
            onRetry = qrModel::retry,
            onSave = { onSave(activeQrState.token) },
            onShare = { anchor ->
                onShare(activeQrState.token, anchor)
            },
        )
    }

    // Confirm clears the target before deleting so the dialog closes at once. Dismissing or
    // cancelling only clears the target and deletes nothing.
    deleteTarget?.let { item ->
        AlertDialog(
            onDismissRequest = { deleteTarget = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        deleteTarget = null
                        model.delete(item.id)
                    },
                ) { Text("删除") }
            },
            dismissButton = {
                TextButton(onClick = { deleteTarget = null }) { Text("取消") }
            },
            title = { Text("删除图层") },
            text = { Text("确定删除“${item.draft.name}”吗？删除后无法恢复。") },
        )
    }
}
