/*
 * Drives the record settings sheet through its Compose semantics tree rather than through views. A
 * real Activity hosts the sheet, and a stub host records each onSwitchChanged value. node() finds
 * the ComposeView inside the sheet's window and searches its unmerged semantics tree depth-first
 * for the first match. After each click, frames() advances the paused main looper so recomposition
 * and writes land before the asserts. The screen-on check reads through a separate
 * RecordSettingsRepository, so it sees the stored value rather than view-model state.
 */
package com.brivelin.sixfootPro.biz.record2.settings

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * The record screen's settings sheet (记录设置): switching "屏幕常亮" on stores the setting and tells
 * the record screen (its host) to keep the screen on; opening "语音播报" lists the broadcast methods.
 */
@RunWith(RobolectricTestRunner::class)
class RecordSettingsSheetTest {

    @Test
    fun screenAlwaysOnSwitchIsStoredAndReachesTheRecordScreen() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val switched = mutableListOf<Boolean>()
        // Only onSwitchChanged is observed. File selection and dismissal are ignored here.
        val host = object : RecordSettingsSheetHost {
            override fun onFileSelected(file: File) {}
            override fun onSwitchChanged(enabled: Boolean) { switched += enabled }
            override fun onSheetDismissed() {}
        }
        val sheet = RecordSettingsSheet(activity, RecordSettingsViewModel(activity.application), host)
        sheet.show()
        frames()

        // The label node's parent is the row. single() fails if no child, or more than one child,
        // carries OnClick, which pins the switch down as the row's one clickable child.
        val screenRow = node(sheet.window!!.decorView) { it.text() == "屏幕常亮" }.parent!!
        screenRow.children.single { SemanticsActions.OnClick in it.config }
            .config[SemanticsActions.OnClick].action!!.invoke()
        frames()

        // A single true means the switch began off and this click reported exactly one change.
        assertEquals(listOf(true), switched)
        assertTrue(RecordSettingsRepository(activity).isScreenAlwaysOn())

        // Here the click action sits on the label's parent itself, not on one of its children.
        node(sheet.window!!.decorView) { it.text() == "语音播报" }.parent!!
            .config[SemanticsActions.OnClick].action!!.invoke()
        frames()
        // node() throws AssertionError when nothing matches, so these two lookups are the
        // assertions that both broadcast options are listed.
        node(sheet.window!!.decorView) { it.text() == "按里程播报" }
        node(sheet.window!!.decorView) { it.text() == "按海拔播报" }
    }

    /**
     * Ten 20 ms steps move the main clock 200 ms, running whatever frames and posted work fall due
     * in that span.
     */
    private fun frames() {
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
    }

    /**
     * Joins every Text entry of the node into one string. It is null for a node that has no Text
     * property.
     */
    private fun SemanticsNode.text(): String? =
        config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text }

    private fun node(root: View, match: (SemanticsNode) -> Boolean): SemanticsNode {
        // The ComposeView's first child is cast to ViewRootForTest to reach its semanticsOwner.
        val owner = (findComposeView(root)!!.getChildAt(0) as ViewRootForTest).semanticsOwner
        // Pre-order walk: the node itself is tested before its children, and the first match found
        // wins.
        fun walk(n: SemanticsNode): SemanticsNode? =
            if (match(n)) n else n.children.firstNotNullOfOrNull { walk(it) }
        return walk(owner.unmergedRootSemanticsNode) ?: throw AssertionError("no such node on the sheet")
    }

    /**
     * Recursive depth-first search of the view hierarchy for the first ComposeView. Leaf views
     * that are not ComposeViews yield null.
     */
    private fun findComposeView(view: View): ComposeView? = when (view) {
        is ComposeView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findComposeView(view.getChildAt(it)) }
        else -> null
    }
}
