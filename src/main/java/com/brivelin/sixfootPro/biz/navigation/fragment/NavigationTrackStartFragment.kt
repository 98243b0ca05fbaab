/*
 * Shows the estimated distance, duration and climb for a track in a bottom sheet, and starts
 * navigation. Estimates from the shared NavigationViewModel are written into three value texts,
 * and fitTextSize then gives all three one common size once they are laid out. The start button
 * first passes a permission dialog, shown at most once per 24 hours when a permission is missing,
 * then a GPS check, and only then calls startNavigation. Permission results chain together:
 * request 1001 (background location) leads to request 1002 (notifications), and if that is denied
 * without a rationale, the app's notification settings open.
 */
package com.brivelin.sixfootPro.biz.navigation.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextPaint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.FragmentTrackStartBottomSheetBinding
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.utils.GPSLocationHelper
import com.brivelin.sixfootPro.biz.navigation.NavigationActivity
import com.brivelin.sixfootPro.biz.navigation.NavigationViewModel
import com.brivelin.sixfootPro.biz.navigation.NavigationViewModelStoreOwner
import com.brivelin.sixfootPro.biz.record2.SportType
import com.brivelin.sixfootPro.utils.TrackDataFormater
import com.brivelin.v2.PermissionManager
import com.brivelin.v2.common.dialog.IOSDialogBuilder

/**
 * Start button, the various estimation information and toggle button above.
 */
class NavigationTrackStartFragment: Fragment() {
    /**
     * Inflated on first access and kept for the fragment's whole life, so onCreateView and every
     * later access use the same binding and root view.
     */
    private val bindingLazy = lazy {
        FragmentTrackStartBottomSheetBinding.inflate(layoutInflater)
    }
    val binding: FragmentTrackStartBottomSheetBinding by bindingLazy

    /**
     * The store owner is NavigationViewModelStoreOwner.instance, not this fragment, so this
     * fragment shares its NavigationViewModel with any other code that uses that owner.
     */
    private val viewModelLazy = lazy {
        ViewModelProvider(
            NavigationViewModelStoreOwner.instance,
            ViewModelProvider.NewInstanceFactory()
        ).get(NavigationViewModel::class.java)
    }
    private val viewModel by viewModelLazy

    /**
     * This cast fails if the fragment is detached or hosted by another activity.
     */
    fun getNavigationActivity() = activity as NavigationActivity

    var toggleState: Boolean = false

    /**
     * Only width changes trigger a refit, since text fitting depends only on width. A root that
     * stays 300 px wide but changes height is skipped.
     */
    private val rootLayoutListener = View.OnLayoutChangeListener { _, left, _, right, _, oldLeft, _, oldRight, _ ->
        if ((right - left) != (oldRight - oldLeft)) {
            fitTextSize()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Removing before adding keeps a single listener on the root if the view is created again,
        // because the lazily kept binding returns the same root.
        binding.root.removeOnLayoutChangeListener(rootLayoutListener)
        binding.root.addOnLayoutChangeListener(rootLayoutListener)

        binding.changeButton.setOnClickListener { 
            viewModel.reverseDistances()
            // Flipped alongside viewModel.reverseDistances() but not read back from the view model, so the
            // two can drift apart if toggled elsewhere.
            toggleState = !toggleState
        }

        val estimatedData = viewModel.estimatedData
        // A null estimate is ignored, so the texts keep their previous values.
        estimatedData.observe(viewLifecycleOwner) { data ->
            if (data != null) {
                val formattedDistance = TrackDataFormater.formatDistanceKm(data.distance)
                val formattedClimbing = TrackDataFormater.formatElevation(data.climbingHeight)
                val formattedDuration = TrackDataFormater.formatDuration(data.duration)

                binding.firstValueText.text = formattedDistance
                binding.secondValueText.text = formattedDuration
                binding.thirdValueText.text = formattedClimbing

                binding.typeText.text = SportType.fromTag(data.type).title

                // fit text after layout once so dynamically updated binding text is also fitted
                binding.root.doOnLayout {
                    fitTextSize()
                }
            }
        }
        binding.startButton.setOnClickListener {
            // Both permissions are checked again on each click, so grants made in settings are
            // picked up.
            val hasBackLocation = PermissionManager.hasBackLocationPermission(requireActivity())
            val hasNotification = hasNotificationPermission()

            // only check it once a day
            val lastCheckTime = EasySharePreference.getPrefInstance(requireActivity())
                .getLong("KEY_SHOWN_PERMISSION_DIALOG_TIME", 0L)
            // 86400000 ms is 24 hours. With the default of 0, the first click always passes the
            // time check. If the dialog last showed at time t, a click at t plus 1 hour skips it
            // and falls through to the GPS check, even with a permission missing.
            if (System.currentTimeMillis() - lastCheckTime > 86400000L &&
                (!hasBackLocation || !hasNotification)) {
                // show the dialog at most once a day
                EasySharePreference.getEditorInstance(requireActivity())
                    .putLong("KEY_SHOWN_PERMISSION_DIALOG_TIME", System.currentTimeMillis())
                    .apply()

                showPermissionDialog(hasBackLocation, hasNotification)
                // Navigation does not start on this click; the user has to press start again after
                // the dialog.
                return@setOnClickListener
            }

            if (!GPSLocationHelper.getInstance().isGpsProviderEnabled(requireActivity())) {
                showGpsDialog()
            } else {
                getNavigationActivity().startNavigation()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The codes match the requests made from the dialog (1001) and from
        // requestNotificationPermission (1002).
        when (requestCode) {
            1001 -> {
                // Runs whether or not background location was granted, so the notification request
                // always follows the location request when notifications are still missing.
                if (!hasNotificationPermission()) {
                    requestNotificationPermission()
                }
            }

            1002 -> {
                // An empty grantResults means the request was interrupted, and it is handled as a
                // denial.
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // When the permission is denied and no rationale should be shown, the system
                    // will not prompt again, so the user is sent to this app's notification
                    // settings instead.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.POST_NOTIFICATIONS)) {
                        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, requireActivity().packageName)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    private fun requestNotificationPermission() {
        PermissionManager.requestNotificationPermission(requireActivity(), 1002)
    }

    private fun hasNotificationPermission(): Boolean {
        return PermissionManager.hasNotificationPermission(requireActivity())
    }

    private fun showPermissionDialog(hasBackLocationPermission: Boolean, hasNotificationPermission: Boolean) {
        // The caller only calls this with at least one permission missing, so the else branch
        // covers the case where both are missing.
        val message = when {
            // only back location permission
            !hasBackLocationPermission && hasNotificationPermission -> {
                "记录轨迹、循迹等功能需要在锁屏后继续定位，需要您将 “位置访问权限” 设置为 “始终允许”。\n\n您可以在“设置”-“应用管理”-“六只脚”-“权限”中更改位置权限设置。"
            }
            // only notification permission
            hasBackLocationPermission && !hasNotificationPermission -> {
                "记录轨迹、循迹等功能需要在锁屏后继续定位，需要您授予通知权限。\n\n您可以在“设置”-“应用管理”-“六只脚”-“权限”中更改通知权限的设置。"
            }

            // both permission
            else -> {
                "记录轨迹、循迹等功能需要在锁屏后继续定位，需要您将 “位置访问权限” 设置为 “始终允许”，并授予通知权限。\n\n您可以在“设置”-“应用管理”-“六只脚”-“权限”中更改位置权限和通知权限的设置。"
            }
        }
        IOSDialogBuilder(requireActivity())
            .setTitle(getString(R.string.dialog_title_notice))
            .setMessage(message)
            .setNeutralButton("去设置") { dialog, which ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (!hasBackLocationPermission) {
                        PermissionManager.requestBackLocationPermission(requireActivity(), 1001)
                    } else if (!hasNotificationPermission) {
                        requestNotificationPermission()
                    }
                }
            }
            .show()
    }

    private fun showGpsDialog() {
        IOSDialogBuilder(requireActivity())
            .setTitle("提示")
            .setMessage("需要打开GPS才可以正常记录，现在打开？")
            .setNeutralButton("确定") { dialog, which ->
                GPSLocationHelper.getInstance().openLocationSettings(requireActivity())
            }
            .setNegativeButton("取消") { _, _ -> }
            .build()
            .show()
    }

    /**
     * Gives all three values one shared size: 29sp, reduced by the largest shrink any single text
     * needs to fit its width.
     */
    fun fitTextSize() {
        val views = listOf(
            binding.firstValueText,
            binding.secondValueText,
            binding.thirdValueText
        )

        // This is the desired size in pixels (29sp converted to pixels)
        val targetPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            29f,                          // 29 sp
            resources.displayMetrics
        )

        // We'll find the *smallest scale* needed among all TextViews
        var minScaleNeeded = 1f

        for (tv in views) {
            val availWidth =
                tv.width - tv.compoundPaddingLeft - tv.compoundPaddingRight
            // If any view has no usable width yet, all sizes stay unchanged. The layout listener
            // or doOnLayout calls this again later.
            if (availWidth <= 0) return          // not laid out yet ⇒ stop

            // use a paint that already has our desired size
            val paint = TextPaint(tv.paint).apply { textSize = targetPx }
            // Text is measured at the target size, not the current size. This lets a shorter text
            // grow back to full size on a later call.
            val textWidth = paint.measureText(tv.text.toString())

            // At density 3 and font scale 1, targetPx is 87. If availWidth is 200 and textWidth is
            // 250, scale is 0.8, so all three views become 69.6 px.
            if (textWidth > availWidth) {
                // How much we need to shrink this TextView
                val scale = availWidth / textWidth
                if (scale < minScaleNeeded) minScaleNeeded = scale
            }
        }

        // If nothing overflows, minScaleNeeded == 1 and all views get the full target size

        val finalPx = targetPx * minScaleNeeded
        views.forEach { tv ->
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, finalPx)
        }
    }

}
