package com.brivelin.sixfootPro.biz.record2.routeplanning

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * How inline route planning on the record map works (opened from the planning "more" menu; written
 * for this build: the activity was missing).
 */
class RoutePlanningTutorialActivity : AppCompatActivity() {

    companion object {
        val STEPS = listOf(
            "选点规划" to "在地图上依次点选途经点，系统按所选运动方式沿道路自动规划路线；关闭自动吸附时两点之间直线相连。",
            "手绘路线" to "切换到绘制模式，用手指在地图上画出路线，松手后路线即被添加，之后可以继续选点。",
            "撤销与重做" to "误操作时点击撤销，撤销后可以重做；更多菜单中可以清空或反转路线。",
            "查看海拔" to "底部面板显示距离、海拔与预计用时，拖动海拔图可在地图上定位对应的点。",
            "保存路线" to "点击保存，路线将保存到我的轨迹，可在记录时叠加显示或用于导航。",
        )

        @JvmStatic
        fun buildIntent(context: Context): Intent = Intent(context, RoutePlanningTutorialActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val density = resources.displayMetrics.density
        val pad = (16 * density).toInt()
        val column = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            setBackgroundColor(Color.WHITE)
        }
        column.addView(TextView(this).apply {
            text = "路线规划教程"
            textSize = 20f
            setTextColor(Color.BLACK)
            gravity = Gravity.CENTER_HORIZONTAL
        })
        STEPS.forEachIndexed { index, (title, body) ->
            column.addView(TextView(this).apply {
                text = "${index + 1}. $title"
                textSize = 16f
                setTextColor(Color.BLACK)
                setPadding(0, pad, 0, pad / 4)
            })
            column.addView(TextView(this).apply {
                text = body
                textSize = 14f
                setTextColor(Color.DKGRAY)
            })
        }
        column.addView(Button(this).apply {
            text = "知道了"
            setOnClickListener { finish() }
        })
        setContentView(ScrollView(this).apply { addView(column) })
    }
}
