/*
 * Shows the activity_test layout and asks for coarse and fine location access together. onCreate
 * requests both under code 123 when either is missing. onRequestPermissionsResult repeats that
 * same request while either permission is still missing and the system still allows asking for at
 * least one of them. The prompt can therefore reappear until both are granted or asking is no
 * longer allowed.
 */
package com.brivelin.sixfootPro.biz.record

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.brivelin.sixfoot.R

class TestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)

        if (!isLocationPermissionGranted(this)) {
            requestLocationPermission();
        }
    }

    fun noOp() {}

    /**
     * Returns true only when both permissions are granted, so holding just one still leads to a
     * request for both.
     */
    private fun isLocationPermissionGranted(activity: Activity): Boolean {
        return (activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A result for request 123 asks for both permissions again only while they are missing and may still be asked for.
        if (requestCode == 123 && !isLocationPermissionGranted(this)
                && (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION))) {
            requestLocationPermission()
        }
    }

    /**
     * The code 123 must match the check in onRequestPermissionsResult, or a refused prompt is not
     * repeated.
     */
    private fun requestLocationPermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
            123
        );
    }

}
