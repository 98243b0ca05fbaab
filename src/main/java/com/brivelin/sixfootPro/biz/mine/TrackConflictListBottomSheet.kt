/*
 * Shows track conflict rows in a Material bottom sheet built entirely in code, and reports which
 * row the user picked. show() sizes the sheet from the row count and the screen height, builds a
 * fixed header over a scrolling column of rows, and installs dismiss and show listeners before
 * displaying. Tapping a row stores it in pendingRow and dismisses. The dismiss listener then
 * clears it, calls onDismiss and only then hands the row to onProcess. Closing by the icon, an
 * outside tap or dismiss() leaves pendingRow null, so only onDismiss runs.
 */
package com.brivelin.sixfootPro.biz.mine

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.velneria.ads.R

internal class TrackConflictListBottomSheet(
    private val activity: Activity,
    private val state: TrackConflictListUiState,
    private val onProcess: (TrackConflictListRow) -> Unit,
    private val onDismiss: () -> Unit = {}
) {
    // One dialog per instance; show() refuses to reopen it while visible.
    private val dialog = BottomSheetDialog(activity)
    // Set by a row tap and consumed exactly once by the dismiss listener.
    private var pendingRow: TrackConflictListRow? = null

    fun show() {
        // An empty list shows nothing, and a second call while showing does not rebuild content or
        // re-register listeners.
        if (state.rowItems.isEmpty() || dialog.isShowing) return
        // Prefer the measured decor height, capped at the screen height
        val screenHeight = activity.window.decorView.height.takeIf { it > 0 }
            ?.let { minOf(it, activity.resources.displayMetrics.heightPixels) }
            ?: activity.resources.displayMetrics.heightPixels
        // All sizes reach computeChunkEnd in pixels. At density 2, rows are 128px, and a 2000px
        // screen gives maxHeight 2000 − 160 = 1840.
        val height = computeChunkEnd(
            rowCount = state.rowItems.size,
            headerHeight = dpToPx(62),
            rowHeight = dpToPx(ROW_HEIGHT),
            maxHeight = screenHeight - dpToPx(BOTTOM_MARGIN)
        )
        // The content view and its layout params share the computed height, so the sheet matches
        // what was measured.
        dialog.setContentView(buildSheetView(height), ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            height
        ))
        dialog.setCanceledOnTouchOutside(true)
        // pendingRow is read and cleared before the callbacks, so a selection is delivered at most
        // once and onProcess runs only after onDismiss.
        dialog.setOnDismissListener {
            val row = pendingRow
            pendingRow = null
            onDismiss()
            row?.let(onProcess)
        }
        // The container only exists once the dialog is shown, so resizing and clearing its
        // background happen here. The transparent background lets the rounded white background
        // show through.
        dialog.setOnShowListener {
            (dialog.findViewById<FrameLayout>(R.id.E1))?.apply {
                setBackgroundColor(Color.TRANSPARENT)
                val sheetLayoutParams = layoutParams
                sheetLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                sheetLayoutParams.height = height
                layoutParams = sheetLayoutParams
                setPadding(0, 0, 0, 0)
            }?.let { sheetView ->
                BottomSheetBehavior.from(sheetView).apply {
                    J0(true)
                    z0(false)
                    K0(3)
                }
            }
            // The window is made transparent, dimmed to 0.32, pinned to the bottom and stretched
            // to full size, so only the sheet's own background is visible.
            dialog.window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setDimAmount(0.32f)
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                setGravity(Gravity.BOTTOM)
                decorView.setPadding(0, 0, 0, 0)
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
        dialog.show()
    }

    fun dismiss() {
        // Goes through the same dismiss listener, so onDismiss fires and any pending row is still
        // processed.
        dialog.dismiss()
    }

    fun isShowing(): Boolean = dialog.isShowing

    // The header has a fixed height, and the ScrollView takes the remaining space through weight
    // 1, so rows scroll when they exceed the sheet height.
    private fun buildSheetView(height: Int): View {
        return LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            background = createBackground()
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height
            )
            addView(buildHeader(), createRowParams(HEADER_HEIGHT))
            addView(ScrollView(activity).apply {
                isVerticalScrollBarEnabled = false
                // With nested scrolling off, the ScrollView does not dispatch nested scroll events
                // to the parent bottom sheet.
                isNestedScrollingEnabled = false
                addView(LinearLayout(activity).apply {
                    orientation = LinearLayout.VERTICAL
                    state.rowItems.forEach { row ->
                        addView(buildRow(row), createRowParams(ROW_HEIGHT))
                    }
                }, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ))
            }, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1f
            ).also {
                // These margins inset the row list from the sheet's edges and keep it above the
                // bottom.
                it.marginStart = dpToPx(18)
                it.marginEnd = dpToPx(18)
                it.bottomMargin = dpToPx(14)
            })
        }
    }

    // The 50dp side margins keep the centred title clear of the 40dp close button anchored at the
    // end.
    private fun buildHeader(): View {
        return FrameLayout(activity).apply {
            addView(createTextView("处理轨迹冲突", 15f, TITLE_COLOR, Typeface.BOLD).apply {
                gravity = Gravity.CENTER
            }, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ).also {
                it.marginStart = dpToPx(50)
                it.marginEnd = dpToPx(50)
                it.topMargin = dpToPx(8)
            })
            addView(ImageView(activity).apply {
                setImageResource(com.brivelin.sixfoot.R.drawable.close_v2)
                contentDescription = "关闭"
                setPadding(dpToPx(14), dpToPx(14), dpToPx(14), dpToPx(14))
                // Dismisses without setting pendingRow, so no row is processed.
                setOnClickListener {
                    dialog.dismiss()
                }
            }, FrameLayout.LayoutParams(
                dpToPx(40),
                dpToPx(40),
                Gravity.END or Gravity.CENTER_VERTICAL
            ).also {
                it.marginEnd = dpToPx(10)
                it.topMargin = dpToPx(8)
            })
        }
    }

    // The whole row is the touch target, and its description names the row title for
    // accessibility.
    private fun buildRow(row: TrackConflictListRow): View {
        return FrameLayout(activity).apply {
            isClickable = true
            isFocusable = true
            contentDescription = "处理${row.title}"
            setOnClickListener {
                // The row must be stored before dismissing, because onProcess is only invoked from
                // the dismiss listener.
                pendingRow = row
                dialog.dismiss()
            }
            addView(LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_VERTICAL
                addView(createTextView(row.title, 15f, ROW_TITLE_COLOR).apply {
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                }, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ))
                // Shows the local and cloud times side by side on one ellipsized line.
                addView(createTextView(
                    "本机 ${row.localTimeText} · 云端 ${row.remoteTimeText}",
                    12f,
                    SUBTITLE_COLOR
                ).apply {
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                }, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).also {
                    it.topMargin = dpToPx(5)
                })
            }, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ).also {
                // The 62dp end margin reserves room for the 52dp action label plus its 3dp margin,
                // so long titles ellipsize instead of overlapping it.
                it.marginEnd = dpToPx(62)
            })
            addView(createTextView(row.actionText, 12f, ACTION_COLOR).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }, FrameLayout.LayoutParams(
                dpToPx(52),
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.END
            ).also {
                it.marginEnd = dpToPx(3)
            })
        }
    }

    // Heights and margins are given in dp and converted here. The margins default to zero.
    private fun createRowParams(heightDp: Int, startDp: Int = 0, endDp: Int = 0): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            dpToPx(heightDp)
        ).also {
            it.marginStart = dpToPx(startDp)
            it.marginEnd = dpToPx(endDp)
        }
    }

    private fun createTextView(
        text: String,
        textSizeSp: Float,
        color: Int,
        style: Int = Typeface.NORMAL
    ): TextView {
        return TextView(activity).apply {
            this.text = text
            textSize = textSizeSp
            setTextColor(color)
            // Applies the requested style, bold or normal, to the default typeface.
            typeface = Typeface.create(Typeface.DEFAULT, style)
            includeFontPadding = false
        }
    }

    private fun createBackground(): GradientDrawable {
        return GradientDrawable().apply {
            setColor(Color.WHITE)
            val radius = dpToPx(TOP_CORNER).toFloat()
            // Radii come in pairs for the top-left, top-right, bottom-right and bottom-left
            // corners, so only the top corners round. At density 3 that is 48px.
            cornerRadii = floatArrayOf(
                radius, radius,
                radius, radius,
                0f, 0f,
                0f, 0f
            )
        }
    }

    private fun dpToPx(dp: Int): Int {
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 62dp at density
        // 2.75 gives 170.5 + 0.5, which becomes 171.
        return (dp * activity.resources.displayMetrics.density + 0.5f).toInt()
    }

    companion object {
        /**
         * Sizes below are in dp and are converted through dpToPx.
         */
        private const val HEADER_HEIGHT = 48
        private const val ROW_HEIGHT = 64
        private const val TOP_CORNER = 16
        private const val BOTTOM_MARGIN = 80
        /**
         * Colours are ARGB literals converted to Int for setTextColor.
         */
        val TITLE_COLOR = 0xFF242424.toInt()
        val ROW_TITLE_COLOR = 0xFF2A2A2A.toInt()
        val SUBTITLE_COLOR = 0xFF666666.toInt()
        val ACTION_COLOR = 0xFFFF3B30.toInt()
    }
}
