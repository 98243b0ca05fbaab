package com.brivelin.sixfootPro.biz.record2.routeplanning

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.record2.SportType

/**
 * Bubble under the inline-planning sport capsule listing the sport types (written for this build:
 * the class was missing). Choosing one calls the callback and closes the bubble; the current type
 * is shown selected.
 */
class InlineRouteSportTypeBubblePopup(private val activity: Activity) {

    private var popup: PopupWindow? = null

    val isShowing: Boolean get() = popup?.isShowing == true

    fun show(anchor: View, current: SportType?, onSelected: (SportType) -> Unit) {
        dismiss()
        if (activity.isFinishing || activity.isDestroyed) return
        val inflater = LayoutInflater.from(activity)
        val root = inflater.inflate(R.layout.popup_inline_route_sport_type, null)
        val list = root.findViewById<LinearLayout>(R.id.ll_inline_route_sport_types)
        SportType.AllSports.forEach { type ->
            val item = inflater.inflate(R.layout.item_inline_route_sport_type, list, false)
            item.findViewById<ImageView>(R.id.iv_inline_route_sport_item_icon).setImageResource(type.iconRes)
            item.findViewById<TextView>(R.id.tv_inline_route_sport_item_title).text = type.title
            item.isSelected = current?.tag == type.tag
            item.setOnClickListener {
                onSelected(type)
                dismiss()
            }
            list.addView(item)
        }
        popup = PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
            showAsDropDown(anchor)
        }
    }

    fun dismiss() {
        popup?.takeIf { it.isShowing }?.dismiss()
        popup = null
    }
}
