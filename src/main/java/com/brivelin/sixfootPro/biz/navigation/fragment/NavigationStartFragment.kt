/*
 * Shows the bottom sheet that starts navigation. It fills the distance, duration, climb, place and
 * weather fields from the shared NavigationViewModel's estimatedData. The start button first
 * checks permissions and GPS, and only then calls NavigationActivity.startNavigation. The view
 * model is taken from NavigationViewModelStoreOwner.instance rather than from this fragment.
 * Permission prompts chain through request codes 1001 and 1002: the rationale dialog asks for
 * background location first, and onRequestPermissionsResult then asks for notifications. The time
 * the rationale was last shown is kept in preferences so the prompt is spaced out.
 */
package com.brivelin.sixfootPro.biz.navigation.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.FragmentStartBottomSheetBinding
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.utils.GPSLocationHelper
import com.brivelin.sixfootPro.biz.navigation.NavigationActivity
import com.brivelin.sixfootPro.biz.navigation.NavigationEstimatedData
import com.brivelin.sixfootPro.biz.navigation.NavigationViewModel
import com.brivelin.sixfootPro.biz.navigation.NavigationViewModelStoreOwner
import com.brivelin.sixfootPro.utils.TrackDataFormater
import com.brivelin.v2.PermissionManager
import com.brivelin.v2.common.dialog.IOSDialogBuilder

class NavigationStartFragment : Fragment() {

    /**
     * Lazy, so the model is fetched on first use in onViewCreated. It lives in the store of
     * NavigationViewModelStoreOwner.instance, not in this fragment's own store.
     */
    private val viewModel by lazy { createViewModel() }

    /**
     * Inflated on first access from onCreateView. Because the property is lazy, later calls to
     * onCreateView return this same binding and root view.
     */
    val binding by lazy { inflateBinding(this) }

    /**
     * Casts on every access. It throws if the fragment is detached or is hosted by an activity of
     * another type.
     */
    val navigationActivity get() = activity as NavigationActivity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound to viewLifecycleOwner so updates stop when the view is destroyed. Each emission
        // rewrites all the summary fields.
        viewModel.estimatedData.observe(viewLifecycleOwner) {
            updateEstimatedData(binding, it)
        }

        // The checks run in order: the permission rationale (at most once a day), then GPS.
        // Navigation starts only when neither check stops the click.
        binding.startButton.setOnClickListener { view ->
            // Check background location and notification permissions
            val canDoBack = PermissionManager.hasBackLocationPermission(requireActivity())
            val hasNotificationPermission = hasNotificationPermission()

            // Defaults to 0 when nothing is stored, so the first click with a missing permission
            // always passes the time check.
            val lastUpdateTime = EasySharePreference
                .getPrefInstance(requireActivity())
                .getLong("KEY_SHOWN_PERMISSION_DIALOG_TIME", 0)

            // 86,400,000 ms is one day. The rationale shows only if it was last shown more than a
            // day ago and at least one permission is missing. Otherwise the click goes on to the
            // GPS check even while permissions are missing.
            if (System.currentTimeMillis() - lastUpdateTime > 86400000L &&
                (!canDoBack || !hasNotificationPermission)) {
                // Save update time for locking screen permission update freq
                EasySharePreference
                    .getEditorInstance(requireActivity())
                    .putLong("KEY_SHOWN_PERMISSION_DIALOG_TIME", System.currentTimeMillis())
                    .apply()

                showPermissionRationale(canDoBack, hasNotificationPermission)
                return@setOnClickListener
            }

            if (!GPSLocationHelper.getInstance().isGpsProviderEnabled(requireActivity())) {
                showGpsDialog()
                return@setOnClickListener
            }
            navigationActivity.startNavigation()
        }
    }

    fun showPermissionRationale(
        hasBackLocationPerm: Boolean,
        hasNotificationPerm: Boolean
    ) {
        // Picks the text by which permission is missing. The first branch also matches when both
        // are held, but the click handler only calls this with at least one missing.
        val message = when {
            hasBackLocationPerm == hasNotificationPerm -> {
                // Missing both permissions (also the fallback)
                "记录轨迹、循迹等功能需要在锁屏后继续定位，需要您将 “位置访问权限” 设置为 “始终允许”，并授予通知权限。\n\n" +
                        "您可以在“设置”-“应用管理”-“六只脚”-“权限”中更改位置权限和通知权限的设置。"
            }

            !hasBackLocationPerm -> {
                // Missing background location permission
                "记录轨迹、循迹等功能需要在锁屏后继续定位，需要您将 “位置访问权限” 设置为 “始终允许”。\n\n" +
                        "您可以在“设置”-“应用管理”-“六只脚”-“权限”中更改位置权限设置。"
            }

            else -> {
                // Missing notification permission only
                "记录轨迹、循迹等功能需要在锁屏后继续定位，需要您授予通知权限。\n\n" +
                        "您可以在“设置”-“应用管理”-“六只脚”-“权限”中更改通知权限的设置。"
            }
        }

        // The settings button sends a request only on API 29 (Q) and above, and asks for one
        // permission per tap. It requests background location with code 1001 if that is missing,
        // otherwise notifications with 1002.
        IOSDialogBuilder(requireActivity())
            .setTitle(getString(R.string.dialog_title_notice))
            .setMessage(message)
            .setNeutralButton("去设置") { _, _ ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Background location permission first, then notification permission
                    if (!hasBackLocationPerm) {
                        PermissionManager.requestBackLocationPermission(requireActivity(), 1001)
                    } else if (!hasNotificationPerm) {
                        requestNotificationPermission()
                    }
                }
            }
            .show()
    }

    /**
     * Offers to open the system location settings. Cancelling only dismisses the dialog, so the
     * user must tap start again after enabling GPS.
     */
    private fun showGpsDialog() {
        IOSDialogBuilder(requireActivity())
            .setTitle("提示")
            .setMessage("需要打开GPS才可以正常记录，现在打开？")
            .setNeutralButton("确定") { _, _ ->
                GPSLocationHelper.getInstance().openLocationSettings(requireActivity())
            }
            .setNegativeButton("取消") { _, _ ->
            }
            .build()
            .show()
    }

    /**
     * Check notification permission
     */
    private fun hasNotificationPermission(): Boolean {
        return PermissionManager.hasNotificationPermission(requireActivity())
    }

    /**
     * Request notification permission
     */
    private fun requestNotificationPermission() {
        PermissionManager.requestNotificationPermission(requireActivity(), 1002)
    }


    /**
     * Handle permission results
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // These codes match those passed in showPermissionRationale and
        // requestNotificationPermission. Any other code is ignored.
        when (requestCode) {
            // Whatever the location outcome, notifications are requested next if still missing,
            // which chains the two prompts.
            1001 -> {
                // Location permission result
                if (!hasNotificationPermission()) {
                    requestNotificationPermission()
                }
            }
            // An empty result array is treated the same as a denial.
            1002 -> {
                // Notification permission result
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // Permission denied, show settings if permanently denied
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                            requireActivity(),
                            Manifest.permission.POST_NOTIFICATIONS
                        )
                    ) {
                        // Permanently denied, guide user to settings
                        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        // When the system would no longer show a rationale, the denial is treated
                        // as permanent. The app's notification settings screen is then opened,
                        // keyed by this package name.
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, requireActivity().packageName)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        private fun createViewModel(): NavigationViewModel =
            ViewModelProvider(
                NavigationViewModelStoreOwner.instance,
                ViewModelProvider.NewInstanceFactory()
            )
                .get(NavigationViewModel::class.java)


        @JvmStatic
        private fun inflateBinding(fragment: NavigationStartFragment): FragmentStartBottomSheetBinding =
            FragmentStartBottomSheetBinding.inflate(fragment.layoutInflater)

        @JvmStatic
        private fun updateEstimatedData(binding: FragmentStartBottomSheetBinding, data: NavigationEstimatedData?) {
            data?.let {
                if (data.points.isNotEmpty() && !binding.startButton.isEnabled) {
                    // Restore the button once the points are ready
                    binding.startButton.isEnabled = true
                    binding.startButton.text = "开始导航"
                }

                // Shown in the order distance, duration, then climb, which differs from the order
                // they are formatted in.
                val dis = TrackDataFormater.formatDistanceKm(data.distance)
                val ele = TrackDataFormater.formatElevation(data.climbingHeight)
                val dur = TrackDataFormater.formatDuration(data.duration)
                binding.firstValueText.text = dis
                binding.secondValueText.text = dur
                binding.thirdValueText.text = ele

                // Joins province, city and district with no separator. The district also appears
                // alone in locationText.
                binding.addressText.text = data.province + data.city + data.district
                binding.weatherText.text = data.weather
                binding.locationText.text = data.district
            }
        }
    }

}
