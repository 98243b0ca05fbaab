/*
 * Holds the track, waypoints, footprints and last location for a footprint sheet as LiveData, and
 * exposes them through FootprintSheetDataSource. Callers fill it through the setters and read it
 * through the interface getters. getFootprintData memoises computed footprint beans by id string,
 * so the cache has to be cleared whenever the underlying data changes. refresh, reset and
 * setWayPoints do that clearing.
 */
package com.brivelin.v3.detail.viewmodel

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.v3.detail.fragment.FootprintFragmentV2
import io.realm.RealmResults

class FootprintSheetViewModel : ViewModel(), FootprintSheetDataSource {
    private var selectedId: Long? = null
    /**
     * Keyed by the footprint id as a string. Entries stay until refresh clears them, so the map
     * grows with every distinct id computed.
     */
    private val footprintCache = HashMap<String, FootprintFragmentV2.FootprintDataBeanV2>()

    private val mutableLocation = MutableLiveData<Location>()
    private val location: LiveData<Location> = mutableLocation

    private val mutableTrackDetail = MutableLiveData<ResponseTrackDetail>()
    private val trackDetail: LiveData<ResponseTrackDetail> = mutableTrackDetail

    private val mutableTrackTable = MutableLiveData<RMTrackTable>()
    private val trackTable: LiveData<RMTrackTable> = mutableTrackTable

    private val mutableWayPoints = MutableLiveData<ResponseWayPoints>()
    private val wayPoints: LiveData<ResponseWayPoints> = mutableWayPoints

    private val mutableFootprints = MutableLiveData<RealmResults<RMFootprintTable>>()
    private val footprints: LiveData<RealmResults<RMFootprintTable>> = mutableFootprints

    private val mutableFootprintList = MutableLiveData<List<ResponseFootprintDetail>>()
    private val footprintList: LiveData<List<ResponseFootprintDetail>> = mutableFootprintList

    /**
     * Each getter returns a read-only view of its mutable field, so only this class's setters can
     * publish values.
     */
    override fun getFootprintDetails(): LiveData<List<ResponseFootprintDetail>> = footprintList

    override fun getFootprints(): LiveData<RealmResults<RMFootprintTable>> = footprints

    override fun getTrackDetail(): LiveData<ResponseTrackDetail> = trackDetail

    override fun getTrackTable(): LiveData<RMTrackTable> = trackTable

    override fun getWayPoints(): LiveData<ResponseWayPoints> = wayPoints

    override fun getLastLocation(): LiveData<Location> = location

    override fun getTrackId(): Long? = selectedId

    /**
     * The cache is checked with the id at the given index, and the calculator runs only on a miss.
     * For example, with list ids 10, 11 and 12 and index 2, the key is "12". On the first call the
     * calculator's bean with id 12 is stored under "12", and later calls return it directly. A
     * null result is not cached, so the calculator runs again next time.
     */
    override fun getFootprintData(
        index: Int,
        calculator: () -> FootprintFragmentV2.FootprintDataBeanV2?,
    ): FootprintFragmentV2.FootprintDataBeanV2? {
        val footprints = getFootprints().value
        val footprintList = getFootprintDetails().value

        // Remote footprint details take precedence over local footprints
        if (footprintList != null) {
            // If the index is outside the list or the id is null, a fallback key is used instead
            // of throwing.
            val id = footprintList.getOrNull(index)?.id?.toString() ?: ""
            // The lookup key is the list's id at this index, but the stored key is the computed
            // bean's id. The two must match for later calls to hit the cache.
            return footprintCache[id] ?: calculator()?.also { footprintCache[it.id.toString()] = it }
        }

        if (footprints != null) {
            val id = footprints.getOrNull(index)?.id?.toString() ?: ""
            return footprintCache[id] ?: calculator()?.also { footprintCache[it.id.toString()] = it }
        }

        // With neither source set, nothing is looked up and the calculator is never invoked.
        return null
    }

    override fun refresh() {
        footprintCache.clear()
    }

    /**
     * Uses setValue, so it must run on the main thread. Clearing the cache last drops any beans
     * computed from the old track.
     */
    fun reset() {
        mutableTrackDetail.value = null
        mutableTrackTable.value = null
        mutableWayPoints.value = null
        mutableFootprints.value = null
        mutableFootprintList.value = null
        selectedId = null
        refresh()
    }

    fun setTrackTable(detail: RMTrackTable) {
        mutableTrackTable.value = detail
    }

    fun setFootprints(footprints: RealmResults<RMFootprintTable>) {
        mutableFootprints.value = footprints
    }

    fun setTrackDetail(detail: ResponseTrackDetail) {
        mutableTrackDetail.value = detail
    }

    fun setFootprintList(footprints: List<ResponseFootprintDetail>) {
        mutableFootprintList.value = footprints
    }

    fun setWayPoints(wayPoints: ResponseWayPoints) {
        // The cache is cleared before the new waypoints are published, so observers that react to
        // them cannot read beans built from the previous set.
        refresh()
        mutableWayPoints.value = wayPoints
    }

    fun setSelectedId(id: Long) {
        selectedId = id
    }

    fun postLocation(location: Location) {
        // Uses postValue, unlike the other setters, so this one can be called from a background
        // thread.
        mutableLocation.postValue(location)
    }
}
