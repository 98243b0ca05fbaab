/*
 * Builds a MapSetting from a new map source plus four stored display toggles, passes it to the
 * fragment's view model, then updates the map approval label for that source.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfootPro.biz.record2.MapSetting
import com.brivelin.sixfootPro.map.MapApprovalText

private suspend fun RecordAMapFragmentV2.applyMapSetting(newMapSource: MapSourceV2) {
    // Toggles missing from preferences default to shown, except showCollectedPoint, which defaults
    // to hidden.
    val mapSetting =
        MapSetting(
            newMapSource,
            EasySharePreference.getPrefInstance(context).getBoolean("showFootprint", true),
            EasySharePreference.getPrefInstance(context).getBoolean("showCollectedFootprint", true),
            EasySharePreference.getPrefInstance(context).getBoolean("showOrHideReference", true),
            EasySharePreference.getPrefInstance(context).getBoolean("showCollectedPoint", false),
        )
    viewModel.updateMapSetting(mapSetting)
    val approvalText = MapApprovalText.forSource(newMapSource.baseSource?.g(), newMapSource.customSource?.name)
    // When forSource returns null, the label is cleared instead of keeping the previous source's
    // text.
    binding.approvalText.text = approvalText ?: ""
}
