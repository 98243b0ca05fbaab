/*
 * Hosts the logged-in user's trip pager and its tabs, with buttons that close the screen, open
 * search, or import a track file. Import starts the system document picker for any file type; an
 * accepted pick forwards the chosen content URI to ImportTrackActivity through onActivityResult.
 * The activity registers with the default EventBus in onCreate and unregisters in onDestroy, and
 * in between certain event strings close it.
 */
package com.brivelin.v2.biz.trip

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.example.common_lib.utils.AppUtils
import com.google.android.material.tabs.TabLayout
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.base.BaseActivity
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.gpx.ImportTrackActivity
import de.greenrobot.event.EventBus

class V2TripListActivity : BaseActivity() {
    private var pagerAdapter:TripListFMAdapter? = null

    companion object {
        /**
         * Ties the picker launched in openFilePicker to the check in onActivityResult.
         */
        private const val REQUEST_OPEN_DOCUMENT = 1
        fun start(context: Context?) {
            // A null context starts nothing.
            context?.let {
                val intent = Intent(context, V2TripListActivity::class.java)
                context.startActivity(intent)
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be matched by the unregister in onDestroy, or the bus keeps a reference to this
        // finished activity.
        EventBus.getDefault().register(this)
        setContentView(R.layout.v2_activity_trip_list)
        AppUtils.setupActivity(this)
        setSupportActionBar(findViewById<Toolbar>(R.id.sixfootLib_toolbar))
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(false)
        }
        // Runs on every create; after a restore the adapter is set again on the new ViewPager.
        val userId = UserInfoInstance.instance.userInfo.user_id
        pagerAdapter = TripListFMAdapter(supportFragmentManager, userId)
        findViewById<ViewPager>(R.id.pager).adapter = pagerAdapter

        // The tab titles come from the pager adapter's getPageTitle.
        findViewById<TabLayout>(R.id.pagerTabStrip).setupWithViewPager(findViewById<ViewPager>(R.id.pager))
        findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            finish()
        }
        findViewById<ImageButton>(R.id.btnSearch).setOnClickListener {
            V2TripListSearchActivity.start(this)
        }
        findViewById<ImageButton>(R.id.btnImport).setOnClickListener {
            openFilePicker()
        }

    }

    /**
     * Fires an intent to spin up the "file chooser" UI and select a document.
     */
    private fun openFilePicker() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        startActivityForResult(intent, REQUEST_OPEN_DOCUMENT)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
    }

    /**
     * The greenrobot EventBus calls methods named onEvent for posted objects of the parameter
     * type, here String. The activity closes on "closeTripDetailAndGoToShop" or on any string
     * starting with "sixfoot:", such as "sixfoot:x", and ignores all other strings.
     */
    fun onEvent(event:String) {
        when(event) {
            "closeTripDetailAndGoToShop" -> {
                finish()
            }
            else -> {
                if (event.startsWith("sixfoot:")) {
                    finish()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_OPEN_DOCUMENT && resultCode == Activity.RESULT_OK) {
            // A cancelled pick or a result with no URI starts nothing.
            data?.data?.let {
                val intent = Intent(this@V2TripListActivity, ImportTrackActivity::class.java)
                intent.data = it
                startActivity(intent)
            }
        }
    }
}
