/*
 * A bottom sheet for editing an uploaded trip's cover, title, story, difficulty, sport type and
 * public or private state, which sends the changes through TripEditPresenter and reacts to its
 * ITripEditView callbacks. onViewCreated copies the trackDetail held by the activity-scoped
 * TripDetailXViewModel into the widgets. User input then updates coverPath, difficultyIndex,
 * visibility and the view model's sport type, and saveTrip writes these back into trackDetail
 * before calling the presenter. On a successful save, showSaving either uploads the newly picked
 * cover or finishes at once; onCoverUpdated then refreshes the host and dismisses. The host
 * activity must be a TripDetailActivityV3, because several callbacks cast requireActivity() to it.
 */
package com.brivelin.v3.detail.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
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
import com.cndroid.pickimagelib.PickupImageBuilder
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.velneria.ads.R
import com.brivelin.sixfoot.databinding.FragmentEditTripV2Binding
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.VipInfoManager
import com.brivelin.sixfootPro.biz.record2.AddTextFootprintActivity
import com.brivelin.sixfootPro.biz.record2.dpToPx
import com.brivelin.sixfootPro.biz.trip.impl.TripEditPresenter
import com.brivelin.sixfootPro.biz.trip.view.ITripEditView
import com.brivelin.sixfootPro.utils.ImageLoader
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.sixfootPro.utils.ext.appHeight
import com.brivelin.sixfootPro.utils.ext.cleanStoryText
import com.brivelin.v2.PermissionManager
import com.brivelin.v2.common.dialog.IOSDialogBuilder
import com.brivelin.v3.detail.TripDetailActivityV3
import com.brivelin.v3.detail.sync.TrackHttpFailureDialog
import com.brivelin.v3.detail.viewmodel.SportType
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import com.brivelin.v3.router.RouterHelper
import java.io.File

@NBSInstrumented
class EditTripRemoteFragment :
    BottomSheetDialogFragment(),
    ITripEditView {
    /**
     * Inflated on first use and kept for the fragment's lifetime, so onCreateView and every later
     * access share the same view tree.
     */
    private val binding by lazy {
        FragmentEditTripV2Binding.inflate(layoutInflater)
    }
    /**
     * The five difficulty stars in left-to-right order. A star's position is the index used by
     * selectDifficulty, levelLabels and difficultyValues, so both arrays need at least five
     * entries.
     */
    private val starViews by lazy {
        arrayOf(
            binding.imStartFirst,
            binding.imStartSecond,
            binding.imStartThird,
            binding.imStartFourth,
            binding.imStartFifth
        )
    }
    private val levelLabels by lazy {
        resources.getStringArray(R.array.q)
    }
    /**
     * The values stored in trackDetail.difficulty, matched by position to starViews. onViewCreated
     * looks up the current value here to choose which star to light.
     */
    private val difficultyValues by lazy {
        resources.getStringArray(R.array.r)
    }
    private val sportTypeLabels by lazy {
        resources.getStringArray(R.array.t)
    }
    /**
     * The sport type tags recognised by applySportType. A tag missing from this array is shown as
     * SportType.Other.
     */
    private val sportTypeKeys by lazy {
        resources.getStringArray(R.array.u)
    }

    private var trackDetail: ResponseTrackDetail? = null

    /**
     * The local path of a newly picked cover, or null when the cover is unchanged. A non-null
     * value makes saveTrip mark the track modified and makes showSaving upload the cover.
     */
    private var coverPath: String? = null

    private var presenter: TripEditPresenter? = null
    private var loadingDialog: ProgressDialog? = null

    private var tripId: Long = 0

    /**
     * The public flag to save, using the same encoding as trackDetail.is_public: 1 is public and 0
     * is private.
     */
    private var visibility = 1

    private val tripViewModel: TripDetailXViewModel by activityViewModels()

    private var recordingTrackId: Long? = null

    /**
     * Defaults to 0, so a trip with no matching difficulty saves difficultyValues[0] unless a star
     * is tapped.
     */
    private var difficultyIndex : Int = 0

    /**
     * The presenter's success callback for the edit. The host is sent back first. Then either the
     * new cover is uploaded, with completion arriving through onCoverUpdated, or the sheet
     * finishes here at once.
     */
    override fun showSaving() {
        (requireActivity() as TripDetailActivityV3).pressBack()
        if (!TextUtils.isEmpty(coverPath)) {
            presenter?.saveTrackName(trackDetail?.id ?: 0, coverPath)
        } else {
            tripViewModel.showToast("保存成功")
            (requireActivity() as TripDetailActivityV3).refreshTrip()
            hideLoading()
            dismiss()
        }
    }

    fun dismissProgressDialog() {
        if (loadingDialog != null && loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    override fun hideLoading() {
        dismissProgressDialog()
    }

    /** The visibility change reached the server. */
    override fun hideSaving() {
        hideLoading()
    }

    /** The visibility change failed; the sheet stays open. */
    override fun showContent() {
        hideLoading()
    }

    override fun showLoading() {
        showProgressDialog()
    }

    /**
     * A single ProgressDialog is created lazily and reused. It cannot be cancelled by the user, so
     * only hideLoading or onDestroy closes it.
     */
    fun showProgressDialog(message: String? = getString(R.string.G2)) {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog(requireContext())
            loadingDialog?.setCancelable(false)
        }
        loadingDialog?.setMessage(message)
        loadingDialog?.show()
    }

    override fun showError() {
        hideLoading()
    }

    fun showMessage(details: String) {
        hideLoading()
        // Closes the progress dialog before opening the timeout dialog, so the two never show at
        // the same time.
        TrackHttpFailureDialog.showTimeoutDialog(requireContext(), details)
    }

    /**
     * Runs after the cover upload that showSaving started, and performs the same toast, refresh,
     * hide and dismiss steps as the no-cover branch there.
     */
    override fun onCoverUpdated() {
        ToastGlobal.showToast("保存成功")
        (requireActivity() as TripDetailActivityV3).refreshTrip()
        hideLoading()
        dismiss()

    }

    override fun showEmpty() {
    }

    /**
     * Handles a conflict with the cloud copy. A positive latestMd5 while the fragment is attached
     * asks whether to overwrite. Choosing overwrite sends the same trackDetail to showTrackEdit
     * again, while cancel does nothing. Any other case falls back to showError.
     */
    fun saveRecord(latestTitle: String, latestMd5: Long) {
        hideLoading()
        if (isAdded && latestMd5 > 0) {
            IOSDialogBuilder(requireContext())
                .setTitle("云端行程已更新")
                .setMessage("“${latestTitle}”在云端有新的修改，是否用当前编辑内容覆盖？")
                .setNegativeButton("取消") { _, _ ->

                }
                .setPositiveButton("覆盖") { _, _ ->
                    trackDetail?.let {
                        presenter?.showTrackEdit(it)
                    }
                }.setPositiveColor(0xFFF05A5A.toInt()).show()
        } else {
            showError()
        }
    }

    private fun setVisibility(v: Int) {
        visibility = v
    }

    /**
     * Mutates trackDetail in place. Visibility is sent through its own updateTrackPublic call, and
     * only when it differs from the loaded value. The full edit always follows through
     * showTrackEdit, and does nothing when trackDetail is null.
     */
    fun saveTrip() {
        trackDetail?.let {
            if (visibility != it.is_public) {
                it.is_public = visibility
                presenter?.updateTrackPublic(it)
            }
            it.name = binding.etTitle.text.toString()
            it.story = binding.etDesc.text.toString()
            it.difficulty = difficultyValues[difficultyIndex]
            // Keeps the existing activity when the view model has no sport type selected.
            it.activity = tripViewModel.getSportType().value?.tag ?: it.activity
            // 是否修改了封面
            if (!TextUtils.isEmpty(coverPath)) {
                it.modified = true
                it.sketch_url = coverPath
            }
            presenter?.showTrackEdit(it)
        }
    }

    /**
     * The defaults, request code 5 with up to 99 images, serve the add-photo row. The cover uses
     * code 7 with a limit of 1. The trip's last time is updated whether or not the permission is
     * granted.
     */
    fun requestStorageAndPick(requestCode: Int = 5, maxCount: Int = 99) {
        PermissionManager.requestStoragePermissionX(
            requireActivity(),
            onAllGranted = {
                openImagePicker(tripId, requestCode, maxCount)
            }
        )
        // Falls back to 0 when there is no recording track id.
        RecordHelper.updateTripLastTime(recordingTrackId?:0L)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == Activity.RESULT_OK) {
            // Only the cover request code 7 is handled here. The first returned item becomes
            // coverPath. An empty or missing array sets coverPath to null, which leaves the cover
            // unchanged on save.
            if (requestCode == 7) {
                if (intent != null) {
                    val result = intent.getStringArrayExtra("result_items")
                    coverPath = result?.getOrNull(0)
                    loadCoverImage(coverPath ?: "")
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            // The sheet only exists once the dialog is shown, so the background, expanded state
            // and drag lock are applied in the show listener.
            setOnShowListener { dialog ->
                val bottomSheetDialog = dialog as BottomSheetDialog
                val bottomSheet =
                    bottomSheetDialog.findViewById<FrameLayout>(com.velneria.ads.R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    val behavior = BottomSheetBehavior.from(bottomSheet)
                    bottomSheet.background = ContextCompat.getDrawable(
                        requireContext(),
                        com.brivelin.sixfoot.R.drawable.bg_bottom_edit_trip_sheet_card
                    )
                    // Opened fully expanded with dragging disabled, so the sheet cannot be swiped
                    // closed and must be closed with the cancel or save buttons.
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED

                    // 禁用垂直拖动
                    behavior.isDraggable = false
                }
            }
        }
    }

    private fun bindStarClicks() {
        starViews.forEachIndexed { index, imageView ->
            imageView.setOnClickListener {
                selectDifficulty(index)
            }
        }
    }

    /**
     * Lights every star up to and including the chosen index, then records the index and its
     * label. For example, difficulty 2 fills the first three stars and leaves the last two empty.
     */
    fun selectDifficulty(difficulty: Int) {
        starViews.forEachIndexed { index, imageView ->
            imageView.setImageResource(if (index <= difficulty) com.brivelin.sixfoot.R.drawable.reference_footprint_collected else com.brivelin.sixfoot.R.drawable.reference_footprint_collect)
        }
        difficultyIndex = difficulty
        binding.levelText.text = levelLabels[difficulty]
    }

    /**
     * Maps a tag to a sport type in three cases: an empty tag becomes OnFoot, an unknown tag
     * becomes Other, and a known tag is resolved by SportType.fromTag.
     */
    private fun applySportType(tag: String) {
        if (tag.isEmpty()){
            tripViewModel.setSportType(SportType.OnFoot )
            return
        }
        val index = sportTypeKeys.indexOf(tag)
        if (index==-1){
            tripViewModel.setSportType( SportType.Other )
            return
        }
        tripViewModel.setSportType(SportType.fromTag(tag) )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recordingTrackId = tripViewModel.getRecordingTrackId()
        Trace.log(TAG, "[onViewCreated] recordingTrackId: $recordingTrackId")
        trackDetail = tripViewModel.getTrackDetail().value
        presenter = TripEditPresenter(this)
        binding.layoutAddTxtLayout.visibility = View.GONE
        binding.layoutAddPhotoLayout.visibility = View.GONE
        binding.btGiveUp.visibility = View.GONE

        loadCoverImage(trackDetail?.sketch_url ?: "")
        binding.etTitle.setText(trackDetail?.name ?: "")
        // A null activity is looked up as "other", so it goes through the same key check as any
        // stored tag.
        applySportType(trackDetail?.activity ?: "other")
        val currentDifficulty = trackDetail?.difficulty
        if (!TextUtils.isEmpty(currentDifficulty)) {
            val index = difficultyValues.toList().indexOf(currentDifficulty)
            if (index >= 0) selectDifficulty(index)
        }
        binding.etDesc.setText((trackDetail?.story ?: "").cleanStoryText())
        // The switch shows "private", so it is checked when is_public is 0. Because it is set
        // before the listener is attached below, this initial value triggers no VIP check.
        binding.switcher.isChecked = trackDetail?.is_public == 0
        visibility = trackDetail?.is_public ?: 1

        // The content height is the app height minus 240dp, which leaves room above the sheet.
        binding.contentView.layoutParams.height = appHeight() - dpToPx(240, requireContext())

        bindStarClicks()
        binding.btCancel.setOnClickListener {
            dismiss()
        }
        // The label follows the view model, so a choice made in the sport type picker opened below
        // appears here without further wiring.
        tripViewModel.getSportType().observe(viewLifecycleOwner){
            binding.typeText.text= it?.title
        }

        binding.layoutType.setOnClickListener {
            tripViewModel.showSportTypePicker(true)
        }

        binding.imCover.setOnClickListener {
            requestStorageAndPick(7, 1)
        }

        binding.layoutAddPhoto.setOnClickListener {
            requestStorageAndPick()
        }

        binding.layoutAddTxt.setOnClickListener {
            AddTextFootprintActivity.startFromFragment(
                this,
                recordingTrackId ?: 0L,
                REQUEST_CODE
            )
        }

        // Turning the switch on means private. Non-VIP users have it forced back off, which fires
        // this listener again with false and resets visibility to 1, and they see a prompt whose
        // confirm button opens the scheme from the global dialog info, if one exists.
        binding.switcher.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) {
                setVisibility(1)
            } else {
                if (VipInfoManager.isVip(BaseApp.appContext)) {
                    setVisibility(0)
                } else {
                    binding.switcher.isChecked = false
                    IOSDialogBuilder(requireContext())
                        .setTitle("温馨提示")
                        .setMessage("私密行程是付费功能, 请购买会员")
                        .setNeutralButton("确定") { _, _ ->
                            val businessInfo =
                                EasySharePreference.getGlobalInfo(BaseApp.appContext)?.dialogInfo
                            businessInfo?.scheme?.let {
                                RouterHelper.open(requireContext(), it, HashMap())
                            }
                        }.setNegativeButton("取消").build().show()
                }
            }
        }

        binding.btSave.setOnClickListener {
            saveTrip()
        }
    }



    private fun openImagePicker(tripId: Long, requestCode: Int, maxCount: Int = 99) {
        PickupImageBuilder.with(this)
            .setTitle("选择要导入的脚印")
            .startTime(0L)
            .setMaxChosenLimit(maxCount)
            .start(ImageLoader(), requestCode)
    }


    /**
     * The progress dialog is closed before the fragment is destroyed, and the presenter is asked
     * to load data as the sheet goes away.
     */
    override fun onDestroy() {
        dismissProgressDialog()
        super.onDestroy()
        presenter?.loadData()
    }

    /**
     * Any string containing "http" is loaded as a URL, and anything else as a local file. Both
     * paths use a centre crop with 10dp rounded corners.
     */
    private fun loadCoverImage(fileOrUrl: String) {
        if (fileOrUrl.contains("http")) {
            Glide.with(requireActivity())
                .load(fileOrUrl)
                .apply(
                    RequestOptions.bitmapTransform(
                        MultiTransformation(
                            CenterCrop(),
                            RoundedCorners(dpToPx(10, requireContext()))
                        )
                    )
                )
                .into(binding.imCover)
        } else {
            val file = File(fileOrUrl)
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
                .into(binding.imCover)
        }
    }

    /**
     * Only hides the progress dialog. The bottom sheet itself stays open.
     */
    fun dismissDialog() {
        hideLoading()
    }

    companion object {
        /**
         * The request code passed when starting AddTextFootprintActivity from the add-text row.
         */
        const val REQUEST_CODE = 88
        const val TAG = "EditTripRemoteFragment"
    }
}
