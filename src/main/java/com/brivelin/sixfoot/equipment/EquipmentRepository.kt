package com.brivelin.sixfoot.equipment

import android.content.Context
import com.brivelin.sixfoot.beans.BindStateResponse
import com.brivelin.sixfoot.beans.EquipmentItem
import com.brivelin.sixfoot.equipment.network.IEquipmentService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The watch-account links of a user (IEquipmentService): bind with the maker's OAuth code, unlink,
 * and the preset devices with their linked state. Answers arrive on the main thread.
 */
internal class EquipmentRepository(private val context: Context) {
    private val service: IEquipmentService = IEquipmentService.COMPANION.create()

    fun bindPlatform(code: String, userId: String, platform: String): Observable<BindStateResponse> =
        service.bindState(code, userId, platform).onMain()

    /** Unlinks the platform (the answer's isUnbindSuccess tells). */
    fun fetchBindState(userId: String, platform: String): Observable<BindStateResponse> =
        service.deauthorize(userId, platform).onMain()

    /** The preset devices, each connected when the user's links have it in state 1. */
    fun fetchEquipmentList(userId: String): Observable<List<EquipmentItem>> =
        service.getUserLink(userId)
            .map { response ->
                val links = response.data.orEmpty()
                EquipmentItem.presetList.map { item ->
                    item.copy(isConnected = links.any { it.platform == item.id && it.isConnected() })
                }
            }
            .onMain()

    /** From the last list cached by the screens (presets, unlinked, before any load). */
    fun isPlatformBound(platform: String): Boolean =
        EquipmentConnectionStore.getEquipmentOrPresets().any { it.id == platform && it.isConnected }

    private fun <T : Any> Observable<T>.onMain(): Observable<T> =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
