/*
 * Each test builds a bare AppCompatActivity, asks PermissionManager for one permission with a
 * request code and a reason, and answers the explanation dialog that appears. Confirming is
 * checked through Robolectric's record of the last permission request on that activity; cancelling
 * is checked through the dialog no longer showing.
 */
package com.brivelin.v2

import android.Manifest
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.brivelin.sixfoot.Screens
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The explanation dialogs of PermissionManager: confirming one asks the system for its permission. */
@RunWith(RobolectricTestRunner::class)
class PermissionManagerTest {

    @Test
    fun confirmingTheMediaLocationExplanationAsksForMediaLocation() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The explanation dialog this call shows is the latest dialog Robolectric saw, which is
        // why the next line can reach its positive button.
        PermissionManager.requestMediaLocationPermission(activity, 128, "photo locations")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling the main looper lets anything the click posted run before the permission record
        // is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertArrayEquals(arrayOf(Manifest.permission.ACCESS_MEDIA_LOCATION),
            shadowOf(activity).lastRequestedPermission.requestedPermissions)
    }

    @Test
    fun confirmingTheStorageExplanationAsksForStorage() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        PermissionManager.requestStoragePermission(activity, 124, "photos")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertArrayEquals(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
            shadowOf(activity).lastRequestedPermission.requestedPermissions)
    }

    @Test
    fun theStorageExplanationOffersButtonsToConfirmOrCancel() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        PermissionManager.requestStoragePermission(activity, 124, "photos")
        // Here the dialog is answered through its button text, which shows the buttons are
        // labelled 确定 and 取消.
        Screens.tap(activity, "确定")

        assertArrayEquals(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
            shadowOf(activity).lastRequestedPermission.requestedPermissions)
        // A second explanation on the same activity; cancelling it only has to close the dialog.
        PermissionManager.requestMediaLocationPermission(activity, 128, "photo locations")
        Screens.tap(activity, "取消")
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
