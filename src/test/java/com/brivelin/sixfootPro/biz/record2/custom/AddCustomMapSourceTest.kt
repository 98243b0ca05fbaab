/*
 * Drives the custom map-layer screens through their Compose semantics tree rather than through
 * Android views. root finds the Compose host under the window, and texts gathers every shown and
 * editable string below a node. nodeWith picks the deepest node with a wanted action and text, and
 * click fires that node's OnClick and then runs the main looper. The first test goes from the
 * clipboard to the import screen, then the layer form, then Realm. The second stores a layer
 * through the repository and checks that the management screen lists it.
 */
package com.brivelin.sixfootPro.biz.record2.custom

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfootPro.biz.record2.waitFor
import com.brivelin.sixfootPro.models.RMCustomMapSource
import com.brivelin.sixfootPro.realm.SixfootRealm
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A tile address copied elsewhere is imported as a custom map layer: the import screen takes
 * it from the clipboard, the layer form opens with it, the user names the layer and saves; the
 * layer is stored for the map-source sheet, and the form closes with RESULT_OK.
 */
@RunWith(RobolectricTestRunner::class)
class AddCustomMapSourceTest {

    private fun root(activity: Activity): SemanticsNode {
        // Depth-first over the view tree, returning the first view that is a Compose test root.
        fun find(v: View): ViewRootForTest? =
            v as? ViewRootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode
    }

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) + node.children.flatMap { texts(it) }

    /** The innermost node holding [action] whose subtree shows [text]. */
    private fun <T> nodeWith(node: SemanticsNode, text: String, has: (SemanticsNode) -> Boolean): SemanticsNode? {
        // Children are searched before the node itself, so the innermost match wins: if a row and
        // its parent both show the text, the row is returned.
        node.children.forEach { c -> nodeWith<T>(c, text, has)?.let { return it } }
        return node.takeIf { has(it) && text in texts(it) }
    }

    private fun click(activity: Activity, text: String) {
        val node = nodeWith<Unit>(root(activity), text) { SemanticsActions.OnClick in it.config }!!
        node.config[SemanticsActions.OnClick].action!!.invoke()
        // Idling lets recomposition, and any navigation the click posted, run before the caller
        // looks at the screen.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun aTileAddressFromTheClipboardBecomesACustomLayer() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText("tiles", "https://tiles.example.test/{z}/{x}/{y}.png"))
        val importScreen = Screens.start(CustomMapSourceImportActivity.createIntent(Robolectric_activity(app)))

        click(importScreen, "从剪贴板导入")
        val form = Screens.followStarted(importScreen)
        assertEquals(AddMapSourceActivity::class.java, form.javaClass)
        // The form fills in the address after it opens, so this polls instead of checking once.
        waitFor("the address in the form") { "https://tiles.example.test/{z}/{x}/{y}.png" in texts(root(form)) }

        // The name field is the editable node whose subtree shows this placeholder text.
        val nameField = nodeWith<Unit>(root(form), "请输入名称") { SemanticsActions.SetText in it.config }!!
        nameField.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("山地底图"))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        click(form, "保存")

        // Saving does not finish within the click, so the test waits for the form to finish before
        // it reads the result code and the store.
        waitFor("the form to close") { form.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
        val realm = SixfootRealm.getInstance().realm
        val saved = realm.where(RMCustomMapSource::class.java).equalTo("name", "山地底图").findFirst()!!
        assertEquals("https://tiles.example.test/{z}/{x}/{y}.png", saved.tileUrls!!.first())
        realm.close()
    }

    @Test
    fun theLayerManagementScreenListsSavedLayers() {
        kotlinx.coroutines.runBlocking {
            // getOrThrow turns a failed save into a test failure here, rather than a missing name
            // later.
            CustomMapSourceRepository().save(
                CustomMapSourceDraft(name = "等高线图", servers = listOf(TileServerDraft("https://t.example.test/{z}/{x}/{y}.png"))),
                imagePath = "",
            ).getOrThrow()
        }
        val app = ApplicationProvider.getApplicationContext<Application>()
        val screen = Screens.start(android.content.Intent(app, CustomMapSourceManagementActivity::class.java))

        // The saved layer shows up only after the screen loads, hence the polling for its name.
        waitFor("the saved layer") { "等高线图" in texts(root(screen)) }
    }

    /** createIntent takes the calling activity; any started activity serves as the caller here. */
    private fun Robolectric_activity(app: Application): Activity =
        org.robolectric.Robolectric.buildActivity(Activity::class.java).create().get()
}
