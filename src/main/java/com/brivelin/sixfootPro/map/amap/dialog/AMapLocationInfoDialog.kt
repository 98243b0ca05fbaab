/*
 * Shows a bottom dialog for a single map point. On initialize it hands the point to a view model,
 * then attaches a child info fragment, reusing one that is already attached. As the action host,
 * the navigate, nearby-search and share actions each read the point from the view model's current
 * state and do nothing while it has none. Dismissing the dialog cancels the view model, drops the
 * fragment reference and calls the optional dismiss listener.
 */
package com.brivelin.sixfootPro.map.amap.dialog

import android.os.Bundle
import androidx.fragment.app.viewModels
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootMax.base.dialog.BaseMaxBottomModalDialog
import com.brivelin.sixfootPro.biz.navigation.NavigationExternalNavigateDialog
import com.brivelin.sixfootPro.biz.record2.RecordLongPressPoint
import com.brivelin.sixfootPro.biz.record2.RecordLongPressState
import com.brivelin.sixfootPro.biz.record2.RecordLongPressViewModel
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressActionHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressInfoFragment
import com.brivelin.sixfootPro.biz.share.MapLocationShare
import com.brivelin.sixfootPro.map.amap.overlay.CurrentLocationProvider
import com.brivelin.v2.biz.flutter.SFRouter
import com.brivelin.v2.biz.flutter.SelectionSearchRouteContract

/**
 * If latLng is null, no point is sent to the view model, but the info fragment is still added.
 * needsOffset is passed through as useGoogleMap.
 */
class AMapLocationInfoDialog(
    val latLng: LatLng? = null,
    val aMap: AMap? = null,
    private val needsOffset: Boolean = true
) : BaseMaxBottomModalDialog(), RecordLongPressActionHost {
    /** 当前位置提供者 */
    private var currentLocationProvider: CurrentLocationProvider? = null
    private val viewModel: RecordLongPressViewModel by viewModels()
    private var fragment: RecordLongPressInfoFragment? = null
    var onDialogDismissListener: (() -> Unit)? = null

    /**
     * 设置当前位置提供者
     */
    fun setCurrentLocationProvider(provider: CurrentLocationProvider) {
        // Call this before the dialog initializes. Otherwise handleInitialize reads a null
        // provider and creates the point without a current location.
        currentLocationProvider = provider
    }

    private fun initViews() {
        // After the dialog is recreated, the fragment manager may already hold the tagged
        // fragment. Reusing it avoids adding a second copy into containerFrame.
        val restored = childFragmentManager.findFragmentByTag("RecordLongPressInfoFragment")
        if (restored is RecordLongPressInfoFragment) {
            fragment = restored
            return
        }
        fragment = RecordLongPressInfoFragment()
        childFragmentManager.beginTransaction()
            .add(R.id.containerFrame, fragment!!, "RecordLongPressInfoFragment")
            .commit()
    }

    override fun handleInitialize(savedInstanceState: Bundle?) {
        latLng?.let {
            viewModel.show(
                context = requireContext().applicationContext,
                point = RecordLongPressPoint.create(
                    latitude = it.latitude,
                    longitude = it.longitude,
                    useGoogleMap = needsOffset,
                    currentLocation = currentLocationProvider?.getCurrentLocation()
                )
            )
        }
        // The view model is told about the point before the fragment is attached.
        initViews()
    }

    override fun layoutInitialize(): Int = R.layout.dialog_location_poi_info

    override fun navigateToLongPressLocation() {
        val state = viewModel.stateFlow.value
        val point = state.point ?: return
        // Falls back to "地图位置" when the state is not Visible or the address is blank. For example,
        // an address of "  " gives the fallback text.
        val locationText = (state as? RecordLongPressState.Visible)
            ?.info
            ?.address
            ?.takeIf { it.isNotBlank() }
            ?: "地图位置"
        // Any error while opening the external navigation dialog is caught and shown as a toast
        // instead of being thrown.
        try {
            NavigationExternalNavigateDialog.showNavigationDialog(
                requireContext(),
                point.gcj02.latitude,
                point.gcj02.longitude,
                locationText
            )
        } catch (_: Throwable) {
            ToastGlobal.showToast("暂时无法打开导航")
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        viewModel.cancel()
        if (fragment != null) {
            fragment = null
        }
        onDialogDismissListener?.invoke()
    }

    override fun openLongPressNearbySearch() {
        val point = viewModel.stateFlow.value.point ?: return
        // The point is read first, so the cancel in onDismiss cannot change the coordinates passed
        // to the route.
        dismissAllowingStateLoss()
        SFRouter.pushToFlutter(
            SelectionSearchRouteContract.ROUTE,
            SelectionSearchRouteContract.buildNearbySearchParams(
                point.gcj02.latitude,
                point.gcj02.longitude
            )
        )
    }

    override fun shareLongPressLocation() {
        val state = viewModel.stateFlow.value
        val point = state.point ?: return
        val locationText = (state as? RecordLongPressState.Visible)
            ?.info
            ?.address
            ?.takeIf { it.isNotBlank() }
            ?: "地图位置"
        // The same text is used for both the name and the address.
        MapLocationShare.shareLocation(
            activity = requireActivity(),
            name = locationText,
            address = locationText,
            point = point
        )
    }
}
