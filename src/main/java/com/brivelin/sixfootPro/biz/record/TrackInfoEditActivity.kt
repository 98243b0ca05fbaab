/*
 * Edits one trip's name, rich-text description, sport type, access type, difficulty and cover,
 * then saves it. It reads the trip once from the shared TripDataInstance holder. A local Realm
 * track takes precedence over the remote ResponseTrackDetail in every branch. Local edits are
 * written in Realm transactions and pushed back into the holder's value. Remote edits are handed
 * to TripEditPresenter, which reports back through the ITripEditView callbacks. Fields are filled
 * and listeners bound only in a callback posted 500 ms after onCreate, so controls do nothing
 * until then.
 */
package com.brivelin.sixfootPro.biz.record

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RadioButton

import com.example.common_lib.BaseApp
import com.soundcloud.android.crop.Crop
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.lib.base.BaseActivity
import com.brivelin.sixfoot.lib.bean.GlobalInfo
import com.brivelin.sixfoot.lib.glide.GlideUtils
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.richeditor.RichTextFrameLayout
import com.brivelin.sixfootPro.biz.VipInfoManager
import com.brivelin.sixfootPro.biz.trip.impl.TripEditPresenter
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import com.brivelin.sixfootPro.biz.trip.view.ITripEditView
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMRecordStatusTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v2.common.dialog.iOSDialogBuilder
import com.brivelin.v3.router.RouterHelper

import kotlinx.android.synthetic.main.pro_activity_track_info_edit.*

import java.io.File
import java.util.HashMap

class TrackInfoEditActivity : BaseActivity(), View.OnClickListener,
        RouteAuthTypePickerDialog.SportTypeItemClickCallback,
        TrackTypePickerDialog.SportTypeItemClickCallback,
        ITripEditView {


    /**
     * The difficulty constants are positions in difficultyArrayValue, with easy as the literal 0,
     * so their values must follow the order of that resource array.
     */
    companion object {
        val infoTag = "info"
        val difficultyNormal = 1
        val difficultyExpert = 4
        val difficultyHard = 2
        val difficultyHarder = 3
        /**
         * Request code of the end-of-trip start (4) and the result code a saved trip comes back
         * with (3), as the record screen matches them in onActivityResult.
         */
        val requestCode = difficultyExpert
        val resultCode = difficultyHarder
        fun start(context: Context) {
            context.startActivity(Intent(context, TrackInfoEditActivity::class.java))
        }
        /**
         * The request code passed here is difficultyExpert, the same value as requestCode, so the
         * caller can match it.
         */
        fun start(activity: Activity, endTrip: Boolean) {
            activity.startActivityForResult(Intent(activity, TrackInfoEditActivity::class.java).apply {
                putExtra("endTrip", endTrip)
            }, TrackInfoEditActivity.difficultyExpert)
        }
    }

    /**
     * Display names, index-aligned with sportTypeItemsValue; the same position picks the name
     * shown and the value stored.
     */
    var sportTypeNames: Array<String>? = null
        private set
    lateinit var sportTypeItemsValue: Array<String>
    lateinit var difficultyArrayValue: Array<String>
    /**
     * Taken from the shared holder rather than from the track, and used in saveTrack to look up
     * the Realm track and its footprints.
     */
    private var tripId = 0L
    private var trackDetail: ResponseTrackDetail? = null
    private var presenter: TripEditPresenter? = null;
    var track: RMTrackTable? = null
    private var endTrip: Boolean = false
    /**
     * Set only after a crop succeeds; it gates whether coverPath is written by saveTrack or sent
     * by showSaving.
     */
    private var coverChanged: Boolean = false
    private var coverPath: String? = null
    private lateinit var richTextFrameLayout: RichTextFrameLayout

    override fun onClick(view: View?) {
        when (view) {
            btnClose -> {
                finish()
            }
            btnSave -> {
                saveTrack()
            }
            llTrackType -> {
                TrackTypePickerDialog().show(supportFragmentManager, null)
            }
            llRouteAuthType -> {
                RouteAuthTypePickerDialog().show(supportFragmentManager, null)
            }
            llChoseCover -> {
                Crop.pickImage(this@TrackInfoEditActivity)
            }
        }
    }

    /**
     * Every edit path checks this first, so when a local track exists, trackDetail is used only by
     * setSportType and updateRouteAuth, which update both.
     */
    private fun hasTrack() = track != null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pro_activity_track_info_edit)
        // The three values are read once here; later changes to the holder are not reflected until
        // the activity is recreated.
        tripId = TripDataInstance.getInstance().trackId
        trackDetail = TripDataInstance.getInstance().trackDetail.value
        track = TripDataInstance.getInstance().trackTable.value

        toolbarTitle.text = "行程编辑"

        // The value and name arrays come from another module's resources and must stay
        // index-aligned with the picker positions and with each other.
        sportTypeNames = resources.getStringArray(com.velneria.ads.R.array.trackSportTypeName)
        sportTypeItemsValue = resources.getStringArray(com.velneria.ads.R.array.trackSportTypeValue)
        difficultyArrayValue = resources.getStringArray(com.velneria.ads.R.array.trackDifficultyValue)
        presenter = TripEditPresenter(this)
        endTrip = intent.getBooleanExtra("endTrip", false);

        // The fragment is added on a first start and found again after recreation;
        // populateTrack, populateDetail and saveTrack read the lateinit field.
        if (savedInstanceState == null) {
            richTextFrameLayout = RichTextFrameLayout()
            supportFragmentManager.beginTransaction()
                    .add(R.id.frameRichTextContainer, richTextFrameLayout)
                    .commit()
        } else {
            richTextFrameLayout = supportFragmentManager
                    .findFragmentById(R.id.frameRichTextContainer) as RichTextFrameLayout
        }
        // FragmentTransaction.commit() is asynchronous, so the delay gives the editor fragment
        // time to attach before setEditorHtml is called. Binding listeners after populating means
        // the initial radio check does not trigger setDifficulty.
        toolbarTitle.postDelayed({
            if (hasTrack()) {
                track?.let {
                    populateTrack(it)
                }
            } else {
                trackDetail?.let {
                    populateDetail(it)
                }
            }
            bindListeners()
        }, 500)

    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.loadData();
    }

    /**
     * An unknown sport type falls back to the last entry. For example, with 8 values and a missing
     * type, indexOf gives -1 and index 7 is shown. An unknown difficulty checks the first button.
     * is_public is used directly as an index into trackAuthType, so it must lie within that array.
     */
    private fun populateTrack(t: RMTrackTable) {
        trackName.setText(t.name)
        richTextFrameLayout.setEditorHtml(t.description)
        //行程类型
        with(t.sportType) {
            if (!TextUtils.isEmpty(this)) {
                sportTypeItemsValue.asList().indexOf(this).let {
                    val typeIndex = if (it < 0) {
                        sportTypeItemsValue.size - 1
                    } else {
                        it
                    }
                    showTrackType(sportTypeNames!![typeIndex])
                }
            }
        }
        //行程权限
        resources.getStringArray(R.array.trackAuthType)
                .run {
                    routeAuthType.setText(this[t.is_public])
                }

        //行程难度
        with(t.sportDifficult) {
            if (!TextUtils.isEmpty(this)) {
                difficultyArrayValue.asList().indexOf(this).let {
                    val diffIndex = if (it < 0) {
                        0
                    } else {
                        it
                    }
                    (rdgDifficult.getChildAt(diffIndex) as RadioButton).isChecked = true

                }
            }
        }
        //封面
        t.coverImage?.let {
            GlideUtils.loadImage(it, ivCover)
        }
        updateCoverView()
    }

    /**
     * The saved cover decides the look: an empty coverImage or sketch_url shows the add tip. A
     * pending coverPath then overrides that. For example, a track with no cover after a successful
     * crop first hides ivCover, then the last block shows it.
     */
    private fun updateCoverView() {
        if (track != null) {
            if (!TextUtils.isEmpty((track as RMTrackTable).coverImage)) {
                tvAddCoverTip.visibility = View.GONE
                ivCover.visibility = View.VISIBLE
                ivAddCover.setImageResource(R.drawable.icon_trip_cover2_edit)
            } else {
                tvAddCoverTip.visibility = View.VISIBLE
                ivCover.visibility = View.GONE
                ivAddCover.setImageResource(R.drawable.icon_trip_cover_edit)
            }
        } else if (trackDetail != null) {
            if (TextUtils.isEmpty((trackDetail as ResponseTrackDetail).sketch_url)) {
                tvAddCoverTip.visibility = View.VISIBLE
                ivCover.visibility = View.GONE
                ivAddCover.setImageResource(R.drawable.icon_trip_cover_edit)
            } else {
                tvAddCoverTip.visibility = View.GONE
                ivCover.visibility = View.VISIBLE
                ivAddCover.setImageResource(R.drawable.icon_trip_cover2_edit)
            }
        }
        if (coverPath != null) {
            tvAddCoverTip.visibility = View.GONE
            ivCover.visibility = View.VISIBLE
            ivAddCover.setImageResource(R.drawable.icon_trip_cover2_edit)
        }

    }

    /**
     * Unlike populateTrack, an unknown sport type or difficulty leaves the control unchanged
     * instead of falling back, and sketch_url is loaded even when empty.
     */
    private fun populateDetail(trip: ResponseTrackDetail) {
        trackName.setText(trip.name)
        richTextFrameLayout.setEditorHtml(trip.story)
        //行程类型
        with(trip.activity) {
            if (!TextUtils.isEmpty(this)) {
                sportTypeItemsValue.asList().indexOf(this).apply {
                    if (this >= 0) {
                        showTrackType(sportTypeNames!![this])
                    }
                }
            }
        }
        //行程权限
        resources.getStringArray(R.array.trackAuthType)
                .run {
                    routeAuthType.setText(this[trip.is_public])
                }
        //行程难度
        with(trip.difficulty) {
            if (!TextUtils.isEmpty(this)) {
                difficultyArrayValue.asList().indexOf(this).apply {
                    if (this >= 0) {
                        (rdgDifficult.getChildAt(this) as RadioButton).isChecked = true
                    }
                }
            }
        }
        //封面
        GlideUtils.loadImage(trip.sketch_url, ivCover)
        updateCoverView()
    }

    private fun bindListeners() {
        btnClose.setOnClickListener(this)
        btnSave.setOnClickListener(this)
        llTrackType.setOnClickListener(this)
        llRouteAuthType.setOnClickListener(this)
        action_undo2.setOnClickListener(this)
        action_redo2.setOnClickListener(this)
        action_bold2.setOnClickListener(this)
        action_insert_image2.setOnClickListener(this)
        llChoseCover.setOnClickListener(this)

        // Each check change is applied immediately. For a local track it commits a Realm
        // transaction at once, so closing without saving does not undo it.
        rdgDifficult.setOnCheckedChangeListener { _, checkId ->
            when (checkId) {
                R.id.rdb_difficult_easy -> {
                    // Easy maps to index 0 because no constant exists for it.
                    setDifficulty(0)
                }
                R.id.rdb_difficult_normal -> {
                    setDifficulty(difficultyNormal)
                }
                R.id.rdb_difficult_hard -> {
                    setDifficulty(difficultyHard)
                }
                R.id.rdb_difficult_harder -> {
                    setDifficulty(difficultyHarder)
                }
                R.id.rdb_difficult_expert -> {
                    setDifficulty(difficultyExpert)
                }
            }
        }
    }

    /**
     * Local tracks are saved in a single Realm transaction that is committed before the activity
     * finishes. Remote trips are only updated in memory and sent through the presenter.
     */
    private fun saveTrack() {
        if (hasTrack()) {
            val t = track ?: return
            val realm = SixfootRealm.getInstance().realm
            realm.beginTransaction()
            t.name = trackName.text.toString()
            // Runs after the typed name is assigned, so it sees the new name.
            RecordHelper.setDefaultTrackName(t)
            t.description = richTextFrameLayout.getEditorContent()
            // Every local edit in this class sets this same status value 4.
            t.syncStatus = 4

            // When ending a trip, the cover and thumbnail are cleared. The first record-status row
            // is deleted, and the result carrying tripId is set only if such a row existed;
            // otherwise the caller gets no result from here.
            if (endTrip) {
                t.coverImage = null
                t.thumbnailMap = null

                realm.where(RMRecordStatusTable::class.java).findFirst()?.let {
                    it.deleteFromRealm()
                    setResult(difficultyHarder, intent.putExtra("tripId", t.trackId))
                }
            }
            // Comes after the end-trip clearing, so a newly cropped cover replaces the null
            // written above.
            if (coverChanged) {
                t.coverImage = coverPath
                t.syncStatus = 4
            }
            // Footprints are reset only if a track with tripId exists in Realm. Every footprint
            // with that id gets isContinue 0.
            realm.where(RMTrackTable::class.java)
                    .equalTo("trackId", tripId)
                    .findFirst()?.let {
                        realm.where(RMFootprintTable::class.java)
                                .equalTo("trackId", tripId)
                                .findAll()
                                .forEach {
                                    it.isContinue = 0
                                }
                    }
            realm.commitTransaction()
            realm.close()
            // Published after the commit and close, so the holder sees the saved field values.
            TripDataInstance.getInstance().trackTable.value = t
            finish()
        } else {
            trackDetail?.let {
                it.name = trackName.text.toString()
                it.story = richTextFrameLayout.getEditorContent()
                if (coverChanged) {
                    // modified is marked here only for a cover change; showSaving marks it in the
                    // other case.
                    it.modified = true
                    it.sketch_url = coverPath
                }
                // Remote trips are not finished here; the presenter reports back through
                // showSaving or onCoverUpdated.
                presenter?.showTrackEdit(it)
            }
        }
    }

    /**
     * 显示行程类型
     */
    private fun showTrackType(s: String) {
        // Names may carry line breaks for the picker layout; these are removed before showing the
        // name in the single-line label.
        val trackTypeName = s.replace("\n", "")
        trackType.setTextWithIcon(trackTypeName)
    }

    /**
     * The argument is a position in difficultyArrayValue. For example, hard passes 2 and stores
     * difficultyArrayValue[2]. For a remote trip only the in-memory detail changes, and it is sent
     * on save.
     */
    private fun setDifficulty(difficulty: Int) {
        val difficultyStr = difficultyArrayValue[difficulty]
        if (hasTrack()) {
            track?.let {
                val realm = SixfootRealm.getInstance().realm
                realm.beginTransaction()
                it.sportDifficult = difficultyStr
                it.syncStatus = 4
                realm.commitTransaction()
                realm.close()
                TripDataInstance.getInstance().trackTable.value = it
            }
        } else {
            trackDetail?.difficulty = difficultyStr
        }
    }

    /**
     * Unlike setDifficulty, the remote detail is updated whether or not a local track exists.
     */
    private fun setSportType(sportType: Int) {
        val typeStr = sportTypeItemsValue[sportType]
        if (hasTrack()) {
            track?.let {
                val realm = SixfootRealm.getInstance().realm
                realm.beginTransaction()
                it.sportType = typeStr
                it.syncStatus = 4
                realm.commitTransaction()
                realm.close()
                TripDataInstance.getInstance().trackTable.value = track
            }
        }
        trackDetail?.let {
            it.activity = typeStr
        }
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        dismissLoadingDialog()
    }

    /**
     * Called by the presenter after a remote save. With a new cover, it hands off to saveTrackName
     * and returns without finishing; onCoverUpdated finishes later. Otherwise it marks the shared
     * detail modified, closes the dialog and finishes.
     */
    override fun showSaving() {
        trackDetail?.let {
            TripDataInstance.getInstance().trackDetail.value = it
        }
        if (coverChanged) {
            trackDetail?.let {
                presenter?.saveTrackName(
                        it.id, coverPath
                )
                return
            }
        }
        // apply returns the same object, or null when the holder is empty, and assigning it back
        // publishes the change again.
        TripDataInstance.getInstance().trackDetail.value?.apply {
            modified = true
        }.let {
            TripDataInstance.getInstance().trackDetail.value = it
        }
        dismissLoadingDialog()
        finish()
    }

    override fun hideSaving() {
        hideLoading()
    }

    override fun showContent() {
        hideLoading()
    }

    override fun showEmpty() {}

    /**
     * This ends the cover branch of showSaving.
     */
    override fun onCoverUpdated() {
        ToastGlobal.showToast("保存成功")
        finish()
    }

    override fun showError() {
        hideLoading()
    }

    /**
     * Position indexes both sport arrays, so the stored value and the label stay paired.
     */
    override fun onItemClick(position: Int, itemValue: String, itemName: String) {
        setSportType(position)
        showTrackType(sportTypeNames!![position])
    }

    /**
     * The cover is picked in two steps. The pick result is cropped square into a new
     * timestamp-named file in filesDir, and the crop result becomes the pending cover. A cancelled
     * pick or crop leaves coverPath and coverChanged unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?) {
        super.onActivityResult(requestCode, resultCode, result)
        if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            val destination = Uri.fromFile(
                    File(
                            filesDir,
                            System.currentTimeMillis().toString() + ".jpg"
                    )
            )
            Crop.of(result?.data, destination)
                    .asSquare().start(this@TrackInfoEditActivity)
        } else if (requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            coverPath = Crop.getOutput(result).path
            val file = File(coverPath!!)
            coverChanged = true
            updateCoverView()
            GlideUtils.loadImage(file, ivCover)
        }
    }

    /**
     * Position 0 is the private option. Non-members get a dialog whose confirm button opens the
     * scheme from the stored global info, if any, and the access type is left unchanged. Every
     * other position, or a member choosing 0, is applied directly.
     */
    override fun onItemClick2(position: Int, itemValue: String?, itemName: String?) {
        if (position == 0) {
            // 私密行程仅对会员开放
            if (!VipInfoManager.isVip(BaseApp.appContext)) {
                iOSDialogBuilder(this)
                        .setTitle("温馨提示")
                        .setSubtitle("私密行程是付费功能, 请购买会员")
                        .setPositiveButton("确定") {
                            val info: GlobalInfo? = EasySharePreference.getGlobalInfo(this)
                            if (info != null) {
                                info.dialogInfo?.scheme?.let {
                                    RouterHelper.openScheme(this, it, HashMap<String, Any>())
                                }
                            }
                        }
                        .setNegativeButton("取消") {
                        }.build()
                        .show()
            } else {
                this@TrackInfoEditActivity.updateRouteAuth(position, itemName)
            }
            return
        }
        this@TrackInfoEditActivity.updateRouteAuth(position, itemName)
    }

    /**
     * The picker position is stored as is_public, matching how populateTrack indexes
     * trackAuthType. A local track is written to Realm at once, and a remote detail is sent to the
     * presenter at once, without waiting for save. The label shows the picked item name.
     */
    private fun updateRouteAuth(isPublic: Int, name: String?) {
        track?.let {
            val realm = SixfootRealm.getInstance().realm
            realm.beginTransaction()
            it.is_public = isPublic
            realm.commitTransaction()
            realm.close()
            TripDataInstance.getInstance().trackTable.value = track
        }
        trackDetail?.let {
            it.is_public = isPublic
            presenter?.updateTrackPublic(it)
        }
        routeAuthType.text = name
    }
}
