/*
 * Describes one connectable watch service, with its logo and authorize URL, and offers a preset
 * list of two entries whose URLs come from EquipmentConfig.
 */
package com.brivelin.sixfoot.beans

import android.os.Parcelable
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.equipment.network.EquipmentConfig
import kotlinx.parcelize.Parcelize

@Parcelize
data class EquipmentItem(
    val id: String,
    val name: String,
    val logoResId: Int,
    var isConnected: Boolean = false,
    val authUrl: String,
) : Parcelable {
    /**
     * isConnected is the only var, and preset items always start at false, so connection state
     * must be set by the caller.
     */
    companion object {
        // Built anew on each access, so callers never share mutable items
        val presetList: List<EquipmentItem>
            get() = listOf(
                EquipmentItem(
                    id = "coros",
                    name = "COROS(高驰)手表",
                    logoResId = R.drawable.ic_coros,
                    isConnected = false,
                    authUrl = EquipmentConfig.Coros.buildAuthorizeUrl(),
                ),
                EquipmentItem(
                    id = "suunto",
                    name = "Suunto(颂拓)手表",
                    logoResId = R.drawable.ic_suunto,
                    isConnected = false,
                    authUrl = EquipmentConfig.Suunto.buildAuthorizeUrl(),
                ),
            )
    }
}
