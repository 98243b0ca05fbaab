/*
 * Shows a full-screen splash image ad and reports its load result, taps, skip and external-app
 * confirmation back through callbacks. One remembered ImageView is loaded by Glide inside an
 * effect keyed on that view and the image URL, so a new URL restarts the load and disposal clears
 * it. The view is hosted in Compose under a countdown and ad label that appear only while a
 * remaining-seconds value exists. When the state carries an external confirmation, a dialog is
 * shown from a second effect and dismissed when that state goes away. Both effects use a local
 * active flag so that callbacks arriving after disposal are dropped.
 */
package com.brivelin.sixfootPro.biz.splash

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.brivelin.sixfoot.R
import com.brivelin.v2.common.dialog.IOSDialogBuilder

@Composable
internal fun SplashImageAdContent(
    ad: SplashUiState.ImageAd,
    onLoaded: () -> Unit,
    onFailed: () -> Unit,
    onClick: () -> Unit,
    onSkip: () -> Unit,
    onConfirmExternal: () -> Unit,
    onCancelExternal: () -> Unit
) {
    val context = LocalContext.current
    // Remembered so the same ImageView survives recomposition; the AndroidView factory returns
    // this instance and the Glide effect loads into it, so both must refer to one view.
    val imageView = remember {
        ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }
    // The Glide listener is created once per effect, so these let it call the caller's newest
    // lambdas without restarting the load.
    val currentOnLoaded by rememberUpdatedState(onLoaded)
    val currentOnFailed by rememberUpdatedState(onFailed)
    val imageUrl = ad.adItem.imageUrl

    // Only the view and URL are keys, so other changes to ad, such as the countdown ticking, never
    // reload the image, while a new URL disposes the old request first.
    DisposableEffect(imageView, imageUrl) {
        // Callbacks are ignored once the effect has been disposed.
        var active = true
        // The same manager is kept so onDispose can clear exactly this view's request.
        val requestManager = Glide.with(imageView)

        requestManager
            .load(ad.adItem.imageUrl)
            .k()
            .r()
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    if (active) {
                        currentOnFailed()
                    }
                    // Returning false leaves Glide's own failure handling for the target in place.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Posting to the next animation frame runs the loaded callback after Glide
                    // sets the drawable; the active check happens at that later time, so a dispose
                    // in between still drops it.
                    imageView.postOnAnimation {
                        if (active) {
                            currentOnLoaded()
                        }
                    }
                    // False lets Glide put the drawable into the ImageView itself.
                    return false
                }
            })
            .into(imageView)

        onDispose {
            active = false
            // Clearing cancels any request still running and releases the image held by the view.
            requestManager.clear(imageView)
        }
    }

    val openAdDescription = stringResource(R.string.splash_open_ad)
    Box(modifier = Modifier.fillMaxSize()) {
        // update runs on recomposition, rebinding the current onClick and the clickable flag; with
        // secondsRemainingOrNull = 3 and isFinishingState false the image is tappable, while a
        // null countdown or a finishing state disables it.
        AndroidView(
            factory = { imageView },
            modifier = Modifier.fillMaxSize(),
            update = { view ->
                view.contentDescription = openAdDescription
                view.setOnClickListener {
                    onClick()
                }
                view.isClickable = ad.secondsRemainingOrNull != null && !ad.isFinishingState
            }
        )
        // A null seconds value hides both the skip control and the ad label together.
        ad.secondsRemainingOrNull?.let { seconds ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .systemBarsPadding()
                    .padding(16.dp)
            ) {
                // Skip is disabled while finishing, the same rule as the image tap, so neither can
                // fire again during teardown.
                Text(
                    text = stringResource(R.string.splash_skip_countdown, seconds),
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .background(
                            color = Color.Black.copy(alpha = 0.35f),
                            shape = RoundedCornerShape(50)
                        )
                        .clickable(
                            enabled = !ad.isFinishingState,
                            onClick = onSkip
                        )
                        .padding(horizontal = 14.dp, vertical = 8.dp),
                    color = Color.White,
                    fontSize = 14.sp
                )
                Text(
                    text = stringResource(R.string.splash_ad_label),
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .background(
                            color = Color.Black.copy(alpha = 0.7f),
                            shape = RoundedCornerShape(2.dp)
                        )
                        .padding(horizontal = 4.dp, vertical = 2.dp),
                    color = Color.White,
                    fontSize = 10.sp
                )
            }
        }
    }

    // The dialog exists only while a confirmation is present; when it becomes null the effect
    // below is disposed and the dialog is dismissed.
    ad.externalConfirmationOrNull?.let { confirmation ->
        val appLabel = stringResource(
            when (confirmation.app) {
                SplashExternalApp.Douyin -> R.string.splash_external_douyin
                SplashExternalApp.Taobao -> R.string.splash_external_taobao
                SplashExternalApp.Jd -> R.string.splash_external_jd
                // An app value of null falls back to a generic label.
                null -> R.string.splash_external_other
            }
        )
        val title = stringResource(R.string.splash_external_title)
        val message = stringResource(R.string.splash_external_message, appLabel)
        val positive = stringResource(R.string.splash_external_open)
        val negative = stringResource(R.string.splash_external_cancel)
        val currentConfirm by rememberUpdatedState(onConfirmExternal)
        val currentCancel by rememberUpdatedState(onCancelExternal)

        // The texts are keys too, so new strings or a new context close the current dialog and
        // show a rebuilt one.
        DisposableEffect(context, confirmation, title, message, positive, negative) {
            var active = true
            val dialog = IOSDialogBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(positive) { _, _ ->
                    if (active) {
                        currentConfirm()
                    }
                }
                .setNegativeButton(negative) { _, _ ->
                    if (active) {
                        currentCancel()
                    }
                }
                .build()
            // Touching outside or pressing back cancels, which the cancel listener reports like
            // the negative button.
            dialog.setCanceledOnTouchOutside(true)
            dialog.setOnCancelListener {
                if (active) {
                    currentCancel()
                }
            }
            dialog.show()
            onDispose {
                active = false
                // The flag and listener are cleared before dismiss, so closing the dialog from
                // disposal reports nothing to the caller.
                dialog.setOnCancelListener(null)
                dialog.dismiss()
            }
        }
    }
}
