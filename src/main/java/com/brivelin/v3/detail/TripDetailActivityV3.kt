/*
 * Builds its whole layout in code: a map container, a bottom sheet holding the title, action row,
 * status line and stats container, and an overlay container on top. A TripDetailPresenterV3 loads
 * data into TripDetailXViewModel and reports back through the ITripDetailView methods at the end
 * of the class. onCreate must read isLocal and build the views before the view model, presenter,
 * observers and fragment transactions use them, and it finishes with refreshTrip. Most presenter
 * callbacks end in a global toast, a modal loading dialog or the status line under the actions.
 * Overlays for the 3D replay and the video export replace each other in one container and go on
 * the back stack.
 */
package com.brivelin.v3.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.app.ActivityManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.trip.view.ITripDetailView
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.v3.detail.fragment.EditTripLocalFragment
import com.brivelin.v3.detail.fragment.EditTripRemoteFragment
import com.brivelin.v3.detail.fragment.TrackVideoExportFragment
import com.brivelin.v3.detail.fragment.TripDetailAMapFragmentV3
import com.brivelin.v3.detail.fragment.TripDetailNativeStatsFragment
import com.brivelin.v3.detail.metrics.TrackDetailMetrics
import com.brivelin.v3.detail.presenter.TripDetailPresenterV3
import com.brivelin.v3.detail.model.TrackDetailFieldSource
import com.brivelin.v3.detail.track3d.Track3DCheckpoint
import com.brivelin.v3.detail.track3d.Track3DFragmentFactory
import com.brivelin.v3.detail.track3d.Track3DPayloadBuilder
import com.brivelin.v3.detail.viewmodel.buildLocalTrackDetail
import com.brivelin.v3.detail.viewmodel.buildRemoteTrackDetail
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import com.brivelin.v3.share.track.ShareTrackBottomSheetFragment
import com.brivelin.v3.share.track.ShareTrackSheetHostDelegate
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.realm.Realm
import java.util.UUID

/**
 * Detail of one track (local: Realm, or cloud: server): the map with the track above, a bottom
 * sheet with the native stats (distance, time, speed, elevation, charts, footprints). The presenter
 * loads the data into the view model; the fragments show it. Title, sport type and description are
 * edited in EditTripLocalFragment / EditTripRemoteFragment; the 3D replay and its video export open
 * over the map.
 */
class TripDetailActivityV3 : AppCompatActivity(), ITripDetailView, ExportTrackOptionsDialog.Host, View.OnClickListener {

    /**
     * Intent extra keys; EXTRA_TRACK_ID is also the key of the result that updateFavoriteState
     * sets.
     */
    companion object {
        private const val TAG = "TripDetailActivityV3"
        const val EXTRA_TRACK_ID = "trackId"
        const val EXTRA_IS_LOCAL = "isLocal"
        const val EXTRA_FROM = "from"
        const val EXTRA_FROM_REPORT = "fromReport"

        @JvmStatic
        @JvmOverloads
        fun createIntent(context: Context, trackId: Long, isLocal: Boolean, from: String? = null): Intent =
            Intent(context, TripDetailActivityV3::class.java)
                .putExtra(EXTRA_TRACK_ID, trackId)
                .putExtra(EXTRA_IS_LOCAL, isLocal)
                .putExtra(EXTRA_FROM, from)

        @JvmStatic
        @JvmOverloads
        fun start(context: Context?, trackId: Long, isLocal: Boolean, from: String? = null) {
            // A null context makes the call a no-op.
            context ?: return
            val intent = createIntent(context, trackId, isLocal, from)
            // Starting an activity from a non-Activity context, such as the application context,
            // needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /** Opened after an import report: back returns to the report's caller. */
        @JvmStatic
        fun startThisActivityFromReport(activity: Activity, trackId: Long, isLocal: Boolean) {
            activity.startActivity(createIntent(activity, trackId, isLocal, "report").putExtra(EXTRA_FROM_REPORT, true))
        }

        @JvmField
        val navigator = Navigator()
    }

    /** Entry for list items: a favorite (collected) track is a cloud track, the others are local. */
    class Navigator {
        fun openDetail(context: Context, trackId: Long, isFavorite: Boolean) {
            // A favorite opens as a cloud track (isLocal false); any other id opens as a local
            // track.
            start(context, trackId, !isFavorite)
        }
    }

    /**
     * Set in onCreate and read by the fragments; reading it before onCreate throws, since it is
     * lateinit.
     */
    lateinit var viewModel: TripDetailXViewModel
        private set
    /**
     * Becomes null in onDestroy, so every presenter call below goes through ?. and does nothing
     * after that.
     */
    var presenter: TripDetailPresenterV3? = null
        private set
    var realm: Realm? = null
        private set
    var mapFragment: TripDetailAMapFragmentV3? = null
        private set

    /**
     * Read from the intent on each access; a missing extra yields 0.
     */
    val extraTrackId: Long get() = intent.getLongExtra(EXTRA_TRACK_ID, 0L)
    /**
     * True until onCreate reads the extra, and the same default applies when the intent lacks it.
     */
    private var isLocal = true

    private lateinit var titleView: TextView
    private lateinit var messageView: TextView
    private lateinit var sheet: LinearLayout
    private var sheetBehavior: WebViewBottomSheetBehavior<LinearLayout>? = null
    private var overlayContainerId = View.NO_ID
    private var bottomInset = 0
    /**
     * In-memory copy of the debug messages, capped in appendDebugLog.
     */
    private val debugLog = StringBuilder()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before anything else, because the view model init, the title observers and the
        // editor choice all depend on it.
        isLocal = intent.getBooleanExtra(EXTRA_IS_LOCAL, true)
        val trackId = extraTrackId
        // Must come before the fragment transactions, which need the generated container ids, and
        // before the observers, which write to titleView.
        buildContent()

        viewModel = ViewModelProvider(this)[TripDetailXViewModel::class.java]
        viewModel.init(trackId, isLocal)
        realm = SixfootRealm.getInstance().getRealm()
        presenter = TripDetailPresenterV3(this, viewModel, realm)

        // Both observers stay registered, but only the one matching the track source writes the
        // title; a null track or detail sets it to empty.
        viewModel.localTrack.observe(this) { track -> if (isLocal) titleView.text = track?.name.orEmpty() }
        viewModel.trackDetail.observe(this) { detail -> if (!isLocal) titleView.text = detail?.name.orEmpty() }
        // Only a true value opens the editor; false or null does nothing.
        viewModel.editTripInfo.observe(this) { open -> if (open == true) openEditor() }

        // On a fresh start both fragments are added. After recreation the fragment manager has
        // already restored them, so only the map fragment reference is looked up again, and it
        // stays null if no TripDetailAMapFragmentV3 is found.
        if (savedInstanceState == null) {
            val map = TripDetailAMapFragmentV3()
            // commitNow runs the transaction before returning, so both fragments are added before
            // refreshTrip starts the loads.
            supportFragmentManager.beginTransaction()
                .replace(mapContainerId, map)
                .replace(statsContainerId, TripDetailNativeStatsFragment())
                .commitNow()
            mapFragment = map
        } else {
            mapFragment = supportFragmentManager.findFragmentById(mapContainerId) as? TripDetailAMapFragmentV3
        }
        // Runs on every creation, recreation included, so the data is loaded again each time.
        refreshTrip()
    }

    /**
     * Filled by buildContent with generated ids; they are View.NO_ID until then.
     */
    private var mapContainerId = View.NO_ID
    private var statsContainerId = View.NO_ID

    private fun buildContent() {
        val root = CoordinatorLayout(this)
        // With no XML layout, each container gets a generated id so fragments can be placed into
        // it.
        val mapContainer = FrameLayout(this).apply { id = View.generateViewId() }
        mapContainerId = mapContainer.id
        root.addView(mapContainer, CoordinatorLayout.LayoutParams(MATCH, MATCH))

        sheet = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // The opaque white background hides the map behind the sheet.
            setBackgroundColor(0xFFFFFFFF.toInt())
        }
        titleView = TextView(this).apply {
            textSize = 18f
            setPadding(32, 24, 32, 8)
            setOnClickListener(this@TripDetailActivityV3)
            // A long press on the title opens the same export dialog as the 导出 action.
            setOnLongClickListener { showExportOptions(); true }
        }
        messageView = TextView(this).apply { setPadding(32, 0, 32, 8); visibility = View.GONE }
        val stats = FrameLayout(this).apply { id = View.generateViewId() }
        statsContainerId = stats.id
        sheet.addView(titleView, LinearLayout.LayoutParams(MATCH, WRAP))
        sheet.addView(actionRow(), LinearLayout.LayoutParams(MATCH, WRAP))
        sheet.addView(messageView, LinearLayout.LayoutParams(MATCH, WRAP))
        sheet.addView(stats, LinearLayout.LayoutParams(MATCH, MATCH))
        val behavior = WebViewBottomSheetBehavior<LinearLayout>().apply {
            // The collapsed sheet shows 45% of the screen height, so a 2000 px screen gives a peek
            // of 900 px.
            peekHeight = (resources.displayMetrics.heightPixels * 0.45f).toInt()
            // The sheet is not hideable, so it never drops below its peek height.
            isHideable = false
        }
        sheetBehavior = behavior
        // Putting the behavior on the layout params lets the CoordinatorLayout drive the sheet's
        // dragging and states.
        root.addView(sheet, CoordinatorLayout.LayoutParams(MATCH, MATCH).apply { this.behavior = behavior })

        // Added last, so it draws above the map and the sheet; play3D and openTrackVideo put their
        // fragments here.
        val overlay = FrameLayout(this).apply { id = View.generateViewId() }
        overlayContainerId = overlay.id
        root.addView(overlay, CoordinatorLayout.LayoutParams(MATCH, MATCH))
        setContentView(root)
    }

    /** The sheet's actions: share, comments, full analysis, 3D replay, navigation, export, sync, continue recording, delete. */
    private fun tripActions() = linkedMapOf<String, () -> Unit>(
        "分享" to { shareTrip() },
        "评论" to { presenter?.showComment(supportFragmentManager) },
        "完整分析" to { openFullAnalysis() },
        "3D回放" to { play3D() },
        "导航" to { presenter?.startNavigation(this, extraTrackId) },
        "导出" to { showExportOptions() },
        "同步" to { presenter?.upload(this, false) },
        "续记" to { presenter?.continueRecordTrip(this) },
        "删除" to { confirmDelete() },
    )

    private fun actionRow(): View {
        val row = LinearLayout(this)
        // Buttons follow the map's insertion order, which is the same order showMoreTripDialog
        // lists.
        for ((label, action) in tripActions()) {
            row.addView(TextView(this).apply {
                text = label
                setPadding(24, 8, 24, 8)
                setOnClickListener { action() }
            })
        }
        // The horizontal scroll lets all nine labels fit on narrow screens.
        return android.widget.HorizontalScrollView(this).apply { addView(row) }
    }

    /** The "more" button of the data-binding layout: the same actions as a list. */
    fun showMoreTripDialog(view: View) {
        val actions = tripActions()
        // Item i runs values.elementAt(i), which matches keys[i] because the linked map keeps one
        // insertion order for both keys and values.
        AlertDialog.Builder(this).setItems(actions.keys.toTypedArray()) { _, i -> actions.values.elementAt(i)() }.show()
    }

    /** 分享: the poster sheet (templates, save to album, link, template editor). */
    fun shareTrip() {
        // DialogFragment.show after the state is saved would throw IllegalStateException, so the
        // request is dropped instead.
        if (supportFragmentManager.isStateSaved) return
        ShareTrackBottomSheetFragment().show(supportFragmentManager, ShareTrackBottomSheetFragment.TAG)
    }

    /** The sheet's 分享链接: the track's web page through the share board. */
    fun shareLink() { presenter?.shareTrip(this) }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The template editor's answer: the picked template goes into the poster state; the sheet reopens.
        val result = ShareTrackSheetHostDelegate.handleEditorResult(viewModel, requestCode, resultCode, data) {}
        // Both flags are checked independently, so one result can both reopen the poster sheet and
        // start the link share.
        if (result.reopenSheet) shareTrip()
        if (result.openLegacyShare) shareLink()
    }
    fun downloadTrip() { presenter?.asyncSaveTrip(true, false) }

    private fun confirmDelete() {
        // Nothing is deleted until the positive button is pressed; the presenter then answers
        // through the delete callbacks near the end, and success closes the screen.
        AlertDialog.Builder(this)
            .setMessage("确定删除该行程吗？")
            .setPositiveButton("删除") { _, _ -> presenter?.deleteTrip() }
            .setNegativeButton("取消", null)
            .show()
    }

    /** The full-screen speed/elevation analysis reads the track from AnalysisFragment's shared fields. */
    private fun openFullAnalysis() {
        // These static fields must be set before startActivity, because the analysis reads them
        // rather than intent extras. A later call overwrites them, and points not loaded yet are
        // passed as null.
        AnalysisFragment.trackId = extraTrackId
        AnalysisFragment.isLocalTrack = isLocal
        AnalysisFragment.gpsPoints = viewModel.gpsPoints.value
        AnalysisFragment.wayPoints = viewModel.wayPoints.value
        startActivity(Intent(this, FullAnalysisActivity::class.java))
    }

    // ---- called by fragments ----
    fun getBottomSheetBehavior(): BottomSheetBehavior<*>? = sheetBehavior
    fun getBottomInset(): Int = bottomInset

    fun appendDebugLog(message: String) {
        Log.d(TAG, message)
        // Logcat gets every message, but the buffer stops growing once it holds 64,000 characters;
        // the message that crosses the limit is still appended whole.
        if (debugLog.length < 64_000) debugLog.append(message).append('\n')
    }

    /** Reloads the trip: info, points, footprints and reference status. */
    fun refreshTrip() {
        // Starts four separate loads; once the presenter is gone after onDestroy, the call does
        // nothing.
        presenter?.apply {
            loadTripInfo()
            loadTripPoints()
            loadFootprints()
            loadTripReferenceStatus()
        }
    }

    fun loadPoints() {
        presenter?.loadTripPoints()
    }

    fun pressBack() {
        onBackPressedDispatcher.onBackPressed()
    }

    /** Centres the map on a point the H5 page names (start / end) and marks it. */
    fun showLocationPoint(latitude: Double, longitude: Double, name: String) {
        // Does nothing until the map fragment and its map exist; each call adds another marker and
        // keeps the earlier ones.
        val map = mapFragment?.aMap ?: return
        val position = LatLng(latitude, longitude)
        map.addMarker(MarkerOptions().position(position).title(name))
        map.animateCamera(CameraUpdateFactory.newLatLng(position))
    }

    fun toggleDistanceDetail(expand: Boolean) {
        sheetBehavior?.state = if (expand) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED
    }

    fun openAddFootprint() {
        openEditor()
    }

    /** More menu of a footprint in the stats list: delete it (by its position in the current list). */
    fun showFootprintMoreMenu(footprintId: Int, resolveId: () -> Int?) {
        AlertDialog.Builder(this)
            .setItems(arrayOf("删除")) { _, _ ->
                val id = (resolveId() ?: return@setItems).toLong()
                val position = if (isLocal) {
                    viewModel.localFootprints.value?.indexOfFirst { it.id.toLong() == id } ?: -1
                } else {
                    viewModel.remoteFootprints.value?.indexOfFirst { it.id.toLong() == id } ?: -1
                }
                if (position >= 0) presenter?.deleteFootprint(position)
            }
            .show()
    }

    fun bindFootprintTrack(trackId: Long, subtitle: String?) {
        appendDebugLog("bindFootprintTrack: trackId=$trackId, subtitle=$subtitle")
    }

    fun recordNativeStats(tripId: Long, stateKey: String, metrics: TrackDetailMetrics) {
        appendDebugLog("recordNativeStats: tripId=$tripId, key=$stateKey")
    }

    /**
     * A sheet that is dragging or settling counts as not expanded.
     */
    fun isWebExpanded(): Boolean = sheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED

    fun collapseWeb() = toggleDistanceDetail(false)

    /** "Add footprint" from the H5 page of a local trip. */
    fun addFootprint() = openAddFootprint()

    /** The H5 page's footprint divider: shows the stats sheet with the footprint list. */
    fun showFootprintDivider(index: Int) {
        appendDebugLog("showFootprintDivider: $index")
        toggleDistanceDetail(true)
    }

    fun showExportOptions() {
        // kmzEnabled is set before show; the chosen format comes back to onExportFormatSelected on
        // this screen as the dialog's Host.
        ExportTrackOptionsDialog().apply { kmzEnabled = true }.show(supportFragmentManager, "ExportTrackOptionsDialog")
    }

    override fun onExportFormatSelected(format: ExportTrackOptionsDialog.Format) {
        // A choice that arrives after onDestroy is ignored.
        val p = presenter ?: return
        when (format) {
            ExportTrackOptionsDialog.Format.GPX -> p.exportGPX()
            ExportTrackOptionsDialog.Format.KML_TRACK -> p.exportKML(1)
            ExportTrackOptionsDialog.Format.KML_PATH -> p.exportKML(2)
            ExportTrackOptionsDialog.Format.KMZ -> p.exportKMZ()
            ExportTrackOptionsDialog.Format.KMX -> p.exportKMX()
        }
    }

    /** The favourite state of the track changed here: the opener learns it through the result. */
    fun updateFavoriteState(trackId: Long, isFavorite: Boolean, favoriteTimes: Int) {
        // setResult only stores the result, and the opener receives it when the screen finishes;
        // finishWithResult later replaces it with a result that carries no data.
        setResult(RESULT_OK, Intent().putExtra(EXTRA_TRACK_ID, trackId).putExtra("isFavorite", isFavorite)
            .putExtra("favoriteTimes", favoriteTimes))
    }

    fun onCommentPosted() = refreshTrip()
    fun onCommentDeleted() = refreshTrip()

    fun openOfflineMap() {
        presenter?.downloadMap(this, null)
    }

    /** Opens the 3D replay over the map. */
    fun play3D() {
        // The tag "track3d" is what closeTrack3D looks up to remove the replay.
        showOverlay(Track3DFragmentFactory.createFragment(), "track3d")
    }

    /**
     * The 3D replay's input: this track's points (the stored GPS rows of a local track, the
     * waypoint rows of a cloud track, both as [time, lat, lng, altitude, km/h, distance, line type])
     * and its detail stats; null until they are loaded.
     */
    internal fun getTrack3DSource(): Track3DPayloadBuilder.Input? {
        // Each of these is assigned once, in whichever branch runs; each branch returns null while
        // its data is not loaded yet.
        val rawPoints: List<DoubleArray>
        val stats: TrackDetailFieldSource
        val title: String?
        val sportType: String?
        val checkpoints: List<Track3DCheckpoint>
        if (isLocal) {
            val track = viewModel.localTrack.value ?: return null
            // Speed is multiplied by 3.6 to go from m/s to km/h, so 5 m/s becomes 18 km/h.
            rawPoints = viewModel.gpsPoints.value?.map {
                doubleArrayOf(
                    it.time.toDouble(), it.latitude, it.longitude, it.altitude, it.speed * 3.6,
                    it.distance.toDouble(), it.processedLineType.toDouble()
                )
            } ?: return null
            // processedTrack may still be null here.
            stats = buildLocalTrackDetail(track, viewModel.processedTrack.value)
            title = track.name
            sportType = track.sportType
            // The stored kind is not carried over: a null content type counts as a picture, whose
            // file the replay loads from the footprint's local path (else its uploaded copy).
            checkpoints = viewModel.localFootprints.value.orEmpty().map {
                Track3DCheckpoint(
                    lat = it.latitude, lng = it.longitude, altitudeM = it.altitude, label = it.address,
                    id = it.id.toString(), text = it.description, imageUri = it.localFilePath,
                    localTrackId = it.trackId, fallbackImageUri = it.serviceUrl
                )
            }
        } else {
            val detail = viewModel.trackDetail.value ?: return null
            // Cloud points are already stored as row arrays, so they are passed through unchanged.
            rawPoints = viewModel.displayPoints.value ?: return null
            stats = buildRemoteTrackDetail(detail, null, extraTrackId)
            title = detail.name
            sportType = detail.activity
            checkpoints = viewModel.remoteFootprints.value.orEmpty().map {
                Track3DCheckpoint(
                    lat = it.latitude, lng = it.longitude, altitudeM = it.altitude, label = it.place_name,
                    contentType = it.content_type, id = it.id.toString(), text = it.title ?: it.content,
                    imageUri = it.gallery_url, thumbnailUri = it.thumbnail_url
                )
            }
        }
        // sessionId is a new random UUID on each call, so each opened replay gets its own session;
        // low-RAM devices are flagged for the builder.
        return Track3DPayloadBuilder.Input(
            trackId = extraTrackId,
            title = title,
            sportType = sportType,
            sourceType = if (isLocal) "local" else "remote",
            rawPoints = rawPoints,
            stats = stats,
            isLowMemoryDevice = getSystemService(ActivityManager::class.java)?.isLowRamDevice == true,
            checkpoints = checkpoints,
            sessionId = UUID.randomUUID().toString()
        )
    }

    /** Closes the 3D replay opened by play3D. */
    fun closeTrack3D() {
        // No-op when no replay is open; commitAllowingStateLoss lets the removal run even after
        // the state is saved.
        supportFragmentManager.findFragmentByTag("track3d")?.let {
            supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
    }

    fun openTrackVideo() {
        showOverlay(TrackVideoExportFragment(), "trackVideo")
    }

    fun closeTrackVideo() {
        // The same removal as closeTrack3D, found by the "trackVideo" tag.
        supportFragmentManager.findFragmentByTag("trackVideo")?.let {
            supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
    }

    /**
     * replace swaps out whichever overlay is showing, and addToBackStack makes Back pop the
     * overlay before leaving the screen.
     */
    private fun showOverlay(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction()
            .replace(overlayContainerId, fragment, tag)
            .addToBackStack(tag)
            .commit()
    }

    private fun openEditor() {
        // The editor matches the track source, and each kind is shown under its own tag.
        val editor = if (isLocal) EditTripLocalFragment() else EditTripRemoteFragment()
        editor.show(supportFragmentManager, if (isLocal) EditTripLocalFragment.TAG else EditTripRemoteFragment.TAG)
        // Hands false back to the view model's edit request once the editor is shown.
        viewModel.requestEditTripInfo(false)
    }

    /** Called by the presenter after the local trip row is loaded. */
    fun onLocalTripLoaded() {
        appendDebugLog("local trip loaded: ${viewModel.localTrack.value?.name}")
    }

    /** Clicks the screen hands on here (the map fragment takes this screen as its click listener): the title opens the trip's editor. */
    override fun onClick(v: View) {
        // Only the title reacts; clicks from any other view passed here are ignored.
        if (v === titleView) presenter?.editTripInfo(this)
    }

    override fun onDestroy() {
        // The presenter is detached and dropped first; then any open loading dialog is dismissed
        // so it does not outlive the window.
        presenter?.detach()
        presenter = null
        hideLoading()
        super.onDestroy()
    }

    // ---- ITripDetailView ----
    private var loadingDialog: AlertDialog? = null

    /**
     * A null or empty message hides the status line; any other text shows it.
     */
    private fun showStatus(message: String?) {
        messageView.text = message.orEmpty()
        messageView.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * The callbacks below map onto the status line, the loading dialog, a toast or a debug log
     * line, and several are aliases of one another.
     */
    override fun showEmpty() = showStatus("暂无数据")
    override fun showLoading() = showLoading("加载中")
    override fun showLoading(message: String) {
        // No dialog is shown once the screen is finishing; any open dialog is dismissed first, so
        // at most one loading dialog exists.
        if (isFinishing) return
        loadingDialog?.dismiss()
        loadingDialog = AlertDialog.Builder(this).setMessage(message).setCancelable(false).show()
    }
    override fun hideLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }
    override fun dismissLoading() = hideLoading()
    override fun showMessage(message: String) = ToastGlobal.showToast(message)
    override fun showToast(message: String) = ToastGlobal.showToast(message)
    override fun showErrorMessage(message: String) = ToastGlobal.showToast(message)
    override fun showLoadingMessage(message: String) = showLoading(message)
    override fun showLoadingView() = showStatus("加载中…")
    override fun hideLoadingView() = showStatus(null)
    /**
     * Both delete callbacks close the screen with RESULT_OK.
     */
    override fun onTripDeleted() = finishWithResult()
    override fun deleteTripSuccess() = finishWithResult()
    override fun deleteTripFailed() = ToastGlobal.showToast("删除失败")
    override fun onTrackLoaded() = showStatus(null)
    override fun onLoadTrackFailed() = showStatus("行程加载失败")
    override fun generateThumbnail() = appendDebugLog("generateThumbnail")
    override fun onFootprintDeleted(position: Int) = refreshTrip()
    override fun onFootprintDeleteFailed() = ToastGlobal.showToast("删除失败")
    /**
     * Update and export results also close any loading dialog, and a successful update reloads the
     * trip.
     */
    override fun onFootprintUpdated(type: Int, address: String?, description: String?) { hideLoading(); refreshTrip() }
    override fun onFootprintUpdateFailed() { hideLoading(); ToastGlobal.showToast("保存失败") }
    override fun onFileExported(path: String) { hideLoading(); ToastGlobal.showToast("已导出：$path") }
    override fun showTripLoading() = showStatus("加载中…")
    override fun showTripLoadError() = showStatus("行程加载失败，请重试")
    override fun showPointsLoading() = appendDebugLog("points loading")
    override fun onPointsLoaded() = appendDebugLog("points loaded")
    override fun showPointsLoadError() = showStatus("轨迹点加载失败，请重试")
    override fun showPendingFootprints(count: Int) = showStatus("${count}个脚印等待上传")
    override fun showUnsyncedFootprints(count: Int) = showStatus("${count}个脚印未同步")
    override fun onUploadFinished(webTrackId: Long) = ToastGlobal.showToast("上传成功")
    override fun toast(message: String) = ToastGlobal.showToast(message)
    override fun showLoadingDialog(message: String) = showLoading(message)
    override fun hideLoadingDialog() = hideLoading()
    override fun showError(message: String) = ToastGlobal.showToast(message)
    override fun onFootprintRemoved(position: Int) = onFootprintDeleted(position)
    override fun onExportFileWritten(path: String) = onFileExported(path)
    override fun onFootprintsLoaded(isSync: Boolean) = appendDebugLog("footprints loaded, sync=$isSync")
    override fun onExportStarted() = showLoading("导出中")
    override fun onFootprintsLoadFailed() = appendDebugLog("footprints load failed")
    override fun onFootprintsSynced() = appendDebugLog("footprints synced")
    override fun onTripNotFound() = showStatus("该行程不存在")
    override fun onThumbnailMissing() = generateThumbnail()

    /**
     * The loading dialog is dismissed first; then RESULT_OK without data is set before finish so
     * the opener receives it.
     */
    private fun finishWithResult() {
        hideLoading()
        setResult(RESULT_OK)
        finish()
    }
}

/**
 * File-private shorthands for the layout params used in buildContent.
 */
private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT
