package com.brivelin.sixfootPro.biz.record2

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog

val lightGrayColor = Color(0xFFF6F7F8)

val whiteColor = Color.White

@Composable
fun LoadingDialog(
    visible: Boolean,
    content: String,
) {
    // Returning before Dialog leaves it out of composition, which removes any dialog already on
    // screen.
    if (!visible) return

    // The empty dismiss handler means back presses and outside taps do not close the dialog. It
    // goes away only when the caller passes visible = false.
    Dialog(
        onDismissRequest = {},
    ) {
        Column(
            modifier = Modifier
                .width(if (content.isBlank()) 120.dp else 240.dp)
                .wrapContentSize()
                .clip(RoundedCornerShape(16.dp))
                .background(whiteColor),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // This is drawn even when the content is blank, so a text-less dialog holds only this.
            placeholderContent()
            if (content.isNotBlank()) {
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = content,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp),
                    color = Color.Black,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                )
                Spacer(modifier = Modifier.height(10.dp))
            }
        }
    }
}

// Runs the action only when the flag is false.
@Suppress("NOTHING_TO_INLINE")
private inline fun invokeIfNotFlag(flag: Boolean, action: () -> Unit) {
    if (!flag) {
        action()
    }
}

@Composable
fun TrackMediaCard(
    media: TrackOverlayFootprintMedia,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    Box(
        modifier = modifier
            .noRippleClickable(onClick),
    ) {
        AndroidView(
            factory = ::createImageFrame,
            modifier = Modifier
                .fillMaxWidth()
                .height(240.dp),
            update = { container ->
                bindMediaImage(media, container)
            },
        )

        if (media.isVideoFlag()) {
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(54.dp)
                    .clip(CircleShape)
                    .background(Color(0x88000000)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Filled.PlayArrow,
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                    tint = Color.White,
                )
            }
        }
    }
}

// Gray clipped frame holding a single center-cropped ImageView that fills it.
private fun createImageFrame(context: Context): FrameLayout {
    return FrameLayout(context).apply {
        // This clips the child ImageView to the frame's outline, so a center-cropped image does
        // not draw past it.
        clipToOutline = true
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        )
        setBackgroundColor(android.graphics.Color.parseColor("#F4F4F4"))
        addView(ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            // -1 is MATCH_PARENT, so the image fills the frame.
            layoutParams = FrameLayout.LayoutParams(-1, -1)
        })
    }
}
