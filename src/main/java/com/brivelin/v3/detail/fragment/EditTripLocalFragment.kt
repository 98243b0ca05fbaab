/*
 * Edits a locally stored track in a bottom sheet: it loads the track row and its footprints from
 * Realm, shows title, description, difficulty, sport type, privacy switch, cover, photo footprints
 * in a horizontal list and text footprints as chips, and writes the changes back in one Realm
 * transaction when the user saves. Most edits stay in fragment memory until saveLocalTrack. Photo
 * imports are committed as soon as they return, while removals are only collected in
 * deletedFootprintIds and applied during the save. Results from the image picker (request 5),
 * cover picker (7), text-footprint screen (88) and footprint editor (1000) all come back through
 * onActivityResult. Cover state lives in TrackCoverSelectionViewModel and blocks saving while it
 * is busy, and the sport type is routed through the activity-scoped TripDetailXViewModel.
 */
package com.brivelin.v3.detail.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ads.base.utils.Trace
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.example.common_lib.BaseApp
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.chip.Chip
import com.google.gson.Gson
import com.cndroid.pickimagelib.PickupImageBuilder
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.brivelin.sixfoot.databinding.FragmentEditTripV2Binding
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.utils.ImageUtils
import com.brivelin.sixfootPro.biz.VipInfoManager
import com.brivelin.sixfootPro.biz.record2.AddTextFootprintActivity
import com.brivelin.sixfootPro.biz.record2.FootprintEditActivityV2
import com.brivelin.sixfootPro.biz.record2.dpToPx
import com.brivelin.sixfootPro.biz.tracksync.TrackCoverSelectionBinding
import com.brivelin.sixfootPro.biz.tracksync.TrackCoverSelectionViewModel
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.FootprintUtils
import com.brivelin.sixfootPro.utils.ImageLoader
import com.brivelin.sixfootPro.utils.PhotoFootprintImport
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.sixfootPro.utils.ext.appHeight
import com.brivelin.sixfootPro.utils.ext.cleanStoryText
import com.brivelin.v2.PermissionManager
import com.brivelin.v2.common.dialog.IOSDialogBuilder
import com.brivelin.v3.detail.adapter.FootprintListAdapter
import com.brivelin.v3.detail.viewmodel.SportType
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import com.brivelin.v3.router.RouterHelper

import io.realm.Realm
import io.realm.RealmObject
import io.realm.Sort

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@NBSInstrumented
class EditTripLocalFragment : BottomSheetDialogFragment() {
    companion object {
        const val TAG = "EditTripLocalFragment"

        /**
         * Request code for AddTextFootprintActivity. onActivityResult tests it before the photo
         * import code 5 and the editor code 1000.
         */
        const val REQUEST_ADD_TEXT_FOOTPRINT = 88

        /**
         * Upper bound handed to the picker's setMaxChosenLimit when no other count is given.
         */
        const val DEFAULT_MAX_IMAGE_COUNT = 99
    }

    /**
     * Set by updateRating to the clamped index it displayed.
     */
    private var rating = 0
    private var trackName = ""
    private var trackDescription = ""
    /**
     * Stays null until the user taps a footprint icon, and onViewCreated resets it to null. The
     * difficulty shown from the stored track therefore never counts as a user choice unless the
     * user taps.
     */
    private var difficulty: Int? = null
    /**
     * Recorded only by the sportTypeLiveData observer, and only while pickingSport is true and the
     * sport dialog is showing.
     */
    private var sportTag: String? = null

    /**
     * Set when the type row is tapped and cleared once a valid tag has been captured.
     */
    private var pickingSport = false
    /**
     * A checked switch yields 0 and an unchecked one yields 1. The value is written to is_public
     * on save.
     */
    private var publicFlag = 1

    /**
     * Not tied to the view lifecycle. Its children are cancelled in onDestroyView.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * Photo and other non-text footprints. The adapter holds this same list, so each mutation is
     * followed by notifyDataSetChanged.
     */
    private val footprints = ArrayList<RMFootprintTable>()
    /**
     * Kind 3 footprints, each mirrored by one chip in chipGroupTags.
     */
    private val textFootprints = ArrayList<RMFootprintTable>()
    /**
     * Only ids greater than 0 are added. The set is applied by deleting each matching
     * RMFootprintTable inside the save transaction.
     */
    private val deletedFootprintIds = HashSet<Long>() // 记录所有被删除的脚印ID（包含普通 footprint）
    private var footprintAdapter: FootprintListAdapter? = null

    /**
     * These arrays are lazy because resources are only reachable once the fragment is attached.
     */
    private val ratingLabels: Array<String> by lazy { resources.getStringArray(com.velneria.ads.R.array.rating_labels) }
    private val difficultyOptions: Array<String> by lazy { resources.getStringArray(com.velneria.ads.R.array.difficulty_levels) }
    private val sportTypeNames: Array<String> by lazy { resources.getStringArray(com.velneria.ads.R.array.sport_type_names) }
    private val sportOptions: Array<String> by lazy { resources.getStringArray(com.velneria.ads.R.array.sport_type_tags) }
    private var progressDialog: ProgressDialog? = null
    private var recordingTrackId: Long? = null
    /**
     * This fragment's own Realm instance, used for loading footprints, photo import and
     * copyFromRealm, and closed in onDestroy. findTrack and saveLocalTrack each open and close a
     * separate instance.
     */
    private val realm: Realm by lazy { SixfootRealm.getInstance().realm }
    private var binding: FragmentEditTripV2Binding? = null
    /**
     * Throws after onDestroyView, so any callback that runs once the view is gone fails here.
     */
    private val requireBinding get() = binding ?: throw IllegalStateException("Required value was null.")
    private var coverBinding: TrackCoverSelectionBinding? = null
    /**
     * A fresh array of the five difficulty icons on each access. The array index is the difficulty
     * index.
     */
    private val photoViews
        get() = with(requireBinding) {
            arrayOf(imStartFirst, imStartSecond, imStartThird, imStartFourth, imStartFifth)
        }

    /**
     * Scoped to this fragment, holding cover picking, loading and save-lease state.
     */
    private val trackCoverViewModel: TrackCoverSelectionViewModel by viewModels()
    /**
     * Activity-scoped, so it is the same instance the host activity and its other fragments
     * obtain.
     */
    private val tripDetailViewModel: TripDetailXViewModel by activityViewModels()

    private var pendingTrackId: Long = 0L
    /**
     * A detached copy of the track row. It is replaced with a fresh copy at the end of a
     * successful save.
     */
    private var track: RMTrackTable? = null

    @Throws(IOException::class)
    private fun getTrackCoverFile(): File {
        return ImageUtils.createImageFile(requireContext(), recordingTrackId ?: 0)!!
    }

    /**
     * Resolves the track id in a fixed order: the trip view model's recording id, the first loaded
     * footprint with a non-zero trackId, the LiveData track, then recordingTrackId, and finally 0.
     * For example, with no recording id and footprints carrying trackId 42, it returns 42 even if
     * trackLiveData holds a different track.
     */
    private val currentTrackId: Long
        get() {
            tripDetailViewModel.recordingTrackId?.let {
                return it.toLong()
            }
            footprints.firstOrNull { it.trackId != 0L }?.let {
                return it.trackId
            }
            tripDetailViewModel.trackLiveData.value?.let {
                return it.trackId
            }
            if (recordingTrackId != null) {
                return recordingTrackId!!
            }
            return 0
        }

    /**
     * The picker is launched only from the grant callback, and a denial does nothing.
     * updateTripLastTime runs on every call, independent of the permission outcome.
     */
    private fun openImagePicker(reqCode: Int = 5, maxCount: Int = DEFAULT_MAX_IMAGE_COUNT) {
        PermissionManager.requestStoragePermissionX(
            requireActivity(),
            onAllGranted = {
                // 授予权限
                launchImagePicker(pendingTrackId, reqCode, maxCount)
            },
            onDenied = {
                // 权限被拒绝
            }
        )
        RecordHelper.updateTripLastTime(recordingTrackId ?: 0)
    }

    /**
     * The selected paths return to onActivityResult under reqCode as the "result_items" extra.
     */
    private fun launchImagePicker(trackId: Long, reqCode: Int = 5, maxCount: Int = DEFAULT_MAX_IMAGE_COUNT) {
        PickupImageBuilder.with(this)
            .setTitle("选择要导入的脚印")
            .startTime(0)
            .setMaxChosenLimit(maxCount)
            .start(ImageLoader(), reqCode)
    }

    /**
     * Tapping icon i sets difficulty to i and lets updateRating fill icons 0 through i.
     */
    private fun bindRatingClicks() = with(requireBinding) {
        photoViews.forEachIndexed { index, imageView ->
            imageView.setOnClickListener { v ->
                NBSActionInstrumentation.onClickEventEnter(v)
                difficulty = index
                updateRating(index)
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }

    private fun setPublicFlag(flag: Int) {
        publicFlag = flag
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Trace.log(TAG, "requestCode: $requestCode, resultCode: $resultCode")
        // 封面选择结果
        if (requestCode == 7) {
            trackCoverViewModel.onPickerResult(
                resultCode == Activity.RESULT_OK,
                data?.getStringArrayExtra("result_items")?.getOrNull(0),
                data?.getStringArrayExtra("result_item_uris")?.getOrNull(0),
                currentTrackId
            )
            return
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_ADD_TEXT_FOOTPRINT) { // 添加文字
                data?.let {
                    // The new text footprint arrives as JSON in the "json" extra and is kept in
                    // textFootprints with a matching chip.
                    val fromAddActivity = Gson().fromJson(
                        it.getStringExtra("json"),
                        RMFootprintTable::class.java
                    )
                    textFootprints.add(fromAddActivity)
                    addFootprintChip(fromAddActivity)
                }
                return
            }
            if (requestCode == 5) {
                if (data != null) {
                    // 提示用户图片导入中
                    showProgress("正在导入图片")
                    // Only the path mapping runs on Default. The fragment's Realm is used on Main
                    // because Realm instances are confined to the thread that opened them.
                    scope.launch {
                        val paths = data.getStringArrayExtra("result_items") ?: emptyArray()
                        val files = paths.map { File(it) }.toTypedArray()
                        withContext(Dispatchers.Main) {
                            val imported = importPhotos(realm, currentTrackId, files)
                            // importPhotos may leave its transaction open for the caller, so it is
                            // committed here before the list is updated.
                            if (realm.isInTransaction) {
                                realm.commitTransaction()
                            }
                            footprints.addAll(imported)
                            footprintAdapter?.notifyDataSetChanged()
                            updateEmptyView()
                            dismissProgress()
                        }
                    }
                }
            } else {
                // Result from the footprint editor. "p" is the list position and -1 means absent,
                // in which case nothing changes.
                if (requestCode == 1000 && data != null) {
                    val json = data.getStringExtra("json")
                    val position = data.getIntExtra("p", -1)

                    val footprintTable = Gson().fromJson(
                        json,
                        RMFootprintTable::class.java
                    )

                    if (position >= 0) {
                        if (footprintTable.kind.toInt() == 3) {
                            if (position < textFootprints.size) {
                                val oldFootprint = textFootprints[position]
                                textFootprints[position] = footprintTable

                                // The chip is found by its text. If two text footprints share a
                                // description, the first matching chip is renamed, for example
                                // renaming "lunch" to "dinner" changes whichever "lunch" chip
                                // comes first.
                                for (i in 0 until requireBinding.chipGroupTags.childCount) {
                                    val tag = requireBinding.chipGroupTags.getChildAt(i) as? Chip
                                    if (tag?.text?.toString() == oldFootprint.description) {
                                        tag?.text = footprintTable.description
                                        break
                                    }
                                }
                            }
                        } else {
                            if (position < footprints.size) {
                                footprints[position] = footprintTable
                                footprintAdapter?.notifyDataSetChanged()
                                updateEmptyView()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * For a non-VIP user, unchecking the switch here fires this listener again with isChecked
     * false, which restores publicFlag to 1. The dialog then offers to open the scheme from the
     * stored global info.
     */
    private fun onPublicCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            if (!VipInfoManager.isVip(BaseApp.appContext)) {
                requireBinding.switcher.isChecked = false
                IOSDialogBuilder(requireContext())
                    .setTitle("温馨提示")
                    .setMessage("私密行程是付费功能, 请购买会员")
                    .setNeutralButton("确定") { _, _ ->
                        val globalInfo = EasySharePreference.getGlobalInfo(BaseApp.appContext)
                        var dpScheme = globalInfo?.dialogInfo?.scheme
                        if (dpScheme != null) {
                            RouterHelper.open(requireContext(), dpScheme, HashMap())
                        }
                    }
                    .setNegativeButton("取消")
                    .build().show()
            } else {
                setPublicFlag(0)
            }
        } else {
            setPublicFlag(1)
        }
    }

    /**
     * A null track leaves the switch unchecked with flag 1. This runs before the switch listener
     * is installed in onViewCreated, so loading a private track triggers no VIP check.
     */
    private fun initSwitchStatus() {
        requireBinding.switcher.isChecked = (track?.is_public == 0)
        setPublicFlag(track?.is_public ?: 1)
    }

    /**
     * The chip captures its footprint object. Closing it removes that exact object from
     * textFootprints and queues its id for deletion when the id is greater than 0.
     */
    private fun addFootprintChip(textFootprint: RMFootprintTable) {
        val inflateContext = ContextThemeWrapper(
            requireContext(),
            com.velneria.ads.R.style.chip_style
        )
        val chip = Chip(inflateContext).apply {
            text = textFootprint.description
            isClickable = true

            // 使用原生方法设置颜色和圆角
            setChipBackgroundColorResource(com.brivelin.sixfoot.R.color.chip_background)
            setChipStrokeColorResource(com.brivelin.sixfoot.R.color.not_background)
            setTextColor(Color.BLACK)

            chipCornerRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8f, // 圆角半径，单位dp
                resources.displayMetrics
            )

            isCloseIconVisible = true
            isCheckedIconVisible = false
            elevation = 0f

            setOnCloseIconClickListener { v ->
                NBSActionInstrumentation.onClickEventEnter(v)
                if (textFootprint.id > 0) deletedFootprintIds.add(textFootprint.id)
                textFootprints.remove(textFootprint)
                requireBinding.chipGroupTags.removeView(this)
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }

        requireBinding.chipGroupTags.addView(chip)
    }

    /**
     * One non-cancelable dialog is created lazily and reused, and only its message changes between
     * calls.
     */
    fun showProgress(message: String?) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(requireContext()).apply {
                setCancelable(false)
            }
        }
        progressDialog?.setMessage(message)
        progressDialog?.show()
    }

    @Throws(IOException::class)
    fun copyFile(source: File, destination: File) {
        destination.parentFile?.apply {
            if (!exists()) {
                mkdirs()
            }
        }
        FileInputStream(source).use { inputStream ->
            FileOutputStream(destination).use { outputStream ->
                val buffer = ByteArray(8 * 1024)
                while (true) {
                    val size = inputStream.read(buffer)
                    if (size == -1) {
                        return
                    }
                    outputStream.write(buffer, 0, size)
                }
            }
        }
    }

    // 开启事务后导入照片脚印，事务由调用方提交
    private suspend fun importPhotos(realm: Realm, trackId: Long, files: Array<File>): List<RMFootprintTable> {
        realm.refresh()
        val paths = files.map { it.absolutePath }.toTypedArray()
        return PhotoFootprintImport.create(realm, trackId, paths, 0.toByte(), 0)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    /**
     * A field-by-field detached copy. isContinue goes through the Realm accessor pair.
     * loadFootprints uses this copy for text footprints, while photo footprints keep the managed
     * original.
     */
    private fun copyFootprint(footprint: RMFootprintTable): RMFootprintTable {
        val copy = RMFootprintTable().apply {
            id = footprint.id
            trackId = footprint.trackId
            latitude = footprint.latitude
            longitude = footprint.longitude
            altitude = footprint.altitude
            accuracy = footprint.accuracy
            bearing = footprint.bearing
            time = footprint.time
            distance = footprint.distance
            description = footprint.description
            kind = footprint.kind
            localFilePath = footprint.localFilePath
            syncStatus = footprint.syncStatus
            `realmSet$isContinue`(footprint.`realmGet$isContinue`())
            webId = footprint.webId
            address = footprint.address
            serviceUrl = footprint.serviceUrl
            speed = footprint.speed
            audioDuration = footprint.audioDuration
        }
        return copy
    }

    /**
     * An immutable value copy of a footprint's fields, built by toSnapshot below.
     */
    data class TrackPointSnapshot(
        val id: Long,
        val trackId: Long,
        val latitude: Double,
        val longitude: Double,
        val altitude: Double,
        val speed: Float,
        val bearing: Float,
        val accuracy: Float,
        val time: Long,
        val distance: Float,
        val description: String?,
        val address: String?,
        val localFilePath: String?,
        val serviceUrl: String?,
        val webId: Long,
        val syncStatus: Byte,
        val kind: Byte,
        val audioDuration: Int,
        val isContinue: Int,
    )

    /**
     * Maps fields in constructor order and reads isContinue through the Realm accessor.
     */
    fun RMFootprintTable.toSnapshot(): TrackPointSnapshot {
        return TrackPointSnapshot(
            this.id,
            this.trackId,
            this.latitude,
            this.longitude,
            this.altitude,
            this.speed,
            this.bearing,
            this.accuracy,
            this.time,
            this.distance,
            this.description,
            this.address,
            this.localFilePath,
            this.serviceUrl,
            this.webId,
            this.syncStatus,
            this.kind,
            this.audioDuration,
            this.`realmGet$isContinue`()
        )
    }

    /**
     * Clamps out-of-range or null input to 0, so the first icon is always filled. For example, 3
     * fills icons 0 to 3 and shows label 3, while 7 or null fills only icon 0.
     */
    fun updateRating(count: Int?) {
        val safeCount = count?.takeIf { it in photoViews.indices && it in difficultyOptions.indices } ?: 0

        for (i in 0 until photoViews.size) {
            photoViews[i].setImageResource(
                if (i <= safeCount) com.brivelin.sixfoot.R.drawable.reference_footprint_collected
                else com.brivelin.sixfoot.R.drawable.reference_footprint_collect
            )
        }
        rating = safeCount
        requireBinding.levelText.text = ratingLabels.getOrElse(safeCount) { "" }
    }

    /**
     * Dismisses only when the dialog exists and is showing, so repeated calls are harmless.
     */
    private fun dismissProgress() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog?.dismiss()
        }
    }

    /**
     * An empty tag maps to OnFoot, a tag missing from sportOptions maps to Other, and any other
     * tag goes through SportType.fromTag.
     */
    private fun setTrackTypeText(sportType: String) {
        if (sportType.isEmpty()) {
            tripDetailViewModel.updateSportType(SportType.OnFoot)
            return
        }
        var sportIndex = sportOptions.indexOf(sportType)
        LogX.d(TAG, "[setTrackTypeTextView] sportTypeItem: $sportType")
        if (sportIndex == -1) {
            tripDetailViewModel.updateSportType(SportType.Other)
            return
        }
        tripDetailViewModel.updateSportType(SportType.fromTag(sportType))
    }

    /**
     * The list is hidden when footprints is empty and shown otherwise.
     */
    private fun updateEmptyView() {
        with(requireBinding) {
            photoRecyclerView.visibility = if (footprints.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * Copies position and time from the GPS point into the footprint and returns true. With no
     * point it toasts on Main and returns false, which is why the function is suspend.
     */
    private suspend fun setLocationInfo(
        footprint: RMFootprintTable,
        track: RMGpsPointTable?,
    ): Boolean = track?.let {
        footprint.latitude = it.latitude
        footprint.longitude = it.longitude
        footprint.altitude = it.altitude
        footprint.accuracy = it.accuracy
        footprint.bearing = it.bearing
        footprint.time = it.time
        true
    } ?: run {
        withContext(Dispatchers.Main) {
            Toast.makeText(requireContext(), "找不到相关轨迹", Toast.LENGTH_SHORT).show()
        }
        false
    }

    /**
     * Order matters here. Ids and the track are resolved first, cover ownership is claimed, fields
     * are filled, and listeners are attached last so that the initial setText, isChecked and sport
     * type updates do not count as user edits.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A positive editing id held by the cover view model takes precedence over the trip view
        // model's recording id.
        recordingTrackId = trackCoverViewModel.uiState.value.editingTrackId
            ?.takeIf { it > 0L }
            ?: tripDetailViewModel.recordingTrackId

        track = findTrack() ?: tripDetailViewModel.trackLiveData.value
        trackCoverViewModel.claimOwner(
            recordingTrackId ?: track?.trackId ?: 0L,
            track?.coverImage
        )
        coverBinding = TrackCoverSelectionBinding(
            this,
            trackCoverViewModel,
            requireBinding.imCover,
            { currentTrackId },
            { loading ->
                if (loading) {
                    showProgress("正在读取封面")
                } else {
                    dismissProgress()
                }
            },
            { message -> ToastGlobal.showToast(message) }
        )
        difficulty = null
        sportTag = null
        pickingSport = false

        Trace.log(TAG, "[onViewCreated] recordingTrackId: $recordingTrackId  && webId: ${track?.webTrackId}")

        with(requireBinding) {
            btGiveUp.visibility = View.GONE

            loadCover(track?.coverImage ?: "")
            etTitle.setText(track?.name ?: "")
            // The original title and description are captured after setText so that fromEdits can
            // compare the original values with the current ones at save time.
            trackName = etTitle.text.toString()
            setTrackTypeText(track?.sportType ?: "other")
            updateRating(LocalTrackEditFieldPatch.findDifficultyIndex(track?.sportDifficult, difficultyOptions.toList()))
            etDesc.setText((track?.description ?: "").cleanStoryText())
            trackDescription = etDesc.text.toString()
            initSwitchStatus()

            // This runs before footprintAdapter exists, so its notify call is skipped through ?.
            // and the adapter is later built over the already filled list.
            loadFootprints()

            // Sheet content height is the app height minus 150 dp.
            contentView.layoutParams.height = appHeight() - dpToPx(150, requireContext())
        }

        bindRatingClicks()
        requireBinding.btCancel.setOnClickListener { v ->
            NBSActionInstrumentation.onClickEventEnter(v)
            dismiss()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // The type label always follows the LiveData value. The tag is recorded only during an
        // explicit pick with the dialog showing and a tag listed in sportOptions, so the value set
        // by setTrackTypeText on load is never saved as a choice.
        tripDetailViewModel.sportTypeLiveData.observe(viewLifecycleOwner) { type ->
            requireBinding.typeText.text = type?.title
            val selectSportFragment =
                parentFragmentManager.findFragmentByTag("SelectSportV3Fragment") as? SelectSportV3Fragment
            // 仅在运动类型选择弹窗显示期间记录用户选中的类型
            if (pickingSport && selectSportFragment != null) {
                val dialog = selectSportFragment.dialog
                if (type != null && dialog != null && dialog.isShowing && sportOptions.contains(type.tag)) {
                    sportTag = type.tag
                    pickingSport = false
                }
            }
        }
        requireBinding.layoutType.setOnClickListener { v ->
            NBSActionInstrumentation.onClickEventEnter(v)
            pickingSport = true
            tripDetailViewModel.showSelectSport(true)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        requireBinding.imCover.setOnClickListener { v ->
            NBSActionInstrumentation.onClickEventEnter(v)
            coverBinding?.pickCover()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        requireBinding.layoutAddPhoto.setOnClickListener { v ->
            NBSActionInstrumentation.onClickEventEnter(v)
            openImagePicker()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        requireBinding.layoutAddTxt.setOnClickListener { v ->
            NBSActionInstrumentation.onClickEventEnter(v)
            AddTextFootprintActivity.startFromFragment(this, recordingTrackId ?: 0, REQUEST_ADD_TEXT_FOOTPRINT)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        requireBinding.switcher.setOnCheckedChangeListener { v, isChecked ->
            onPublicCheckedChanged(v, isChecked)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // A horizontal list with 5 dp of right spacing after each item.
        requireBinding.photoRecyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        val spacingInPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, resources.displayMetrics).toInt()
        requireBinding.photoRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.right = spacingInPixels
            }
        })

        // The adapter shares the footprints list, removeFootprint handles deletion, and a click
        // opens the editor with a detached copy whenever the footprint is still Realm-managed.
        footprintAdapter = FootprintListAdapter(
            requireContext(),
            footprints,
            ::removeFootprint
        ) { footprint, pos ->
            FootprintEditActivityV2.startLocal(requireActivity(), if (RealmObject.isManaged(footprint)) realm.copyFromRealm(footprint) else footprint, pos)
        }
        requireBinding.photoRecyclerView.adapter = footprintAdapter

        requireBinding.btSave.setOnClickListener { v ->
            NBSActionInstrumentation.onClickEventEnter(v)
            saveLocalTrack()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    /**
     * Loads the cover file center-cropped with 10 dp rounded corners.
     */
    private fun loadCover(coverPath: String) {
        val file = File(coverPath)
        Glide.with(requireActivity())
            .load(file)
            .apply(
                RequestOptions.bitmapTransform(
                    MultiTransformation(
                        CenterCrop(),
                        RoundedCorners(dpToPx(10, requireContext()))
                    )
                )
            )
            .into(requireBinding.imCover)
    }

    /**
     * Uses its own Realm instance, closed in finally, and returns a detached copy so the result
     * outlives that instance. It returns null when no track id is known.
     */
    private fun findTrack(): RMTrackTable? {
        val trackId = recordingTrackId ?: tripDetailViewModel.trackLiveData.value?.trackId ?: return null
        val realm: Realm = SixfootRealm.getInstance().realm ?: return null
        try {
            val table = realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst() as? RMTrackTable
            return table?.let {
                realm.copyFromRealm(it)
            }
        } finally {
            realm.close()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun loadFootprints() {
        recordingTrackId?.let { trackId ->
            realm.where(RMFootprintTable::class.java)
                .notEqualTo("syncStatus", 5.toByte())
                .equalTo("trackId", trackId)
                .findAll()
                .sort("time", Sort.ASCENDING)
                ?.forEach { originalFootprint ->
                    val saveFootprint = copyFootprint(originalFootprint)
                    if (originalFootprint.kind.toInt() == 3) {
                        textFootprints.add(saveFootprint)
                        addFootprintChip(saveFootprint)
                    } else if (originalFootprint.kind.toInt() == 0 || originalFootprint.kind.toInt() == 1) {
                        val footprintPath = FootprintUtils.getLocalFootprintPath(originalFootprint)
                        if (true == footprintPath?.isNotEmpty()) {
                            footprints.add(originalFootprint)
                        }
                    }
                }
            footprintAdapter?.notifyDataSetChanged()
            updateEmptyView()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun removeFootprint(footprint: RMFootprintTable, position: Int) {
        if (footprint.id > 0) deletedFootprintIds.add(footprint.id) // 记录需删除的脚印
        if (footprint.kind.toInt() == 3) {
            textFootprints.remove(footprint)
            for (i in 0 until requireBinding.chipGroupTags.childCount) {
                val tag = requireBinding.chipGroupTags.getChildAt(i) as? Chip
                if (tag?.text?.toString() == footprint.description) {
                    requireBinding.chipGroupTags.removeView(tag)
                    break
                }
            }
        } else {
            footprints.remove(footprint)
        }
        footprintAdapter?.notifyDataSetChanged()
        updateEmptyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        // Inflate the layout for this fragment
        binding = FragmentEditTripV2Binding.inflate(inflater, container, false)
        val view = requireBinding.root
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return view
    }

    /**
     * Cancelling the scope first keeps a pending import or save from touching the binding after it
     * is cleared. The binding is nulled last.
     */
    override fun onDestroyView() {
        scope.coroutineContext.cancelChildren()
        coverBinding?.destroy()
        coverBinding = null
        dismissProgress()
        progressDialog = null
        super.onDestroyView()
        binding = null
    }

    /**
     * Because realm is lazy, reaching this line without ever having used it opens an instance just
     * to close it.
     */
    override fun onDestroy() {
        super.onDestroy()
        realm.close()
    }

    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    /**
     * On show, the sheet gets its card background, starts expanded and has isFitToContents set to
     * false.
     */
    private fun configureBottomSheet(dialog: DialogInterface) {
        val bottomSheetDialog = dialog as BottomSheetDialog
        val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(
            com.google.android.material.R.id.design_bottom_sheet
        ) ?: return

        val behavior = BottomSheetBehavior.from(bottomSheet)
        // 设置背景
        bottomSheet.background = ContextCompat.getDrawable(requireContext(), com.brivelin.sixfoot.R.drawable.bg_bottom_edit_trip_sheet_card)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.isFitToContents = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).also { dialog ->
            dialog.setOnShowListener(::configureBottomSheet)
        }
    }

    /**
     * Nothing is written until the user taps save, and the sheet closes after the transaction.
     */
    fun saveLocalTrack() {
        val coverState = trackCoverViewModel.uiState.value
        // 封面仍在选择、读取或保存时不允许保存
        if (coverState.pickerPending || coverState.hasAnySource() || coverState.isSaving) return

        Trace.log(TAG, "saveLocalTrack: $track")
        // With no loaded track the save silently does nothing.
        val baseTrack = track ?: return
        val trackId = recordingTrackId ?: baseTrack.trackId
        val fieldPatch = LocalTrackEditFieldPatch.fromEdits(
            trackName,
            requireBinding.etTitle.text.toString(),
            trackDescription,
            requireBinding.etDesc.text.toString(),
            difficulty,
            difficultyOptions.toList(),
            sportTag
        )
        val filesDir = requireContext().filesDir
        // Without a lease, for example if the cover view model refuses one, nothing is saved. The
        // lease is released in invokeOnCompletion, which also runs on cancellation or failure.
        val saveLease = trackCoverViewModel.acquireSaveLease(trackId) ?: return
        val applyCoverResult = saveLease.coverPath

        showProgress("保存中")
        scope.launch {
            // A fresh Realm instance is opened, used and closed on the main thread within this
            // block.
            withContext(Dispatchers.Main) {
                val saveRealm = SixfootRealm.getInstance().realm
                try {
                    saveRealm.executeTransaction { transaction ->
                        val table = transaction.where(RMTrackTable::class.java)
                            .equalTo("trackId", trackId)
                            .findFirst() as? RMTrackTable ?: return@executeTransaction
                        fieldPatch.applyTo({ table.name = it }, { table.description = it }, { table.sportDifficult = it }, { table.sportType = it })
                        // A relative cover path is resolved against filesDir, so "covers/a.jpg"
                        // becomes filesDir/covers/a.jpg. An absolute path is kept as it is.
                        applyCoverResult?.let { path ->
                            table.coverImage = (File(path).takeIf { it.isAbsolute } ?: File(filesDir, path)).absolutePath
                        }
                        table.is_public = publicFlag
                        // Ids that no longer match a row are skipped by the null-safe let.
                        for (footprintId in deletedFootprintIds) {
                            (transaction.where(RMFootprintTable::class.java)
                                .equalTo("id", footprintId)
                                .findFirst() as? RMFootprintTable)?.let { RealmObject.deleteFromRealm(it) }
                        }
                        track = transaction.copyFromRealm(table)
                    }
                } finally {
                    saveRealm.close()
                }
                dismissProgress()
                dismiss()
            }
        }.invokeOnCompletion {
            trackCoverViewModel.scheduleLeaseRelease(saveLease)
        }
    }
}
