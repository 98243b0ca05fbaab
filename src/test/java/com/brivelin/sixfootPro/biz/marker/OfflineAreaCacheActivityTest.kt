package com.brivelin.sixfootPro.biz.marker

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.obverio.maps.applib.utils.FilePathUtils
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlinx.coroutines.runBlocking
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The map cache screen ("manage the cache"): the tiles cached under each map source's folder are counted per source,
 * clearing one source (ask, then confirm on the sheet) deletes its tiles only; a tile changed after the user confirmed
 * the sizes is not deleted and the screen says the cache changed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class OfflineAreaCacheActivityTest {
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    private fun open(): OfflineAreaCacheViewModel {
        val activity = Robolectric.buildActivity(OfflineAreaCacheActivity::class.java).setup().get()
        val model = ViewModelProvider(activity)[OfflineAreaCacheViewModel::class.java]
        waitFor("every source counted") { model.state.value.snapshot?.items?.let { items -> items.isNotEmpty() && items.all { it.bytes != null } } == true }
        return model
    }

    /**
     * The map sources config (as the app stores it from the server) with two sources, each caching its tiles in the folders
     * the app names after its tile layers; a 3-byte tile cached for each of the first two sources the screen lists (the
     * offline-area stack keeps the sources it read first, which in one test JVM may be an earlier test's).
     */
    private fun cacheTwoSources(): List<Pair<String, File>> {
        File(FilePathUtils.getRootPath(), "map").mkdirs() // the app's offline map folder, made on its first start
        val app = offlineAreaApp()
        File(app.filesDir, "official_maps_config.json").writeText(
            """[{"id":"tdwmap","name":"天地图","baseurl":"tdwmap","selectable":true},{"id":"mapabc","name":"高德卫星","baseurl":"mapabc","selectable":true},{"id":"tdtbzmap","name":"天地图标注","baseurl":"tdtbzmap"}]""")
        val runtime = MarkerFeature.offlineAreaRuntimeRepository
        // The runtime keeps the sources it read first (in one test JVM an earlier test's): read this config.
        for (name in listOf("cachedSources", "cachedOptions")) runtime.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(runtime, null)
        return runBlocking { runtime.loadCacheSources() }.asSequence().filter { !it.contour }.mapNotNull { source ->
            val folder = runBlocking { runtime.resolveCacheSource(source) }.directories.firstOrNull() ?: return@mapNotNull null
            source.id to File(offlineAreaCacheRoot(), "$folder/10/843/388.png").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1, 2, 3)) }
        }.take(2).toList()
    }

    @Test
    fun clearingOneSourceDeletesItsCachedTilesOnlyAndATileChangedAfterConfirmingStays() {
        val (cached, otherCached) = cacheTwoSources()
        val (tile, otherTile) = cached.second to otherCached.second
        val model = open()
        val item = model.state.value.snapshot!!.items.single { it.source.id == cached.first }
        assertEquals(3L, item.bytes)
        assertEquals(6L, model.state.value.snapshot!!.bytes)

        model.ask(item.source.id)
        waitFor("the confirmation sheet") { model.state.value.confirmation }
        assertEquals(item.source.id, model.state.value.sourceId)
        model.clearCache()
        waitFor("the source cleared") { !model.state.value.busy && !model.state.value.confirmation && model.state.value.snapshot?.items?.first { it.source.id == item.source.id }?.bytes == 0L }
        assertFalse(tile.exists())
        assertTrue(otherTile.exists())
        waitFor("the total recounted") { model.state.value.snapshot?.bytes == 3L }

        // The other source's tile changes after the user confirmed its size: nothing is deleted, the screen says why.
        model.ask(otherCached.first)
        waitFor("the confirmation sheet") { model.state.value.confirmation }
        otherTile.writeBytes(byteArrayOf(9, 9, 9))
        model.clearCache()
        waitFor("the refusal shown") { ShadowToast.getTextOfLatestToast() == "缓存已变化，请重新确认" }
        assertEquals(listOf<Byte>(9, 9, 9), otherTile.readBytes().toList())
        assertFalse(model.state.value.confirmation)
    }

    @Test
    fun dismissingTheConfirmationCountsTheCacheAgain() {
        val (cached) = cacheTwoSources()
        val model = open()
        model.ask(cached.first)
        waitFor("the confirmation sheet") { model.state.value.confirmation }
        // The tile grows while the sheet is open; the user dismisses it: the sizes are counted again.
        cached.second.writeBytes(byteArrayOf(1, 2, 3, 4, 5))
        model.resetConfirmation()
        waitFor("the source recounted") { !model.state.value.confirmation && model.state.value.snapshot?.items?.first { it.source.id == cached.first }?.bytes == 5L }
    }
}
