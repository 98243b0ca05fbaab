/*
 * Reads a QR code from the camera or from an image picked in the album, and hands the first
 * decoded text back to the caller. Both paths end in deliver, which sets RESULT_OK with the text
 * as EXTRA_RAW_PAYLOAD and finishes the activity. The finished flag stops a second result, such as
 * a camera hit arriving alongside an album pick, from being delivered. The barcode view is created
 * in onCreate and armed for a single decode. It then follows the activity lifecycle, resuming only
 * while the camera permission is granted and pausing in onPause.
 */
package com.brivelin.sixfootPro.biz.record2.custom

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CompoundBarcodeView
import com.google.zxing.ResultPoint

/**
 * Scans a tile-source QR code (camera, or an image from the album) and returns its text as
 * [EXTRA_RAW_PAYLOAD] with RESULT_OK (written for this build: the activity was missing; its caller
 * is CustomMapSourceImportActivity, which parses the text with TileSourceQrPayloadParser).
 */
class CustomMapSourceScanActivity : ComponentActivity() {

    companion object {
        const val EXTRA_RAW_PAYLOAD = "EXTRA_RAW_PAYLOAD"

        /** Text of the first QR code in [bitmap], or null. */
        fun decodeBitmap(bitmap: Bitmap): String? {
            // getPixels fills one ARGB int per pixel, row by row, with a stride equal to the
            // width. For example, a 400×300 bitmap fills 120000 ints.
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
            // Any decode failure, including an image with no code in it, becomes null instead of
            // an exception.
            return runCatching { MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text }.getOrNull()
        }
    }

    private lateinit var barcodeView: CompoundBarcodeView
    private var finished = false

    private val callback = object : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult?) {
            val text = result?.text
            // decodeSingle stops after one result, so a blank result re-arms the same callback.
            // Without this, the camera would stop decoding after an empty read.
            if (text.isNullOrBlank()) {
                barcodeView.decodeSingle(this)
                return
            }
            deliver(text)
        }

        override fun possibleResultPoints(resultPoints: MutableList<ResultPoint>?) {}
    }

    /**
     * On a grant, the view is resumed here because onResume only resumes it when the permission is
     * already held. On a refusal, only a toast is shown and the album path stays usable.
     */
    private val cameraPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) barcodeView.resume() else Toast.makeText(this, "需要相机权限才能扫码", Toast.LENGTH_SHORT).show()
    }

    /**
     * A cancelled pick gives a null uri and is ignored. A stream that fails to open, an image that
     * fails to decode, or an image with no code all end up as null text and show the toast.
     */
    private val albumPicker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri ?: return@registerForActivityResult
        val text = runCatching {
            contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        }.getOrNull()?.let { decodeBitmap(it) }
        if (text.isNullOrBlank()) {
            Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show()
        } else {
            deliver(text)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        barcodeView = CompoundBarcodeView(this)
        barcodeView.setStatusText("")
        // The single-shot decode is armed once here. The callback re-arms it after blank reads,
        // and deliver ends the activity after a real one.
        barcodeView.decodeSingle(callback)
        setContent {
            ScannerScreen(
                view = barcodeView,
                onBackClick = { finish() },
                onAlbumClick = { albumPicker.launch("image/*") },
            )
        }
        // The permission is only requested when it is missing. When it is already held, onResume
        // starts the camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            cameraPermission.launch(Manifest.permission.CAMERA)
        }
    }

    override fun onResume() {
        super.onResume()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            barcodeView.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        barcodeView.pause()
    }

    /**
     * This is the only place a result is set. The guard means that whichever source delivers first
     * wins.
     */
    private fun deliver(text: String) {
        if (finished) return
        finished = true
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_RAW_PAYLOAD, text))
        finish()
    }
}
