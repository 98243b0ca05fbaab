/*
 * Hosts the spatial layer screen: it renders SpatialLayerApp from the view model's state flow and
 * turns UI callbacks into document picking, opening a layer in RecordMainActivityV2, and export.
 * One-shot effects from the view model are collected only while the activity is started. A
 * ShareFiles effect becomes a multi-file send chooser and is then handed back through
 * consumeEffect. Errors in state are shown as a toast and then cleared. Back presses go to the
 * view model first, and the activity finishes only when the view model does not handle them.
 */
package com.brivelin.sixfootPro.biz.marker

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfootPro.biz.marker.data.SpatialResourceRepository
import com.brivelin.sixfootPro.biz.record2.RecordMainActivityV2

import java.io.File

import kotlinx.coroutines.launch

@NBSInstrumented
class SpatialLayerActivity : ComponentActivity() {
    /**
     * The custom factory is needed because the view model takes a repository in its constructor;
     * the view model is created lazily on first access.
     */
    private val viewModel: SpatialLayerViewModel by viewModels { createViewModelFactory() }

    /**
     * Registered as a field so it exists before the activity starts, which the result API
     * requires; the callback gets null when the user cancels.
     */
    private val pickDocumentLauncher = registerForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri -> onDocumentPicked(uri) }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Always enabled; handleBack returning true means the view model used the press, so finish
        // runs only on false.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (!viewModel.handleBack()) {
                        finish()
                    }
                }
            }
        )
        // repeatOnLifecycle cancels collection when the activity stops and restarts it on the next
        // start, so effects are not handled while the activity is in the background.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.effects.collect { effect -> handleEffect(effect) }
            }
        }
        setContent {
            val state = viewModel.state.collectAsStateWithLifecycle().value
            // Keyed on the error value, so the toast runs only when the error changes; clearError
            // is called right after so the same message is not shown again.
            LaunchedEffect(state.error) {
                state.error?.let { message ->
                    Toast.makeText(this@SpatialLayerActivity, message, Toast.LENGTH_SHORT).show()
                    viewModel.clearError()
                }
            }
            // Import accepts every MIME type. Map passes the layer's id and raster as extras.
            // Export writes into a fixed subdirectory of cacheDir.
            SpatialLayerApp(
                state = state,
                actions = viewModel,
                onFinish = ::finish,
                onImport = { pickDocumentLauncher.launch(arrayOf("*/*")) },
                onMap = { layer ->
                    startActivity(
                        Intent(this, RecordMainActivityV2::class.java)
                            .putExtra("spatial_layer_id", layer.id)
                            .putExtra("spatial_layer_raster", layer.raster)
                    )
                },
                onUpload = {
                    Toast.makeText(this, "图层云端上传暂不可用", Toast.LENGTH_SHORT).show()
                },
                onExport = { layers ->
                    viewModel.exportSelected(
                        resources = layers,
                        exportDir = File(cacheDir, "spatial-layer-exports")
                    )
                }
            )
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Touch events are reported before normal dispatch, and the super result is returned
     * unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)

        return super.dispatchTouchEvent(ev)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    /**
     * A cancelled pick does nothing; otherwise the URI goes straight to
     * MarkerActivity.startImportIntent.
     */
    private fun onDocumentPicked(uri: Uri?) {
        if (uri == null) return
        MarkerActivity.startImportIntent(
            context = this,
            uri = uri
        )
    }

    private fun handleEffect(effect: SpatialLayerEffect) {
        when (effect) {
            is SpatialLayerEffect.ShareFiles -> {
                // Built as an ArrayList because putParcelableArrayListExtra requires one; the
                // authority string must match a FileProvider declared for the app.
                val uris = ArrayList(
                    effect.files.map { file ->
                        FileProvider.getUriForFile(
                            this,
                            "com.brivelin.sixfootPro.fileprovider",
                            file
                        )
                    }
                )
                val shareIntent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                    type = "application/octet-stream"
                    putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                    // The URIs are also put in ClipData so the read-grant flag covers each one.
                    // The first URI seeds the clip and the rest are added as items, so three files
                    // give three clip items.
                    clipData = android.content.ClipData.newUri(
                        contentResolver,
                        "空间图层",
                        uris.first()
                    ).apply {
                        uris.drop(1).forEach { uri ->
                            addItem(android.content.ClipData.Item(uri))
                        }
                    }
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                // A failure to start the chooser shows a toast instead of throwing.
                runCatching {
                    startActivity(Intent.createChooser(shareIntent, "导出图层"))
                }.onFailure {
                    Toast.makeText(this, "暂时无法导出图层", Toast.LENGTH_SHORT).show()
                }
                // Runs whether or not the chooser opened, so the effect is not handled twice.
                viewModel.consumeEffect(effect)
            }
        }
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Only SpatialLayerViewModel or its supertypes pass this check; any other class
                // makes require throw IllegalArgumentException.
                require(modelClass.isAssignableFrom(SpatialLayerViewModel::class.java))
                return SpatialLayerViewModel(
                    repository = MarkerFeature.spatialResourceRepository
                ) as T
            }
        }
    }
}
