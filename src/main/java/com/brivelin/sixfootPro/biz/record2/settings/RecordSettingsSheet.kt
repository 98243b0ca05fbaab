package com.brivelin.sixfootPro.biz.record2.settings

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentDialog
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.brivelin.sixfoot.R

/**
 * 录制设置 bottom sheet dialog。
 */
internal class RecordSettingsSheet(
    context: Context,
    private val viewModel: RecordSettingsViewModel,
    private val host: RecordSettingsSheetHost,
) : ComponentDialog(context, R.style.RecordSettingsSheetTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Taps outside the sheet do not dismiss it; the content's close callback does.
        setCanceledOnTouchOutside(false)

        val contentView = ComposeView(context).apply {
            // The composition is disposed when the dialog window detaches.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
            setContent {
                drawSheetContent(viewModel, host) {
                    dismiss()
                }
            }
        }
        setContentView(contentView)

        window?.setupSheetWindow()
        // This runs once the content view is set.
        viewModel.resetDefaults()
    }

}
