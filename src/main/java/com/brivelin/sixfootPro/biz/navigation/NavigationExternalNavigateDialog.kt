/*
 * Shows a dialog that offers two external map apps for navigating to a coordinate and place name.
 * showNavigationDialogFromGps converts GPS coordinates first, then showNavigationDialog builds a
 * title and hands off to showNavigationSheet. showNavigationSheet inflates the layout, builds one
 * MapNavItem per app and binds each inflated row through bindMapRow. Each row checks whether its
 * app is installed once, when it is bound; tapping the row dismisses the dialog and then runs
 * either the navigate or the install callback.
 */
package com.brivelin.sixfootPro.biz.navigation

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.example.common_lib.utils.SystemUtils
import com.obverio.maps.applib.utils.GPSPositionConvertUtils
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.utils.OpenNavigationMapUtils

/**
 * 导航弹窗：列出「高德地图」「百度地图」，点带「未安装」的行直接打开应用商店。
 */
object NavigationExternalNavigateDialog {

    /**
     * Pairs a row's display data with two callbacks; bindMapRow decides which callback a tap runs.
     */
    data class MapNavItem(
        val name: String,
        val packageName: String,
        val fallbackIconResId: Int,
        val onNavigate: () -> Unit,
        val onInstall: () -> Unit
    )

    fun showNavigationSheet(
        context: Context,
        sheetTitle: String,
        lat: Double,
        lng: Double,
        poiName: String
    ) {
        val dialog = Dialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_navigation_external_maps, null)
        dialog.setContentView(view)
        dialog.window?.apply {
            // Despite its name, this value is the dialog width: 86% of the screen width, so a 1080
            // px screen gives 928 px (928.8 truncated).
            val margin = (SystemUtils.getScreenWidth(context) * 0.86).toInt()
            setLayout(margin, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Removes the default dialog window background so only the inflated layout's own
            // background shows.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog.setCancelable(true)

        view.findViewById<TextView>(R.id.tvSheetTitle).text = sheetTitle
        view.findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            dialog.dismiss()
        }

        val rowsContainer = view.findViewById<LinearLayout>(R.id.llMapRows)
        /**
         * Each packageName is used for the installed check and the app icon, while onInstall
         * repeats the package as its own literal, so the two must be kept in step.
         */
        val items = listOf(
            MapNavItem(
                name = "高德地图",
                packageName = "com.autonavi.minimap",
                fallbackIconResId = R.drawable.gaode_map_icon,
                onNavigate = { OpenNavigationMapUtils.openAmapPoi(context, lat, lng, poiName) },
                onInstall = { OpenNavigationMapUtils.openAppStore(context, "com.autonavi.minimap") }
            ),
            MapNavItem(
                name = "百度地图",
                packageName = "com.baidu.BaiduMap",
                fallbackIconResId = R.drawable.baidu_map_icon,
                onNavigate = { OpenNavigationMapUtils.openBaiduDirections(context, lat, lng, poiName) },
                onInstall = { OpenNavigationMapUtils.openAppStore(context, "com.baidu.BaiduMap") }
            )
        )
        /**
         * Inflating with the container as parent but without attaching lets the row's layout
         * params resolve against the LinearLayout; addView attaches it afterwards.
         */
        items.forEach { item ->
            val row = LayoutInflater.from(context).inflate(
                R.layout.item_navigation_external_map_row,
                rowsContainer,
                false
            )
            bindMapRow(context, row, item) { dialog.dismiss() }
            rowsContainer.addView(row)
        }
        dialog.show()
    }

    fun bindMapRow(
        context: Context,
        row: View,
        item: MapNavItem,
        onDismiss: () -> Unit
    ) {
        // Installed state is read once here and captured by the click listener, so installing the
        // app while the dialog is open does not change what a tap does.
        val installed = OpenNavigationMapUtils.isPackageInstalled(context, item.packageName)
        val tvName = row.findViewById<TextView>(R.id.tvMapName)
        tvName.text = item.name
        val tvInstall = row.findViewById<TextView>(R.id.tvInstallHint)
        val installSpacer = row.findViewById<View>(R.id.installSpacerStart)
        // An installed app hides the hint with INVISIBLE, so it keeps its space; the spacer is
        // GONE in both branches.
        if (installed) {
            tvInstall.visibility = View.INVISIBLE
            installSpacer.visibility = View.GONE
        } else {
            tvInstall.visibility = View.VISIBLE
            installSpacer.visibility = View.GONE
        }
        val icon = row.findViewById<ImageView>(R.id.ivMapIcon)
        // Installed apps show their real icon from PackageManager; otherwise the bundled icon is
        // used, falling back to a placeholder if that is null.
        val drawable: Drawable? = if (installed) {
            context.packageManager.getApplicationIcon(item.packageName)
        } else {
            context.getDrawable(item.fallbackIconResId) ?: context.getDrawable(com.image.selector.R.mipmap.ic_placeholder)
        }
        icon.setImageDrawable(drawable)
        row.setOnClickListener {
            // The dialog is dismissed before the external app or store is launched.
            onDismiss()
            if (installed) item.onNavigate() else item.onInstall()
        }
    }

    fun showNavigationDialog(
        context: Context,
        lat: Double,
        lng: Double,
        poiName: String
    ) {
        showNavigationSheet(context, "导航到${poiName}", lat, lng, poiName)
    }

    /**
     * 先转换 GPS 坐标，再打开导航弹窗
     */
    fun showNavigationDialogFromGps(context: Context, latitude: Double, longitude: Double, poiName: String) {
        val amap = GPSPositionConvertUtils.convertFromGps(latitude, longitude)
        showNavigationDialog(context, amap.latitude, amap.longitude, poiName)
    }
}
