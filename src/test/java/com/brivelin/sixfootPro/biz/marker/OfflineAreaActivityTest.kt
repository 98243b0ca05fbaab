package com.brivelin.sixfootPro.biz.marker

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaGeometry
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaMapSource
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResource
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResourceKind
import com.obverio.maps.applib.utils.FilePathUtils
import java.io.File
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The user's offline areas: an area downloaded on the offline area selector (its catalog row) is listed on the offline
 * area screen; the user opens it, sees its base map, asks to remove the whole area and confirms: the area leaves the list
 * and the catalog. "More" on the list opens the map cache screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class OfflineAreaActivityTest {
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what (shown: ${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()})")
            Thread.sleep(20)
        }
    }

    @Test
    fun aDownloadedAreaIsListedOpenedAndRemoved() {
        File(FilePathUtils.getRootPath(), "map").mkdirs() // the app's offline map folder, made on its first start
        val name = "Valley " + UUID.randomUUID().toString().take(8)
        val resource = OfflineAreaResource(
            resourceId = UUID.randomUUID().toString(),
            mapSource = OfflineAreaMapSource("mapnik", 10, 14, true, true),
            resourceKind = OfflineAreaResourceKind.BASE_MAP,
            levels = listOf(10, 11),
            wifiOnly = false,
        )
        val areaId = runBlocking {
            MarkerFeature.offlineAreaRepository.create(name, OfflineAreaGeometry.rectangle(116.26, 40.02, 116.28, 40.04), "mapnik", listOf(resource))
        }

        val screen = Robolectric.buildActivity(OfflineAreaActivity::class.java).setup().get()
        val model = ViewModelProvider(screen)[OfflineAreaViewModel::class.java]
        waitFor("the area listed") { model.screenState.value.downloads.areas.any { it.id == areaId && it.name == name } }

        // The user opens the area: its detail with the base map resource.
        tap(screen, "offline.item.$areaId")
        waitFor("the detail") { model.screenState.value.page == OfflineAreaPage.DETAIL }
        assertEquals(areaId, model.screenState.value.activeId)
        assertEquals(listOf(resource.resourceId), model.screenState.value.downloads.areas.single { it.id == areaId }.resources.map { it.resourceId })

        // Remove the whole area: the confirmation sheet, then confirm.
        tap(screen, "offline.remove-area")
        waitFor("the confirmation sheet") { model.screenState.value.sheet == OfflineAreaSheet.REMOVE_AREA }
        tap(screen, "offline.confirm.action")
        waitFor("the area removed") {
            model.screenState.value.downloads.areas.none { it.id == areaId } && model.screenState.value.page == OfflineAreaPage.LIST
        }
        assertTrue(MarkerFeature.offlineAreaRepository.packages.value.none { it.id == areaId })
        // The removal is committed in the background: the stored catalog loses the area once its files are cleaned.
        waitFor("the catalog row removed") { runBlocking { MarkerFeature.offlineAreaRepository.storageCatalog() }.none { it.id == areaId } }
        assertEquals(null, model.screenState.value.error)

        // "More" on the list, then "地图缓存": the map cache screen opens.
        tap(screen, "offline.more")
        waitFor("the more sheet") { model.screenState.value.sheet == OfflineAreaSheet.MORE }
        tap(screen, "offline.more.cache")
        assertEquals(OfflineAreaCacheActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    /** A tap on the composed node tagged [tag] (its click action, as the touch would run it). */
    private fun tap(screen: android.app.Activity, tag: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val root = findRoot(screen.window.decorView)!!
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::all)
        val node = all(root.semanticsOwner.unmergedRootSemanticsNode)
            .single { it.config.getOrNull(SemanticsProperties.TestTag) == tag }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun findRoot(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findRoot(group.getChildAt(it)) } }
}
