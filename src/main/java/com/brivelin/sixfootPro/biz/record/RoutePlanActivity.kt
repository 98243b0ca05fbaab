/*
 * Hosts the route-planning screen: a tabbed pager whose first page is a RecordMapFragment where
 * the user measures a line, plus a measuring panel that can replace the tabs. onCreate binds
 * views, opens a Realm, reads the record status and builds the pager, in that order, because each
 * step needs the one before it. Public methods let other code switch between the normal and
 * measuring layouts and update the distance text. Saving reads the fragment's measured points and
 * writes one track row and its point rows to the shared Realm in a single transaction. It then
 * draws a thumbnail and opens the trip detail screen; the Realm is closed in onDestroy.
 */
package com.brivelin.sixfootPro.biz.record

import android.content.Context
import android.content.Intent
import com.brivelin.v3.detail.TripDetailActivityV3
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.example.common_lib.utils.MyUtils
import com.google.android.material.tabs.TabLayout
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.obverio.maps.applib.utils.GPSPositionConvertUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.ui.IconFontTextView
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.sixfoot.lib.utils.DateTimeUtils
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import com.brivelin.sixfootPro.map.overlays.TrackLineViewForThumbnailMap
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.ui.FixViewPager
import com.brivelin.sixfootPro.utils.LogUtils
import com.brivelin.sixfootPro.utils.RecordHelper

import io.realm.Realm

/**
 * Lifecycle, touch, key and click overrides wrap their super calls in instrumentation begin/end or
 * enter/exit hooks; the launchers in the companion set the intent extras.
 */
@NBSInstrumented
class RoutePlanActivity(): BindRecordServiceActivity(), ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Each launcher puts a different subset of the extras below; of these, onCreate reads only
     * EXTRA_IS_CONTINUE, and it defaults to false when the extra is absent.
     */
    companion object {
        const val NO_TRACK_ID = -1
        const val EXTRA_TRACK_ID = "rtid"
        const val EXTRA_CENTER_LAT = "center_lat"
        const val EXTRA_CENTER_LNG = "center_lng"
        const val EXTRA_CENTER_SCALE = "center_scale" //缩放比例
        const val EXTRA_IS_LOCAL = "isLocal"
        const val EXTRA_IS_CONTINUE = "isContinue"

        /**
         * 打开测量页面，并带上起始点坐标及放大倍数
         *
         * @param isContinue 是否继续
         */
        @JvmStatic
        fun startWithCenter(context: Context, latitude: Double, longitude: Double, scaleRate: Int, isContinue: Boolean) {
            val intent = Intent(context, RoutePlanActivity::class.java)
            intent.putExtra(EXTRA_CENTER_LAT, latitude)
            intent.putExtra(EXTRA_CENTER_LNG, longitude)
            intent.putExtra(EXTRA_CENTER_SCALE, scaleRate)
            intent.putExtra(EXTRA_IS_CONTINUE, isContinue)
            context.startActivity(intent)
        }

        /**
         * The id is stored as a Long extra, so a reader must use the long getter to get it back.
         */
        @JvmStatic
        fun startWithTrackId(context: Context, trackId: Long) {
            val intent = Intent(context, RoutePlanActivity::class.java)
            intent.putExtra(EXTRA_TRACK_ID, trackId)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startWithTrackIdAndContinue(context: Context, trackId: Long, isContinue: Boolean) {
            val intent = Intent(context, RoutePlanActivity::class.java)
            intent.putExtra(EXTRA_TRACK_ID, trackId)
            intent.putExtra(EXTRA_IS_CONTINUE, isContinue)
            context.startActivity(intent)
        }

        /**
         * 打开测量页面，检测是否是继续测量
         *
         * @param scaleRate    地图放大倍数
         */
        @JvmStatic
        fun startWithContinueAndScale(context: Context, isContinue: Boolean, scaleRate: Int) {
            val intent = Intent(context, RoutePlanActivity::class.java)
            intent.putExtra(EXTRA_IS_CONTINUE, isContinue)
            intent.putExtra(EXTRA_CENTER_SCALE, scaleRate)
            context.startActivity(intent)
        }
    }
    /**
     * The view binder fills these fields in bind and sets them back to null in unbind. The methods
     * below dereference them with !!, which throws if called before binding or after unbinding.
     */
    @BindView(R.id.pagerTabStrip)
    @JvmField
    var tabLayout: TabLayout? = null

    @BindView(R.id.viewPager)
    @JvmField
    var viewPager: FixViewPager? = null

    /**
     * Created in setupViewPager; getMapFragment relies on it holding the map fragment at position
     * 0.
     */
    var pagerAdapter: RecordPagerAdapter? =null

    @BindView(R.id.tvMeasureDistance)
    @JvmField
    var tvMeasureDistance: TextView? = null

    @BindView(R.id.llMeasureTrip)
    @JvmField
    var llMeasureTrip: FrameLayout? = null

    @BindView(R.id.btnColorMeasureTrip)
    @JvmField
    var btnColorMeasureTrip: IconFontTextView? = null

    @BindView(R.id.frameMeasureTripTitle)
    @JvmField
    var frameMeasureTripTitle: FrameLayout? = null

    /**
     * Cache for getRecordingTrackId; it starts at NO_TRACK_ID (-1), so the first call asks
     * RecordHelper.
     */
    private var recordingTrackId: Long = NO_TRACK_ID.toLong()

    /**
     * Both are filled from string-array resources in onCreate; reading either before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dataValueDefault: Array<String>
    lateinit var dataUnitDefault: Array<String>

    /**
     * Obtained from SixfootRealm in onCreate and closed in onDestroy; saveTrack writes through it.
     */
    var realm:Realm? =null

    fun setTabLayoutHidden(hide: Boolean) {
        tabLayout!!.setVisibility(if (hide) View.GONE else View.VISIBLE)
    }

    /**
     * Non-null accessor for realm; it throws NullPointerException if called before onCreate
     * assigns it.
     */
    fun getRealm2():Realm{
        return    realm!!;
    }
    /**
     * Casts the adapter's registered fragment at position 0. It throws if the adapter is not set
     * yet or if that page is not a registered RecordMapFragment.
     */
    fun getMapFragment(): RecordMapFragment{
        return    pagerAdapter!!.getRegisteredFragment(0) as RecordMapFragment
    }

    /**
     * Starts at 1 and is overwritten from RecordHelper.getRecordStatus in onCreate; isContinueMode
     * compares it with 2.
     */
    public var recordStatus: Byte = 1

    /**
     * While the cache holds -1, each call queries RecordHelper again. Once a different value comes
     * back, it is kept for the life of the activity.
     */
    fun getRecordingTrackId(): Long {
        if (recordingTrackId == -1L)
            recordingTrackId = RecordHelper.getRecordingTrackId()

        return recordingTrackId
    }

    //显示normal layout,隐藏测量模式布局
    public fun showNormalLayout(){
        // Reverses showMeasureLayout by hiding the measure title and panel and showing the tabs
        // again.
        frameMeasureTripTitle!!.setVisibility(View.GONE)
        tabLayout!!.setVisibility(View.VISIBLE)
        llMeasureTrip!!.setVisibility(View.GONE)
        setTabLayoutHidden(false)
    }

    /**
     * Needs the bound views, so it must run after ButterKnife.bind. An offscreen limit of 3 keeps
     * up to three pages on each side of the current one alive, so the map fragment at position 0
     * stays attached while any of the next three pages is shown.
     */
    fun setupViewPager(){
        pagerAdapter= RecordPagerAdapter(getSupportFragmentManager(), this);
        viewPager!!.setAdapter(pagerAdapter);
        viewPager!!.setOffscreenPageLimit(3);
        tabLayout!!.setupWithViewPager(viewPager)
        viewPager!!.addOnPageChangeListener(this);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        LogX.d("BindRecordServiceActivity", "【用户进到线路规划页面】");
        // continueRecord becomes 1 when the launcher passed isContinue = true and 0 otherwise;
        // saveTrack branches on it.
        continueRecord = if (getIntent().getBooleanExtra(EXTRA_IS_CONTINUE, false)) 1 else 0
        LogUtils.d("intentUri=" + intent.toUri(Intent.URI_INTENT_SCHEME));
        LogUtils.d("intentUri Data=" + intent.dataString)
        LogUtils.d("intentUri hello=" + intent.getStringExtra("hello"))

        MyUtils.setupActivity(this)
        setContentView(R.layout.pro_activity_record_main)
        ButterKnife.bind(this)

        dataValueDefault = resources.getStringArray(R.array.dashboardDataValueDefault)
        dataUnitDefault = resources.getStringArray(com.velneria.ads.R.array.dashboardDataUnitDefault)

        // Assigned before the pager is built, so getRealm2 already works when pager pages are
        // created.
        realm = SixfootRealm.getInstance().getRealm();

        recordStatus = RecordHelper.getRecordStatus()

        setupViewPager()
        NBSAppInstrumentation.activityCreateEndIns()
    }


    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Every page selection calls setCanTouchScroll(false) on the pager.
     */
    override fun onPageSelected(position: Int) {
        viewPager!!.setCanTouchScroll(false)
    }

    /**
     * Based on recordStatus read in onCreate, not on the continueRecord flag from the intent that
     * saveTrack uses.
     */
    fun isContinueMode(): Boolean {
       return recordStatus == 2.toByte()
    }

    /**
     * Rejects lines of fewer than two points, then picks a new or continued track and writes one
     * RMGpsPointTable row per point. After committing, it draws the thumbnail and opens the trip
     * detail screen for that id.
     */
    fun saveTrack() {
        val fragment = getMapFragment()
        val lineList = fragment.getMeasurePoints()

        // One point or none shows a toast and returns before any transaction is opened, so nothing
        // is written.
        if (CollectionUtils.isEmpty(lineList) || lineList.size <= 1) {
            ToastGlobal.showToast("距离过短")
            return
        }

        // New ids are max + 1. An existing maximum of 41 gives track 42, and an empty table (max
        // is null) gives 0 + 1 = 1.
        val maxTrackId = realm!!.where(RMTrackTable::class.java).max("trackId")
        var trackId: Long = if (maxTrackId == null) 0L else maxTrackId.toLong()

        //准备存储线路
        realm!!.beginTransaction()
        var rmtrackRecord: RMTrackTable? = null
        var trackView: TrackLineViewForThumbnailMap? = null

        // The thumbnail drawer is always created, but its line color is set only for a new track.
        // That color is the fragment's measure count, the same value stored as the track's line
        // color.
        trackView = TrackLineViewForThumbnailMap()
        // When continueRecord is 0, a fresh track is created: trackId is incremented and becomes
        // the primary key of a new RMTrackTable row.
        if (continueRecord==0){
            trackId += 1

            rmtrackRecord = realm!!.createObject(RMTrackTable::class.java, trackId)
            rmtrackRecord.setStartTime(System.currentTimeMillis())
            rmtrackRecord.setName("线路规划 ${DateTimeUtils.getYYYYMMDDHHMMDateTime(System.currentTimeMillis())}")
            rmtrackRecord.setTrackLineColor(fragment.getMeasureCount())
            rmtrackRecord.setCreatorId(UserInfoInstance.instance.userInfo.user_id)
            trackView.setLineColor(fragment.getMeasureCount())
        }else{
            // Continue mode reuses the track held by TripDataInstance; trackId is taken from
            // that track.
            rmtrackRecord =  TripDataInstance.getInstance().trackTable.getValue()
            if (rmtrackRecord != null) {
                trackId = rmtrackRecord.getTrackId()
            }
        }

        // Distance, sport type and source are set on whichever track was chosen in the branch
        // above.
        if (rmtrackRecord != null) {
            rmtrackRecord!!.setDistance(fragment.getMeasuredDistance())
            rmtrackRecord!!.setSportType("measure");
            rmtrackRecord!!.setSource(2)
        }
        var i= 0
        // Points are stored in list order, and each one carries trackId, which links it to the
        // track row.
        while (i < lineList.size) {

            var geoPoint = lineList.get(i)
            // When the tile view shows GCJ-02, each point goes through GPSPositionConvertUtils.gcj02ToWgs84
            // before storing, so the converted coordinates are what gets saved.
            if (fragment.getMapView().getTileView().isGcj02()) {
                geoPoint = GPSPositionConvertUtils.gcj02ToWgs84(geoPoint.latitude,geoPoint.longitude);
            }

            val point = realm!!.createObject(RMGpsPointTable::class.java)
            point.setTrackId(trackId)
            // A planned line has no measured accuracy, altitude, bearing or speed, so these are
            // stored as zero; only position and the time come from the point.
            point.setAccuracy(0.0f)
            point.setAltitude(0.0)
            point.setLatitude(geoPoint.latitude)
            point.setLongitude(geoPoint.longitude)
            point.setBearing(0.0f)
            point.setSpeed(0.0f)
            point.setTime(geoPoint.time)
            // Every planned point is written with isContinue set to 0.
            point.`realmSet$isContinue`(0)

            i++
        }
        // Committing before the thumbnail and navigation means the track and its points are
        // already stored when drawThumbnailMap and TripDetailActivityV3 receive trackId.
        realm!!.commitTransaction()

        //画出缩略图
        trackView.drawThumbnailMap(trackId, true)

        ToastGlobal.showToast("保存成功")

        // Opens the detail screen for the saved track; onClickButton then calls onBackPressed to
        // leave this screen.
        TripDetailActivityV3.start(this, trackId, true)
    }

    /**
     * Shows the measure title and button panel in place of the tabs; showNormalLayout undoes this.
     */
    fun showMeasureLayout() {
        frameMeasureTripTitle!!.setVisibility(View.VISIBLE)
        tabLayout!!.setVisibility(View.GONE)
        llMeasureTrip!!.setVisibility(View.VISIBLE)
        setTabLayoutHidden(true)
    }

    fun setMeasureDistance(text: String?) {
        tvMeasureDistance!!.setText(text)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev)
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns();
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns();
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns();
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop()
    }

    /**
     * Only forwards the click to the tracking hooks and performs no action of its own; the measure
     * buttons are handled by onClickButton.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Save runs saveTrack and then onBackPressed. The back press also happens when saveTrack
     * returns early on a line that is too short.
     */
    @OnClick(R.id.btnColorMeasureTrip, R.id.btnSaveMeasureTrip, R.id.btnCloseMeasureTrip, R.id.btnUndoMeasureTrip)
    fun onClickButton(view: View){
        when (view.getId()) {
            R.id.btnColorMeasureTrip -> getMapFragment().showTrackColorPicker(btnColorMeasureTrip)
            R.id.btnSaveMeasureTrip -> {
                    saveTrack()
                onBackPressed()
            }
            R.id.btnCloseMeasureTrip -> onBackPressed()
            // Undo and a back press on a finished measurement both end in finishMeasure.
            R.id.btnUndoMeasureTrip -> getMapFragment().finishMeasure()
        }
    }

    /**
     * Closes the shared Realm after super.onDestroy, skipping the close if it is already closed.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (!realm!!.isClosed()) {
            realm!!.close()
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        LogUtils.d("onRestoreInstanceState")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        LogUtils.d("onSaveInstanceState")
        super.onSaveInstanceState(outState)
    }

    /**
     * A back press while the map fragment is measuring calls finishMeasure and consumes the key
     * (returns true) if the measurement reports finished. If it is still in progress, or nothing
     * is being measured, the default back handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        NBSActionInstrumentation.onKeyDownAction(keyCode)

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            val fragment: RecordMapFragment? = getMapFragment()
            if (fragment != null && fragment.isMeasuring()) {
                if (fragment.isMeasureFinished()) {
                    fragment.finishMeasure()
                }else{
                    return super.onKeyDown(keyCode,event)
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event)
    }


}
