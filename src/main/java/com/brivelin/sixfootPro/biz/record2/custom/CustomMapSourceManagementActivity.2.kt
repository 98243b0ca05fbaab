package com.brivelin.sixfootPro.biz.record2.custom

import android.view.View
import android.widget.Toast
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
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import kotlinx.coroutines.flow.collectLatest

private val accentColor = Color(0xFF3FC17B)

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
        // This spacer and the one at the end have equal weights, which centres the content
        // vertically.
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

@Composable
private fun ManagementRow(
    item: CustomMapSourceItem,
    isLoading: Boolean,
    onValidate: () -> Unit,
    onQr: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    // The file is decoded once per imagePath, during composition. If decoding fails or the file is
    // missing, the result is null and only the tinted placeholder box is drawn.
    val bitmap = remember(item.imagePath) {
        NBSBitmapFactoryInstrumentation.decodeFile(item.imagePath)?.asImageBitmap()
    }
    // Tapping anywhere on the row edits the source. The icon buttons handle their own taps, so
    // they do not also trigger the edit.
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
            // Only the first layer's URL is shown. A source with no layers shows an empty line.
            Text(
                text = item.draft.layers.firstOrNull()?.serverUrl.orEmpty(),
                color = Color(0xFF929795),
                fontSize = 11.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.height(3.dp))
            // For example, a source with zoom 3 to 18 and 256 px tiles reads "<label>  ·  3-18级  ·
            // 256px".
            Text(
                text = "${item.draft.format.label}  ·  ${item.draft.minZoom}-${item.draft.maxZoom}级  ·  ${item.draft.tileSize}px",
                color = Color(0xFF929795),
                fontSize = 10.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // testingId holds a single id, so at most one row shows the spinner. Its validate button
        // is hidden until the test ends.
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
    val qrTokenValue = qrState?.tokenValue
    // Keyed on the token, so onQrReady runs on first composition and again each time the token
    // changes, including to null when there is no QR state.
    LaunchedEffect(qrTokenValue) {
        onQrReady(qrState?.tokenValue)
    }

    // These messages are collected for as long as the screen is composed, whatever the lifecycle
    // state. Toast.show does not suspend, so collectLatest drops none of them.
    LaunchedEffect(Unit) {
        model.messages.collectLatest { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
    }
    // QR messages are collected only while the owner is RESUMED. Collection restarts if the model
    // or the lifecycle owner changes.
    LaunchedEffect(qrModel, owner) {
        owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            qrModel.messages.collectLatest { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
        }
    }
    // Close the QR dialog once its source has been removed or changed.
    LaunchedEffect(state.loading, state.sources, qrTokenValue) {
        // Copy qrState into a local so the checks below all see the same dialog state, even if the
        // QR model changes it meanwhile.
        val activeQrState = qrState
        // Skip the check while loading: the source list may be stale or empty then, and judging it
        // would close a dialog whose source still exists.
        if (activeQrState != null && !state.loading) {
            // Matching the id alone is not enough. The draft must also be equal, so a source that
            // was edited after its code was made closes the dialog too.
            val isStillCurrent = state.sources.any {
                it.itemId == activeQrState.sourceItem.itemId && it.draft == activeQrState.sourceItem.draft
            }
            if (!isStillCurrent) qrModel.close()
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
            // Loading is checked first, so an empty list during a reload shows the spinner rather
            // than the empty state.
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
                // Rows are keyed by itemId. Compose's lazy list rejects duplicate keys, so every
                // itemId in sources must be unique.
                items(state.sources, key = { it.itemId }) { item ->
                    ManagementRow(
                        item = item,
                        isLoading = state.testingId == item.itemId,
                        onValidate = { model.validate(item) },
                        onQr = { qrModel.generateIfChanged(item) },
                        onEdit = { onEdit(item.itemId) },
                        onDelete = { deleteTarget = item },
                    )
                    // An inset of 84dp is 16dp row padding plus the 56dp thumbnail plus the 12dp
                    // spacer, so the divider lines up with the text column.
                    HorizontalDivider(
                        modifier = Modifier.padding(start = 84.dp),
                        color = Color(0xFFECEEEE),
                    )
                }
            }
        }
    }

    // The dialog is shown whenever QR state exists. Save and share use the token of the state this
    // dialog was built from.
    qrState?.let { activeQrState ->
        CustomMapSourceQrDialog(
            state = activeQrState,
            onClose = qrModel::close,
            onRetry = qrModel::retry,
            onSave = { onSave(activeQrState.tokenValue) },
            onShare = { anchor ->
                onShare(activeQrState.tokenValue, anchor)
            },
        )
    }

    // Deletion happens only on confirm. The target is cleared first, so the dialog goes away
    // before the delete call runs.
    deleteTarget?.let { item ->
        AlertDialog(
            onDismissRequest = { deleteTarget = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        deleteTarget = null
                        model.delete(item.itemId)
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
