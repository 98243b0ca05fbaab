/*
 * Shows a full-screen QR scanning screen in Compose. A barcode camera view supplied by the caller
 * fills the background, and a dimming layer covers it. A top bar holds the back button, the title
 * and the album button, and a square frame with corner marks and a hint sits in the center. The
 * screen keeps no state of its own, and both clicks go straight to the caller's callbacks.
 */
package com.brivelin.sixfootPro.biz.record2.custom

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.journeyapps.barcodescanner.CompoundBarcodeView

/**
 * Reserves a square of size dp and draws only its corner marks, so ScanFrame(238) takes a 238dp by
 * 238dp area.
 */
@Composable
private fun ScanFrame(size: Int) {
    // The density is read here because a composition local can only be read during composition,
    // not inside the onDraw lambda.
    val density = LocalDensity.current
    Canvas(
        modifier = Modifier.size(size.dp),
        onDraw = { drawFrameCorners(density, this) }
    )
}

/**
 * Draws two lines from each of the four corners, running inward along the edges. At density 2 a
 * 238dp frame is 476px wide with 62px arms, so the top-right corner draws from (476,0) to (414,0)
 * and from (476,0) to (476,62).
 */
private fun drawFrameCorners(
    density: Density,
    scope: DrawScope
) {
    with(scope) {
        // The arm length and stroke width are given in dp and converted to pixels on every draw,
        // so they keep the same physical size on any screen.
        val armLength = with(density) { 31.dp.toPx() }
        val strokeWidth = with(density) { 3.dp.toPx() }
        val color = Color(0xFF45D38A)
        // The width is used for both axes, so the drawing only lines up when the canvas is square,
        // as ScanFrame makes it.
        val frameSize = size.width
        // Each corner is made of two lines that share a start point, and the round caps make the
        // two lines look joined.
        drawLine(color, Offset(0f, 0f), Offset(armLength, 0f), strokeWidth, StrokeCap.Round)
        drawLine(color, Offset(0f, 0f), Offset(0f, armLength), strokeWidth, StrokeCap.Round)
        drawLine(color, Offset(frameSize, 0f), Offset(frameSize - armLength, 0f), strokeWidth, StrokeCap.Round)
        drawLine(color, Offset(frameSize, 0f), Offset(frameSize, armLength), strokeWidth, StrokeCap.Round)
        drawLine(color, Offset(0f, frameSize), Offset(armLength, frameSize), strokeWidth, StrokeCap.Round)
        drawLine(color, Offset(0f, frameSize), Offset(0f, frameSize - armLength), strokeWidth, StrokeCap.Round)
        drawLine(color, Offset(frameSize, frameSize), Offset(frameSize - armLength, frameSize), strokeWidth, StrokeCap.Round)
        drawLine(color, Offset(frameSize, frameSize), Offset(frameSize, frameSize - armLength), strokeWidth, StrokeCap.Round)
    }
}

@Composable
internal fun ScannerScreen(
    view: CompoundBarcodeView,
    onBackClick: () -> Unit,
    onAlbumClick: () -> Unit
) {
    Box(modifier = Modifier.fillMaxSize().background(Color(0xFF101714))) {
        // The factory returns the caller's view as it is, so that view is created, started and
        // stopped outside this composable.
        AndroidView(factory = { view }, modifier = Modifier.fillMaxSize())
        // Children of a Box are drawn in order, so this layer dims the camera image while the bar
        // and frame declared after it stay bright.
        Box(modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.24f)))
        // statusBarsPadding moves the 54dp bar below the system status bar so its buttons are not
        // covered.
        Box(
            modifier = Modifier.fillMaxWidth().statusBarsPadding().height(54.dp)
        ) {
            IconButton(
                onClick = onBackClick,
                modifier = Modifier.align(Alignment.CenterStart),
                content = ComposableSingletons.CustomMapSourceScanActivityKt.backIconLambda
            )
            Text(
                text = "扫描二维码",
                modifier = Modifier.align(Alignment.Center),
                color = Color.White,
                fontSize = 17.sp
            )
            Button(
                onClick = onAlbumClick,
                modifier = Modifier.align(Alignment.CenterEnd),
                content = ComposableSingletons.CustomMapSourceScanActivityKt.albumLabelLambda
            )
        }
        // The 12dp bottom padding adds height under the column, and centering the padded column
        // lifts the frame and hint about 6dp above the true center.
        Column(
            modifier = Modifier.align(Alignment.Center).padding(bottom = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            ScanFrame(238)
            Spacer(modifier = Modifier.height(22.dp))
            Text(
                text = "将图层配置或地址二维码放入框内",
                color = Color.White,
                fontSize = 13.sp
            )
        }
    }
}
