/*
 * Edits one footprint's description, altitude and media, in a mode that onCreate picks from the
 * launching intent. With a JSON extra, the text is parsed as a local RMFootprintTable or a server
 * ResponseFootprintDetail, and saving returns the edited object as JSON with "p" and "isLocalData"
 * in the result intent, storing nothing. Without JSON, bindFootprint takes the item at position
 * from TripDataInstance. Local items are then saved or deleted in a Realm transaction; remote ones
 * go through the presenter, whose callbacks close the screen. After each write the shared holder's
 * value is re-assigned to itself so whatever watches it is updated.
 */
package com.brivelin.sixfootPro.biz.record2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.example.common_lib.utils.MyUtils
import com.example.common_lib.utils.StatusBarCompat
import com.google.gson.Gson
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.ActivityFootprintPreviewEditorBinding
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.lib.base.BaseActivity
import com.brivelin.sixfoot.utils.LocationUtils
import com.brivelin.sixfootPro.biz.trip.impl.FootprintEditPresenter
import com.brivelin.sixfootPro.biz.trip.presenter.FootprintMvpPresenter
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import com.brivelin.sixfootPro.biz.trip.view.IFootprintEditView
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.FootprintUtils
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.sixfootPro.utils.TrackDataFormater
import com.brivelin.v2.common.dialog.IOSDialogBuilder

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@NBSInstrumented
class FootprintEditActivityV2 : BaseActivity(), IFootprintEditView {
    // 足迹在列表中的位置
    var position = 0
    /**
     * Remote item, set from intent JSON in bindDetailFromIntent or from the shared list in
     * bindFootprint; null when neither yields one.
     */
    var footprintDetail: ResponseFootprintDetail? = null
    /**
     * Local item, set from intent JSON in bindLocalFootprint or from the shared list in
     * bindFootprint; the save and delete paths branch on whether it is null.
     */
    var localFootprint: RMFootprintTable? = null
    /**
     * Stays null until the delete icon is tapped; every check uses == true, so null and false both
     * keep the media.
     */
    private var imageDeleted: Boolean? = null // 图片本身是否被用户删除

    // 用于编辑海拔等数值使用
    private var altitude = 0.0

    /**
     * Lazy, so the layout inflates on first access, which is setContentView in onCreate; every
     * bind method reaches its views through this binding.
     */
    val binding: ActivityFootprintPreviewEditorBinding by lazy {  ActivityFootprintPreviewEditorBinding.inflate(layoutInflater)}


    // 绑定了服务端详情之后置为 false
    private var noDetail = true

    /**
     * Lazy, so the presenter is built only when a remote save, a remote delete or showSaving first
     * uses it.
     */
    private val presenter: FootprintMvpPresenter by lazy { FootprintEditPresenter(this) }

    /**
     * Gson builds a fresh object from the JSON, so edits here change only that copy; the save
     * handler hands it back in the result intent and never opens Realm.
     */
    fun bindLocalFootprint() {
        val json = intent.getStringExtra("json")
        localFootprint = Gson().fromJson(json, RMFootprintTable::class.java)
        var path: String? = null
        // type starts as "pic", so with no parsed footprint the image branch still runs with a
        // null path.
        var type: String? = "pic"
        if (localFootprint != null) {
            binding.descEdit.setText(localFootprint!!.description)
            path = FootprintUtils.getLocalFootprintPath(localFootprint)
            type = RecordHelper.getLocalFootprintType(localFootprint!!.kind)
            bindLocalInfo(localFootprint!!)
        }
        // Pictures get corners of dpToPx(10, this), video frames a fixed 40 pixels; any other type
        // leaves the preview layout at its default visibility.
        if (type == "pic") {
            Glide.with(binding.previewImage)
                .load(path)
                .apply(
                    RequestOptions.bitmapTransform(
                        MultiTransformation(
                            CenterCrop(),
                            RoundedCorners(dpToPx(10, this))
                        )
                    )
                )
                .into(binding.previewImage)
            binding.imPreviewLayout.visibility = View.VISIBLE
        } else if (type == "video") {
            // For video, frame(0L) makes Glide decode the frame at time 0, so a still image stands
            // in for the clip.
            Glide.with(binding.previewImage)
                .load(File(path))
                .frame(0L)
                .apply(
                    RequestOptions.bitmapTransform(
                        MultiTransformation(
                            CenterCrop(),
                            RoundedCorners(40)
                        )
                    )
                )
                .into(binding.previewImage)
            binding.imPreviewLayout.visibility = View.VISIBLE
        }
        // Tapping the icon only hides the views and sets the flag; paths are cleared later, and
        // only if the user saves.
        binding.deleteIcon.setOnClickListener {
            binding.previewImage.visibility = View.GONE
            binding.deleteIcon.visibility = View.GONE
            imageDeleted = true
        }
        binding.saveText.setOnClickListener {
            if (localFootprint != null) {
                localFootprint!!.description = binding.descEdit.text.toString()
                localFootprint!!.altitude = altitude
                // Removing the media empties both the file path and the service URL and sets kind
                // to 3 before the object is serialized back.
                if (imageDeleted == true) {
                    localFootprint!!.localFilePath = ""
                    localFootprint!!.serviceUrl = ""
                    localFootprint!!.kind = 3.toByte()
                }
                // "isLocalData" true marks the returned json as an RMFootprintTable, the type
                // serialized just here.
                val intent = Intent()
                intent.putExtra("p", position)
                intent.putExtra("json", Gson().toJson(localFootprint))
                intent.putExtra("isLocalData", true)
                setResult(RESULT_OK, intent)
                finish()
            } else {
                // Finishing without setResult leaves the caller with RESULT_CANCELED, the Android
                // default.
                finish()
            }
        }
    }

    /**
     * 显示详情信息
     */
    private fun bindDetailFromIntent() {
        val json = intent.getStringExtra("json")
        // Gson returns null for a null string, and the null checks below then skip all binding.
        footprintDetail = Gson().fromJson(json, ResponseFootprintDetail::class.java)
        var pictype: String? = "pic"
        var picPath: String? = null
        if (footprintDetail != null) {
            binding.nameEdit.setText(footprintDetail!!.title)
            binding.descEdit.setText(footprintDetail!!.content)
            binding.nameEdit.visibility = View.VISIBLE

            // 下面是将网络图片显示在imagview上
            pictype = footprintDetail!!.content_type
            // pickMediaUrl yields "" rather than null when no candidate URL is usable.
            picPath = pickMediaUrl(footprintDetail!!)

            bindDetailInfo(footprintDetail!!)
            // noDetail turns false only once a server detail has been bound.
            noDetail = false
        }
        // Pictures and videos both load a URL the same way here, unlike the local path, which
        // extracts a frame from the video file.
        if (pictype == "pic" || pictype == "video") {
            Glide.with(binding.previewImage)
                .load(picPath)
                .apply(
                    RequestOptions.bitmapTransform(
                        MultiTransformation(
                            CenterCrop(),
                            RoundedCorners(dpToPx(10, this))
                        )
                    )
                )
                .into(binding.previewImage)
            binding.imPreviewLayout.visibility = View.VISIBLE
        }
        binding.deleteIcon.setOnClickListener {
            binding.previewImage.visibility = View.GONE
            binding.deleteIcon.visibility = View.GONE
            imageDeleted = true
        }
        binding.saveText.setOnClickListener {
            if (footprintDetail != null) {
                footprintDetail!!.title = binding.nameEdit.text.toString()
                footprintDetail!!.content = binding.descEdit.text.toString()
                footprintDetail!!.altitude = altitude
                if (imageDeleted == true) {
                    localFootprint?.localFilePath = ""
                    localFootprint?.serviceUrl = ""
                    localFootprint?.kind = 3.toByte()
                }

                val intent = Intent()
                intent.putExtra("p", position)
                intent.putExtra("json", Gson().toJson(footprintDetail))
                // "isLocalData" false marks the returned json as a ResponseFootprintDetail.
                intent.putExtra("isLocalData", false)
                setResult(RESULT_OK, intent)
                finish()
            } else {
                finish()
            }
        }
    }

    /**
     * These presenter states need no visible change on this screen, so the overrides are empty.
     */
    override fun showEmpty() {
    }

    /**
     * A footprint deleted by the presenter closes the editor.
     */
    override fun onFootprintDeleted() {
        finish()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * The presenter reports the edit saved: the cached footprint takes the description text (the
     * title, the same field bindFootprint shows in descEdit for remote data) and the screen closes.
     */
    override fun showSaving() {
        if (footprintDetail != null) {
            footprintDetail!!.title = binding.descEdit.text.toString()
            // Re-assigning the same list makes whatever watches footprintDetails see the changed
            // title.
            TripDataInstance.getInstance().footprintDetails.value = TripDataInstance.getInstance().footprintDetails.value
        }
        if (localFootprint != null) {
            // Changes to localFootprint happen between beginTransaction and commitTransaction, and
            // the instance is closed right after the commit.
            val realm = SixfootRealm.getInstance().realm
            realm.beginTransaction()
            localFootprint!!.description = binding.descEdit.text.toString()
            if (imageDeleted == true) {
                localFootprint!!.localFilePath = ""
                localFootprint!!.serviceUrl = ""
                localFootprint!!.kind = 3.toByte()
            }
            realm.commitTransaction()
            realm.close()
            TripDataInstance.getInstance().footprints.value = TripDataInstance.getInstance().footprints.value
        }
        // loadData is asked of the presenter before finish, so the reload starts while the screen
        // is closing.
        presenter.loadData()
        finish()
    }

    /**
     * A failure reported by the presenter closes the screen; the shared data is left as it was.
     */
    override fun showError() {
        finish()
    }

    override fun hideSaving() {
    }

    override fun showContent() {
    }

    /**
     * 根据 position 从 TripDataInstance 中取足迹数据显示
     */
    fun bindFootprint() {
        var type: String? = "pic"
        var path: String? = null
        // 如果有本地数据，就用本地数据显示
        if (TripDataInstance.getInstance().footprints.value != null) {
            localFootprint =
                TripDataInstance.getInstance().footprints.value!!.get(position) as RMFootprintTable?
            if (localFootprint != null) {
                binding.descEdit.setText(localFootprint!!.description)
                path = FootprintUtils.getLocalFootprintPath(localFootprint)
                type = RecordHelper.getLocalFootprintType(localFootprint!!.kind)
                bindLocalInfo(localFootprint!!)
            }
        } else if (TripDataInstance.getInstance().footprintDetails.value != null) {
            // 如果有远程服务端数据，就用远程服务端数据显示
            footprintDetail = TripDataInstance.getInstance().footprintDetails.value!!.get(position)
            if (footprintDetail != null) {
                binding.descEdit.setText(footprintDetail!!.title)
                type = footprintDetail!!.content_type
                path = pickMediaUrl(footprintDetail!!)
                bindDetailInfo(footprintDetail!!)
                noDetail = false
            }
        }
        // The delete action appears only in this shared-data mode; the JSON modes never show it.
        binding.deleteText.visibility = View.VISIBLE
        binding.deleteText.setOnClickListener(View.OnClickListener {
            IOSDialogBuilder(this@FootprintEditActivityV2)
                .setTitle(getString(R.string.dialog_title_notice))
                .setMessage("确认要删除吗？")
                .setNeutralButton("取消",
                    null
                ).setNegativeButton("确认删除"
                ) { dialog, which ->
                    if (localFootprint != null) {
                        // A local footprint is removed from Realm inside a transaction, then both
                        // footprints and trackTable are re-assigned so views of the list and of
                        // the track refresh.
                        val realm = SixfootRealm.getInstance().realm
                        realm.beginTransaction()
                        localFootprint!!.deleteFromRealm()
                        realm.commitTransaction()
                        realm.close()
                        TripDataInstance.getInstance().footprints.value = TripDataInstance.getInstance().footprints.value
                        TripDataInstance.getInstance().trackTable.value = TripDataInstance.getInstance().trackTable.value
                        finish()
                    }
                    // A remote footprint is only handed to presenter.selectFootprint here; the
                    // presenter later calls onFootprintDeleted or showError, both of which finish
                    // the screen.
                    if (footprintDetail != null) {
                        presenter.selectFootprint(position)
                    }
                }
                .show()
        })
        if (type == "pic" || type == "video") {
            // Converts 10 dp to pixels using the screen density; for example, at density 3.0 this
            // yields 30 pixels of corner radius.
            val dimension = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10f,
                binding.previewImage.resources.displayMetrics
            ).toInt()
            Glide.with(binding.previewImage)
                .load(path)
                .apply(
                    RequestOptions.bitmapTransform(
                        MultiTransformation(
                            CenterCrop(),
                            RoundedCorners(dimension)
                        )
                    )
                )
                .into(binding.previewImage)
            binding.imPreviewLayout.visibility = View.VISIBLE
        }
        binding.deleteIcon.setOnClickListener {
            binding.previewImage.visibility = View.GONE
            binding.deleteIcon.visibility = View.GONE
            imageDeleted = true
        }
        // In this mode, local edits go straight into Realm, while remote edits go to the
        // presenter.
        binding.saveText.setOnClickListener {
            if (localFootprint != null) {
                val realm = SixfootRealm.getInstance().realm
                realm.beginTransaction()
                localFootprint!!.description = binding.descEdit.text.toString()
                localFootprint!!.altitude = altitude
                if (imageDeleted == true) {
                    localFootprint!!.localFilePath = ""
                    localFootprint!!.serviceUrl = ""
                    localFootprint!!.kind = 3.toByte()
                }
                // Only footprints that didSyncedToServer() reports as synced get syncStatus 4;
                // unsynced ones keep their status.
                if (localFootprint!!.didSyncedToServer()) {
                    localFootprint!!.syncStatus = 4.toByte()
                }
                realm.commitTransaction()
                realm.close()
                TripDataInstance.getInstance().footprints.value = TripDataInstance.getInstance().footprints.value
                TripDataInstance.getInstance().trackTable.value = TripDataInstance.getInstance().trackTable.value
                finish()
            }
            // Only the id and the description text go to the server; the altitude and media
            // removal are not sent, and the screen stays open until showSaving or showError.
            if (footprintDetail != null) {
                presenter.saveFootprint(
                    footprintDetail!!.id,
                    binding.descEdit.text.toString()
                )
            }
        }
    }

    /**
     * 加载详细数据
     *
     * @param responseFootprintDetail
     */
    fun bindDetailInfo(responseFootprintDetail: ResponseFootprintDetail) {
        // An occurtime of 0 counts as no time, so the whole time row is hidden instead of showing
        // the epoch.
        if (responseFootprintDetail.occurtime == 0L) {
            binding.createTimeLayout.visibility = View.GONE
        } else {
            binding.createTimeText.setText(formatTime(responseFootprintDetail.occurtime))
        }
        // The formatter output gets "m" appended, for distance here and for elevation below.
        binding.distanceText.text =
            TrackDataFormater.formatDistance(responseFootprintDetail.length) + "m"
        binding.altitudeText.text =
            TrackDataFormater.formatElevation(responseFootprintDetail.elevation) + "m"
        binding.locationText.text = LocationUtils.formatCoordinates(responseFootprintDetail.latitude, responseFootprintDetail.longitude)
        // altitude is seeded from the server elevation, so a save without a visit to the altitude
        // editor writes the same value back.
        altitude = responseFootprintDetail.elevation
    }

    /**
     * 加载本地数据
     *
     * @param responseFootprintDetail
     */
    fun bindLocalInfo(responseFootprintDetail: RMFootprintTable) {
        // The local time is formatted with no zero check, so 0 shows the epoch, for example
        // 1970.01.01 00:00 when the default zone is UTC.
        binding.createTimeText.setText(formatTime(responseFootprintDetail.time))
        binding.distanceText.text =
            TrackDataFormater.formatDistance(responseFootprintDetail.distance) + "m"
        binding.altitudeText.text =
            TrackDataFormater.formatElevation(responseFootprintDetail.altitude) + "m"
        binding.locationText.text =
            LocationUtils.formatCoordinates(responseFootprintDetail.latitude, responseFootprintDetail.longitude)
        altitude = responseFootprintDetail.altitude
    }

    /**
     * Date takes epoch milliseconds, and the default locale and zone decide the text;
     * 1700000000000 in UTC gives 2023.11.14 22:13.
     */
    fun formatTime(time: Long): String {
        return SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(Date(time))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK answer to REQUEST_ALTITUDE changes anything; other codes only reach the
        // superclass.
        if (requestCode == REQUEST_ALTITUDE && resultCode == RESULT_OK) {
            // A null data gives null and is ignored; a present intent without the extra gives 0.0,
            // which is applied.
            val aDouble = data?.getDoubleExtra("altitude", 0.0)
            if (aDouble != null) {
                altitude = aDouble
                binding?.altitudeText?.text =
                    TrackDataFormater.formatElevation(aDouble) + "m"
            }
        }
    }

    /**
     * Each touch is passed to the instrumentation hook first, then handled as usual.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        MyUtils.setStatusBarTransparent(this)
        setContentView(binding.root)
        // The status bar was made transparent just above, so the title bar is padded down by its
        // height to keep its contents from sitting under it.
        binding.titleBar.setPadding(0, StatusBarCompat.getStatusBarHeight(this), 0, 0)
        // A missing extra becomes "", which routes to bindFootprint below.
        val json = intent.getStringExtra("json") ?: ""
        position = intent.getIntExtra("p", -1)
        // "isLoadLocalData" is read only when JSON is present; startLocalFromContext sets it but
        // sends no JSON, so that launch takes the bindFootprint path.
        if (json.length > 0) {
            val isLoadLocalData = intent.getBooleanExtra("isLoadLocalData", false)
            if (isLoadLocalData) {
                this.bindLocalFootprint()
            } else {
                this.bindDetailFromIntent()
            }
            // In both JSON modes the altitude edit icon and the code view are hidden, so only the
            // shared-data mode lets the user change altitude.
            binding.editAltitudeIcon.visibility = View.GONE
            binding.code.visibility = View.GONE
        } else {
            this.bindFootprint()
            // EditAltitudeActivity gets the current altitude, and its answer comes back through
            // onActivityResult under REQUEST_ALTITUDE.
            binding.editAltitudeIcon.setOnClickListener {
                EditAltitudeActivity.start(
                    this,
                    altitude,
                    REQUEST_ALTITUDE
                )
            }
        }
        binding.backIcon.setOnClickListener { view: View? -> finish() }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * This and the lifecycle overrides below wrap the standard calls with instrumentation begin
     * and end hooks and add no behaviour of their own.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    /**
     * 按 gallery、thumbnail、cover（视频再加 extend）的顺序返回第一个非空白地址
     *
     */
    fun pickMediaUrl(footprint: ResponseFootprintDetail): String {
        // Videos add extend_url as a last resort after the three image URLs; other types try only
        // the first three.
        val candidates = if (footprint.content_type == "video") {
            arrayOf(
                footprint.gallery_url, footprint.thumbnail_url,
                footprint.coverImage, footprint.extend_url
            )
        } else {
            arrayOf(
                footprint.gallery_url, footprint.thumbnail_url,
                footprint.coverImage
            )
        }
        // The first non-blank candidate wins: gallery "", thumbnail " ", cover "a.jpg" returns
        // "a.jpg"; if every candidate is null or blank the result is "".
        return candidates.firstOrNull { !it.isNullOrBlank() } ?: ""
    }

    companion object {
        /**
         * Request code for EditAltitudeActivity, matched in onActivityResult.
         */
        const val REQUEST_ALTITUDE = 1001
        /**
         * Request code under which both JSON launchers start this screen; callers receive the
         * edited JSON for it.
         */
        const val REQUEST_EDIT = 1000


        /**
         * Launches the remote-detail JSON mode, whose result carries "isLocalData" false.
         */
        fun start(
            activity: Activity, bean: ResponseFootprintDetail,
            position: Int
        ) {
            val intent = Intent(activity, FootprintEditActivityV2::class.java)
            intent.putExtra("json", Gson().toJson(bean))
            intent.putExtra("isLoadLocalData", false)
            intent.putExtra("p", position)
            activity.startActivityForResult(intent, REQUEST_EDIT)
        }

        /**
         * Launches the local JSON mode; the footprint is serialized, so this screen edits a copy
         * and returns it in the result.
         */
        fun startLocal(
            activity: Activity,
            bean: RMFootprintTable,
            position: Int
        ) {
            val intent = Intent(activity, FootprintEditActivityV2::class.java)
            intent.putExtra("p", position)
            intent.putExtra("json", Gson().toJson(bean))
            intent.putExtra("isLoadLocalData", true)
            activity.startActivityForResult(intent, REQUEST_EDIT)
        }

        /**
         * 不传 json，打开后按 position 从 TripDataInstance 中取数据
         *
         * @param context
         * @param position
         */
        fun startLocalFromContext(context: Context, position: Int) {
            // Uses plain startActivity, so no result comes back; edits from this launch reach
            // storage through Realm or the presenter instead.
            val intent = Intent(context, FootprintEditActivityV2::class.java)
            intent.putExtra("p", position)
            intent.putExtra("isLoadLocalData", true)
            context.startActivity(intent)
        }
    }
}
