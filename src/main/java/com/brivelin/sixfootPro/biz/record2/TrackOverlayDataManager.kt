/*
 * Persists a list of track overlay items as a single Gson JSON string in private
 * SharedPreferences. Every read parses the stored string afresh. Every change reads the list,
 * edits that copy and writes the whole list back, so there is no in-memory cache to keep in step.
 */
package com.brivelin.sixfootPro.biz.record2

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem

/**
 * 轨迹覆盖列表数据管理器
 */
object TrackOverlayDataManager {

    private const val PREFS_NAME = "track_overlay_prefs"
    private const val KEY_LIST = "track_overlay_list"

    private val gson = Gson()

    /**
     * Resolved on first access, so the application instance must exist before any method here is
     * called.
     */
    private val prefs: SharedPreferences by lazy {
        SixfootLibApplication.getInstance().applicationContext
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    val count: Int
        get() = getTrackList().size

    fun getTrackList(): MutableList<TrackOverlayListItem> {
        val json = prefs.getString(KEY_LIST, null)
        if (json == null) {
            return mutableListOf()
        }
        val type = object : TypeToken<MutableList<TrackOverlayListItem>>() {}.type
        // Malformed JSON, or a payload that Gson turns into null, gives an empty list instead of
        // throwing.
        return try {
            gson.fromJson<MutableList<TrackOverlayListItem>>(json, type)
                ?: mutableListOf()
        } catch (e: Exception) {
            mutableListOf()
        }
    }

    fun addItem(item: TrackOverlayListItem) {
        val list = getTrackList()
        // An item whose id is already stored is dropped, which keeps ids unique for writes made
        // through this method.
        if (list.any { it.id == item.id }) return
        list.add(item)
        saveList(list)
    }

    fun removeById(id: Long) {
        val list = getTrackList()
        list.removeAll { it.id == id }
        // Writes back even when no item matched.
        saveList(list)
    }

    fun containsId(id: Long): Boolean {
        return getTrackList().any { it.id == id }
    }

    fun clearList() {
        prefs.edit().remove(KEY_LIST).apply()
    }

    fun updateFlagById(id: Long, show: Boolean) {
        val list = getTrackList()
        val idx = list.indexOfFirst { it.id == id }
        if (idx >= 0) {
            val old = list[idx]
            // Only the first item with that id is replaced, and an unknown id causes no write at
            // all.
            list[idx] = old.copy(isShow = show)
            saveList(list)
        }
    }

    fun updateIntById(id: Long, lineColor: Int) {
        val list = getTrackList()
        val idx = list.indexOfFirst { it.id == id }
        if (idx >= 0) {
            val old = list[idx]
            list[idx] = old.copy(lineColor = lineColor)
            saveList(list)
        }
    }

    /**
     * Overwrites the whole stored list as given, with no duplicate check, and apply commits it
     * asynchronously.
     */
    fun saveList(list: MutableList<TrackOverlayListItem>) {
        prefs.edit()
            .putString(KEY_LIST, gson.toJson(list))
            .apply()
    }
}
