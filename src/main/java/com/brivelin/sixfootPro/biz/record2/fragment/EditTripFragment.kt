/*
 * Edits the trip being recorded: its title, description, cover, difficulty, sport type, privacy
 * switch, photo footprints and text footprints. The fragment takes the track once from
 * TripDataInstance and fills the views from it. Cover picking goes through
 * TrackCoverSelectionViewModel and TrackCoverSelectionBinding. Privacy changes and the final save
 * are queued on RecordTripVisibilityWriter, which runs them on a Default-dispatcher scope. Screens
 * opened from here report back through onActivityResult with request codes 7, 5, 88 and 99. Global
 * layout listeners size the sheet and pad the title bar, and the window's soft input mode is
 * swapped on resume and restored on pause and on view destruction.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.example.common_lib.BaseApp
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.chip.Chip
import com.google.gson.Gson
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.FragmentEditTripV2Binding
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.VipInfoManager
import com.brivelin.sixfootPro.biz.record2.AddTextFootprintActivity
import com.brivelin.sixfootPro.biz.record2.CustomViewModelStoreOwner
import com.brivelin.sixfootPro.biz.record2.FootprintEditActivityV2
import com.brivelin.sixfootPro.biz.record2.RecordMainActivityV2
import com.brivelin.sixfootPro.biz.record2.RecordViewModel
import com.brivelin.sixfootPro.biz.record2.ResidentType
import com.brivelin.sixfootPro.biz.record2.dpToPx
import com.brivelin.sixfootPro.biz.tracksync.TrackCoverSelectionBinding
import com.brivelin.sixfootPro.biz.tracksync.TrackCoverSelectionViewModel
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.utils.FootprintUtils
import com.brivelin.sixfootPro.utils.PhotoFootprintImport
import com.brivelin.sixfootPro.utils.ext.cleanStoryText
import com.brivelin.v2.common.dialog.IOSDialogBuilder
import com.brivelin.v3.router.RouterHelper
import io.realm.Realm
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditTripFragment : Fragment() {
    private var _binding: FragmentEditTripV2Binding? = null
    /**
     * Valid only between onCreateView and onDestroyView; checkNotNull throws IllegalStateException
     * outside that window, so listeners and callbacks that can fire later read _binding instead.
     */
    internal val binding get() = checkNotNull(_binding)

    /**
     * Scoped to this fragment, so cover-picking state survives view recreation but not removal of
     * the fragment.
     */
    private val trackCoverViewModel by viewModels<TrackCoverSelectionViewModel>()
    private var coverSelectionBinding: TrackCoverSelectionBinding? = null
    private var progressDialog: ProgressDialog? = null
    internal var track:RMTrackTable? = null
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var titleSafeAreaListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Resolved from CustomViewModelStoreOwner.INSTANCE rather than from this fragment or its
     * activity, so its lifetime is not tied to this fragment.
     */
    private val recordViewModel by lazy {
        ViewModelProvider(CustomViewModelStoreOwner.INSTANCE, ViewModelProvider.NewInstanceFactory())
            .get(RecordViewModel::class.java)
    }
    /**
     * Background work for difficulty saves, photo import and the visibility writer runs here off
     * the main thread; any UI work inside it must switch to Dispatchers.Main, as setLocationInfo
     * does.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * Privacy toggles and full saves both go through this writer's enqueue, which returns a Job
     * (saveLocalTrack attaches invokeOnCompletion to it).
     */
    private val visibilityWriter = RecordTripVisibilityWriter(scope)

    /**
     * The same list object is handed to FootprintListAdapter, so edits here followed by a notify
     * call are what refresh the photo row.
     */
    internal val mediaFootprints = ArrayList<RMFootprintTable>()
    /**
     * Text footprints appear as chips in chipGroupTags, not in the RecyclerView; removeFootprint
     * sends kind 3 here.
     */
    internal val textFootprints = ArrayList<RMFootprintTable>()

    // 底部面板行为
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    /**
     * Holds the window's mode from before this fragment changed it; the ADJUST_RESIZE default is
     * used only if restore runs before any capture.
     */
    private var savedSoftInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    /**
     * Stops repeated setAdjustResize calls (onViewCreated, then onResume) from overwriting the
     * saved mode with ADJUST_PAN.
     */
    private var softInputModeApplied = false
    /**
     * Rebuilt from the binding on every access; array index equals difficulty level, so the five
     * icons cover levels 0 to 4.
     */
    private val difficultyIcons get() = binding.run { arrayOf(imStartFirst, imStartSecond, imStartThird, imStartFourth,imStartFifth) }
    /**
     * Labels and values are parallel arrays indexed by level: labels are shown in levelText, and
     * values are what track.sportDifficult holds and what saveTrackDifficulty writes.
     */
    private val difficultyLabels by lazy { resources.getStringArray(com.velneria.ads.R.array.trip_difficulty_labels) }
    private val difficultyValues by lazy { resources.getStringArray(com.velneria.ads.R.array.trip_difficulty_values) }

    /**
     * requireActivity throws when the fragment is detached, and the cast throws if the host is any
     * other activity.
     */
    internal val recordActivity: RecordMainActivityV2
        get() = requireActivity() as RecordMainActivityV2


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentEditTripV2Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Despite the name, this captures the current soft input mode once and then switches the
        // window to ADJUST_PAN.
        setAdjustResize()

        bindTitleTopSafeArea()

        // A snapshot of the LiveData value at view creation; it may be null, so every later read
        // of track uses safe calls.
        track = TripDataInstance.getInstance().trackTable.value
        // 初始化 ViewModel 数据
        trackCoverViewModel.claimOwner(recordActivity.getRecordingTrackId(), track?.coverImage)
        // The track id is passed as a lambda so it is read again on each use; the busy callback
        // ties the shared progress dialog to cover loading.
        coverSelectionBinding = TrackCoverSelectionBinding(
            this,
            trackCoverViewModel,
            binding.imCover,
            { recordActivity.getRecordingTrackId() },
            { busy -> if (busy) showProgressDialog("正在读取封面") else dismissProgressDialog() },
            { message -> ToastGlobal.showToast(message) }
        )

        // 设置标题和描述
        binding.etTitle.setText(track?.name ?: "")
        // Only the description is run through cleanStoryText; the title is shown as stored.
        binding.etDesc.setText((track?.description ?: "").cleanStoryText())

        // The stored cover is shown only when the path is non-empty and the file still exists;
        // otherwise imCover keeps its layout default.
        track?.coverImage?.takeIf { it.isNotEmpty() }?.let{
                val file: File = File(it)
                if (file.exists()) {
                    Glide.with(this@EditTripFragment)
                        .load(file)
                        .apply(
                            RequestOptions.bitmapTransform(
                                MultiTransformation(
                                    CenterCrop(),  // 中心裁剪
                                    RoundedCorners(dpToPx(10, requireContext()))
                                )))
                        .into(binding.imCover)
                }
        }

        setupDifficultyButtons()


        // Cancel does not finish anything; it switches the resident panel back to RecordingDetail,
        // the same as the back handler.
        binding.btCancel.setOnClickListener {
            recordViewModel.setResidentType(ResidentType.RecordingDetail.INSTANCE)
        }

        // 观察 SportType LiveData
        recordViewModel.sportType.observe(viewLifecycleOwner) { sportType ->
            binding.typeText.text = sportType.title
        }

        // 选择运动类型
        binding.layoutType.setOnClickListener {
            // The chosen sport type comes back through recordViewModel.sportType, whose observer
            // above updates typeText.
            recordActivity.showSportTypeSelector()
        }

        binding.imCover.setOnClickListener {
            coverSelectionBinding?.pickCover()
        }

        binding.btGiveUp.setOnClickListener {
            // The activity receives the live mediaFootprints list, not a copy.
            recordActivity.giveUp(mediaFootprints)
        }

        // 添加照片
        binding.layoutAddPhoto.setOnClickListener {
            // 打开相册
            recordActivity.showGallery()
        }

        // 添加文本-图文

        binding.layoutAddTxt.setOnClickListener {
            // Code 88 equals REQUEST_ADD_TEXT_FOOTPRINT; the returned JSON is parsed in the 88
            // branch of onActivityResult.
            AddTextFootprintActivity.startForResult(recordActivity, recordActivity.getRecordingTrackId(), 88)
        }

        // Checked means private: a track with is_public 0 starts checked, and a null track starts
        // unchecked because null == 0 is false.
        val wm = binding.switcher
        // 设置初始 Switch 状态（基于 is_public）
        wm.isChecked = track?.is_public==0

        // 添加监听器，使用 Dialog 处理 VIP 提示
        wm.setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                // The VIP check runs only when turning privacy on; turning it off never needs
                // membership.
                val allow = VipInfoManager.isVip(
                    BaseApp.appContext)
                // Setting isChecked to false inside the listener fires it again with b = false, so
                // a refused non-VIP toggle ends up calling persistPrivateSelection(false).
                if (!allow) {
                    // 恢复 Switch 到未选中状态
                    wm.isChecked = false
                    // 显示 VIP 提示 Dialog
                    IOSDialogBuilder(requireContext())
                        .setTitle("温馨提示")
                        .setMessage("私密行程是付费功能, 请购买会员")
                        .setNeutralButton("确定") { dialog, _ ->
                            val globalInfo = EasySharePreference.getGlobalInfo(BaseApp.appContext)
                            // The dialog's confirm button routes only when the stored global info
                            // has a dialog scheme.
                            globalInfo?.dialogInfo?.scheme?.let {  it ->
                                RouterHelper.open(requireContext(), it, hashMapOf())
                            }
                        }
                        .setNegativeButton("取消")
                        .build().show()
                } else {
                    // VIP 身份，设置为私密
                    persistPrivateSelection(true)
                }
            } else {
                // 取消勾选，设置为公开
               persistPrivateSelection(false)
            }
        }

        // 初始化照片 RecyclerView
        binding. photoRecyclerView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // Item callbacks carry the position captured at bind time; since every change calls
        // notifyDataSetChanged, all rows are rebound and positions stay in step.
        binding.photoRecyclerView.adapter = FootprintListAdapter(
            requireContext(), mediaFootprints,
            onItemRemoveClick = ::removeFootprint,
            onItemClick = { bean, position -> openFootprintEditor(bean, position) }
        )

        binding.btSave.setOnClickListener {
            // 保存行程
            saveLocalTrack()
        }
        // Runs after the listeners are wired; the sheet sizing itself waits for the first layout
        // pass.
        setupBottomSheetLayout()
        // 返回键处理
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                    // Registered with viewLifecycleOwner, so the callback is removed with the view
                    // and does not outlive this screen.
                    recordViewModel.setResidentType(ResidentType.RecordingDetail.INSTANCE)
                }
            })
    }


    /**
     * Makes the fragment root fill the host sheet's coordinator and pins the activity's resident
     * sheet fully expanded and undraggable. It climbs three parents (root, content view, dialog
     * root, coordinator) and uses the coordinator height minus both bottom paddings, clamped at 0.
     * For example, a 2000 px coordinator with 48 px and 0 px paddings gives 1952 px. A missing
     * View parent returns without unregistering, so the next layout pass tries again. After one
     * successful pass the listener removes itself.
     */
    private fun setupBottomSheetLayout() {
        val sheetFootprintView = binding.root
        layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // A recreated view has a different root, so an old listener firing for a stale or
                // detached view unregisters itself and does nothing.
                if (!isAdded || _binding?.root !== sheetFootprintView) {
                    sheetFootprintView.viewTreeObserver.takeIf(ViewTreeObserver::isAlive)?.removeOnGlobalLayoutListener(this)
                    return
                }
                val bottomSheet = recordActivity.residentBehavior
                val contentView = sheetFootprintView.parent as? View ?: return
                val dialogRoot = contentView.parent as? View ?: return
                val coordinator = dialogRoot.parent as? View ?: return
                val availableHeight = (
                    coordinator.height - contentView.paddingBottom - dialogRoot.paddingBottom
                ).coerceAtLeast(0)
                sheetFootprintView.layoutParams = sheetFootprintView.layoutParams.apply { height = availableHeight }
                bottomSheet.expandedOffset = 0
                bottomSheet.isFitToContents = true
                bottomSheet.state = BottomSheetBehavior.STATE_EXPANDED
                bottomSheet.isDraggable = false
                sheetFootprintView.viewTreeObserver.takeIf(ViewTreeObserver::isAlive)?.removeOnGlobalLayoutListener(this)
                // Clears the field only if it still points at this listener, so a newer listener
                // is not dropped.
                if (layoutListener === this) layoutListener = null
            }
        }
        sheetFootprintView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onPause() {
        super.onPause()
        // Gives the window back its original mode while another screen is in front; onResume
        // applies ADJUST_PAN again.
        restoreSoftInputMode()
    }


    override fun onResume() {
        super.onResume()
        setAdjustResize()
    }

    internal fun updateFootprintVisibility() {
        // Hides the photo row when no media footprint remains.
        binding.photoRecyclerView.visibility = if (mediaFootprints.isNotEmpty()) View.VISIBLE else View.GONE
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The cover picker result is passed on whatever the result code is, with a success flag
        // and only the first path and URI, and then returns so it never reaches the RESULT_OK
        // branches.
        if (requestCode == 7) {
            trackCoverViewModel.onPickerResult(
                resultCode == Activity.RESULT_OK,
                data?.getStringArrayExtra("result_items")?.getOrNull(0),
                data?.getStringArrayExtra("result_item_uris")?.getOrNull(0),
                recordActivity.getRecordingTrackId()
            )
            return
        }

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                5 -> {
                    data?.let {
                        // The dialog is shown on the main thread before import starts on the
                        // background scope.
                        showProgressDialog("正在导入图片")
                        scope.launch { importActivityResult(it) }
                    }
                }
                88->{
                    data?.let {
                        val json = it.getStringExtra("json")
                        // The text footprint screen returns the footprint as JSON; it is kept in
                        // memory and shown as a chip.
                        val bean = Gson().fromJson(json, RMFootprintTable::class.java)
                        textFootprints.add(bean)
                        addChipForFootprint(bean)
                    }
                }
                // 更新RMFootprintTable
                REQUEST_EDIT_FOOTPRINT -> {
                    val footJson = data?.getStringExtra("json")
                    // Missing data or a missing "p" gives -1, which skips the update.
                    val p = data?.getIntExtra("p", -1) ?: -1
                    //更改对应的p位置
                    val footBean =  Gson().fromJson(footJson, RMFootprintTable::class.java)
                    // Kind 3 coming back from the editor drops that row, and any other kind
                    // replaces it. For example, p = 2 with kind 3 removes index 2 and shifts later
                    // items down by one.
                    if (p >= 0) {
                        // 更新数据模型
                        if (footBean.getKind() == 3.toByte())
                            mediaFootprints.removeAt(p)
                        else
                            mediaFootprints[p] = footBean

                        // 更新 UI
                        val adapter = binding.photoRecyclerView.adapter as? FootprintListAdapter
                        adapter?.notifyDataSetChanged()
                        updateFootprintVisibility()
                    }
                }
            }
        }
    }

    /**
     * Kind 3 is a text footprint and is removed from textFootprints; anything else is removed from
     * mediaFootprints by equality, so the position argument does not pick the item.
     */
    fun removeFootprint(bean: RMFootprintTable, position: Int) {
        if(bean.getKind()==3.toByte()){
            textFootprints.remove(bean)
        }else
        {
            mediaFootprints.remove(bean)
        }
        // 通知 Adapter 更新
        val adapter =  binding.photoRecyclerView.adapter as? FootprintListAdapter
        // A full refresh is used even for a text footprint, which is not in the adapter's list.
        adapter?.notifyDataSetChanged()
        updateFootprintVisibility(); // 数据变化后调用
    }


    /**
     * Icon index i selects level i and saves it. The stored value is mapped back to a level with
     * indexOf, and an unknown or missing value gives -1 or nothing, which leaves the icons
     * unchanged.
     */
    private fun setupDifficultyButtons() {
        difficultyIcons.forEachIndexed { index, imageView ->
            imageView.setOnClickListener {
                selectDifficulty(index, true)
            }
        }

        // 初始化难度选择
        track?.sportDifficult?.let { level ->
            updateDifficultySelection(difficultyValues.indexOf(level));
        }
    }

    /**
     * Pass updateDataModel false to redraw without writing the track, as the initial restore does
     * through updateDifficultySelection.
     */
    fun selectDifficulty(level: Int, updateDataModel: Boolean) {
        updateDifficultySelection(level)

        if (updateDataModel) {
            // 保存难度
            saveTrackDifficulty(level);
        }
    }

    /**
     * Fills icons 0 through level and empties the rest, then shows the matching label. For
     * example, level 2 fills the first three of five icons. Out-of-range levels, including -1 from
     * a failed lookup, change nothing.
     */
    fun updateDifficultySelection(level: Int) {
        // 确保 level 和 difficultyLabels 有效
        if (level < 0 || level >= difficultyIcons.size || level < 0 || level >= difficultyLabels.size) {
            return
        }

        // 更新图标状态
        difficultyIcons.forEachIndexed { index, imageView ->
            imageView.setImageResource(
                if (index <= level) R.drawable.reference_footprint_collected
                else R.drawable.reference_footprint_collect
            )
        }
        // 更新难度文本
        binding.levelText.text = difficultyLabels[level]
    }

    /**
     * Maps the level to its stored value and captures the track id on the main thread before the
     * background update starts.
     */
    private fun saveTrackDifficulty(level:Int) {
        val difficulty = difficultyValues[level]
        val trackId = recordActivity.getRecordingTrackId()
        scope.launch { updateTrackDifficultyWork(trackId, difficulty, this@EditTripFragment) }
    }

    /**
     * Each chip closes over its footprint, so its close icon removes exactly that object from
     * textFootprints and the chip from the group.
     */
    private fun addChipForFootprint(footprint: RMFootprintTable) {
        val context = ContextThemeWrapper(requireContext(), com.velneria.ads.R.style.TripTagChip);
        val chip = Chip(context).apply {
            text = footprint.description
            isClickable = true
            setChipBackgroundColorResource(R.color.chip_background)
            setChipStrokeColorResource(R.color.not_background)
            setTextColor(Color.BLACK)
            chipCornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics)
            isCloseIconVisible = true
            isCheckedIconVisible = false
            elevation = 0f

            setOnCloseIconClickListener {
                // 1. 从数据集合中安全地删除文本脚印
                textFootprints.remove(footprint)
                // 2. 从 UI 中移除 Chip
                binding.chipGroupTags.removeView(this)
            }
        }
        // 将新创建的 Chip 添加到 ChipGroup 中
        binding.chipGroupTags.addView(chip)
    }

    /**
     * One dialog is created lazily, cannot be cancelled by the user, and is reused with a new
     * message on each call.
     */
    fun showProgressDialog(message: String?) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(requireContext())
            progressDialog!!.setCancelable(false)
        }
        progressDialog!!.setMessage(message)
        progressDialog!!.show()
    }

    fun dismissProgressDialog() {
        // Dismisses only when showing, so repeated calls do no harm.
        progressDialog?.let { if (it.isShowing) it.dismiss() }
    }

    /**
     * The first call after a restore saves the window's mode; later calls only apply ADJUST_PAN
     * again.
     */
    fun setAdjustResize() {
        activity?.window?.let {
            if (!softInputModeApplied) {
                savedSoftInputMode = it.attributes.softInputMode
                softInputModeApplied = true
            }
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
    }

    fun restoreSoftInputMode() {
        // Resetting the flag lets the next setAdjustResize save the mode again.
        activity?.window?.setSoftInputMode(savedSoftInputMode)
        softInputModeApplied = false
    }

    /**
     * Keeps the title bar clear of the status bar and display cutout while the sheet moves. It
     * reads the root's window position and the summed translationY of the root and all ancestors.
     * These go with the inset tops to EditTripTitleSafeArea.calculate. The listener stays
     * registered so it reacts to every layout, and it unregisters itself once the fragment is
     * detached or the view is replaced.
     */
    fun bindTitleTopSafeArea() {
        val sheetRoot = binding.root
        val titleBar = binding.titleBar
        // Read once at bind time, so each pass starts from the layout padding instead of adding to
        // padding already applied.
        val baseTopPadding = titleBar.paddingTop
        val location = IntArray(2)
        titleSafeAreaListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (!isAdded || _binding?.root !== sheetRoot) {
                    sheetRoot.viewTreeObserver.takeIf(ViewTreeObserver::isAlive)
                        ?.removeOnGlobalLayoutListener(this)
                    if (titleSafeAreaListener === this) {
                        titleSafeAreaListener = null
                    }
                    return
                }

                // Before the view is attached no insets exist; the padding is left alone until a
                // later pass.
                val insets = ViewCompat.getRootWindowInsets(sheetRoot) ?: return
                sheetRoot.getLocationInWindow(location)
                var transitionOffset = 0f
                var view: View? = sheetRoot
                while (view != null) {
                    transitionOffset += view.translationY
                    view = view.parent as? View
                }
                val topPadding = EditTripTitleSafeArea.calculate(
                    baseTopPadding,
                    insets.getInsets(WindowInsetsCompat.Type.statusBars()).top,
                    insets.getInsets(WindowInsetsCompat.Type.displayCutout()).top,
                    location[1],
                    transitionOffset
                )
                // Writing the padding only when it changes avoids a needless relayout on every
                // pass.
                if (titleBar.paddingTop != topPadding) {
                    titleBar.setPadding(
                        titleBar.paddingLeft,
                        topPadding,
                        titleBar.paddingRight,
                        titleBar.paddingBottom
                    )
                }
            }
        }.also { listener -> sheetRoot.viewTreeObserver.addOnGlobalLayoutListener(listener) }
    }

    /**
     * Private maps to is_public 0 and public to 1; the track id is read now, on the main thread,
     * before the write is queued.
     */
    fun persistPrivateSelection(isPrivate: Boolean) {
        val trackId = recordActivity.getRecordingTrackId()
        visibilityWriter.enqueue(
            visible = isPrivate,
            persist = { invokeWithVisibility(trackId, if (isPrivate) 0 else 1) }
        )
    }

    /**
     * True while the cover picker is open or a picked cover source is still held, which
     * saveLocalTrack also treats as a reason to refuse saving; a detached fragment is never busy.
     */
    fun isBusy(): Boolean = isAdded && lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED) && (
        trackCoverViewModel.uiState.value.pickerPending ||
            trackCoverViewModel.uiState.value.hasAnySource()
        )

    /**
     * Both layout listeners are removed from the old root before _binding is cleared, because
     * their guards read _binding to find stale views.
     */
    override fun onDestroyView() {
        layoutListener?.let { listener ->
            _binding?.root?.viewTreeObserver?.takeIf(ViewTreeObserver::isAlive)?.removeOnGlobalLayoutListener(listener)
        }
        layoutListener = null
        titleSafeAreaListener?.let { listener ->
            _binding?.root?.viewTreeObserver?.takeIf(ViewTreeObserver::isAlive)?.removeOnGlobalLayoutListener(listener)
        }
        titleSafeAreaListener = null
        restoreSoftInputMode()
        coverSelectionBinding?.destroy()
        coverSelectionBinding = null
        dismissProgressDialog()
        progressDialog = null
        super.onDestroyView()
        _binding = null
    }
    /**
     * Refuses to start while a cover pick is pending, a source is held or a save is already
     * running. Every view value is read on the main thread first, because the save work runs later
     * on the writer's background scope.
     */
    private fun saveLocalTrack() {
        val state = trackCoverViewModel.uiState.value
        if (state.pickerPending || state.hasAnySource() || state.isSaving) return
        showProgressDialog("保存中")

        LogX.d(TAG,"【编辑行程】saveLocalTrack: 开始执行保存行程逻辑")

        val trackId = recordActivity.getRecordingTrackId()
        val dir = requireContext().filesDir
        val isPrivate = binding.switcher.isChecked // true 表示私密
        val title = binding.etTitle.text.toString()
        val desc = binding.etDesc.text.toString()

        // 获取数据
        val type = recordViewModel.sportType.value?.tag
        // No lease means the cover state does not allow a save for this track, so the dialog is
        // closed and nothing is queued.
        val coverLease = trackCoverViewModel.acquireSaveLease(trackId)
        if (coverLease == null) {
            dismissProgressDialog()
            return
        }
        val coverPath = coverLease.coverPath
        visibilityWriter.enqueue(
            visible = isPrivate,
            persist = {
                saveLocalTrackWork(
                    lease = coverLease,
                    newCoverPath = coverPath,
                    coverFile = dir,
                    trackId = trackId,
                    name = title,
                    description = desc,
                    sportType = type,
                    fragment = this@EditTripFragment,
                    isPublic = if (isPrivate) 0 else 1
                )
            }
        ).invokeOnCompletion {
            // Runs when the job completes, fails or is cancelled, so the lease is always handed
            // back for release.
            trackCoverViewModel.scheduleLeaseRelease(coverLease)
        }
    }

    /**
     * The footprint goes out as JSON with its list position in "p"; the editor's result comes back
     * under REQUEST_EDIT_FOOTPRINT, where "p" picks the row to replace or remove.
     */
    private fun openFootprintEditor(footprint: RMFootprintTable, position: Int) {
        val intent = Intent(context, FootprintEditActivityV2::class.java)
        intent.putExtra("json",  Gson().toJson(footprint))
        intent.putExtra("isLoadLocalData", true)
        intent.putExtra("p",  position)
        startActivityForResult(intent, REQUEST_EDIT_FOOTPRINT)
    }

    /**
     * Returns null when the fragment is not attached, and also when the cover selection's track id
     * is 0 or less. A given trackId claims the cover selection (with its current cover) before the
     * id is read. (The record screen calls it as restoreTrackInfo after a restore.)
     */
    fun restoreTrackInfo(trackId: Long? = null, coverImage: String? = null): Long? {
        if (!(isAdded && lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED))) return null
        if (trackId != null) {
            trackCoverViewModel.claimOwner(trackId, coverImage)
        }
        return trackCoverViewModel.uiState.value.editingTrackId.takeIf { it > 0L }
    }

    internal suspend fun importPhotoFiles(realm: Realm, tripId: Long, files: Array<File>): List<RMFootprintTable> {
        // Refreshing brings this Realm instance up to the latest committed state before creating
        // footprints for the trip.
        realm.refresh()
        val imageUrls = files.map { it.absolutePath }.toTypedArray()
        return PhotoFootprintImport.create(realm, tripId, imageUrls, 0, 0)
    }

    /**
     * A recorded GPS point wins over the last device location; with neither, a toast is shown on
     * the main thread and false tells the caller that no location was set.
     */
    suspend fun setLocationInfo(footprint: RMFootprintTable, gpsPoint: RMGpsPointTable?, mLastLocation: Location?): Boolean {
        when {
            gpsPoint != null -> {
                footprint.setLatitude(gpsPoint.getLatitude())
                footprint.setLongitude(gpsPoint.getLongitude())
                footprint.setAltitude(gpsPoint.getAltitude())
                footprint.setAccuracy(gpsPoint.getAccuracy())
                footprint.setBearing(gpsPoint.getBearing())
                footprint.setTime(gpsPoint.getTime())
            }
            mLastLocation != null -> {
                footprint.setLatitude(mLastLocation.getLatitude())
                footprint.setLongitude(mLastLocation.getLongitude())
                footprint.setAltitude(mLastLocation.getAltitude())
                footprint.setAccuracy(mLastLocation.getAccuracy())
                footprint.setBearing(mLastLocation.getBearing())
                footprint.setTime(mLastLocation.getTime())
            }
            else -> {
                withContext(Dispatchers.Main) {
                    Toast.makeText(requireContext(), "找不到相关轨迹", Toast.LENGTH_SHORT).show()
                }
                return false
            }
        }
        return true
    }

    /**
     * Shows media footprints as rounded thumbnails, with delete and edit callbacks.
     */
    class FootprintListAdapter(
        private val context: Context,
        private val mediaList: List<RMFootprintTable>,
        private val onItemRemoveClick: (RMFootprintTable, Int) -> Unit,
        private val onItemClick: (RMFootprintTable, Int) -> Unit
    ) : RecyclerView.Adapter<FootprintListAdapter.FootprintListViewHolder>() {

        class FootprintListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val imageView: ImageView = itemView.findViewById(R.id.imageView)
            val playIcon: ImageView = itemView.findViewById(R.id.playIcon)
            val deleteIcon: ImageView =
                itemView.findViewById(R.id.iv_delete) // 获取 iv_delete ImageView
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FootprintListViewHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.stamp_image_item, parent, false)
            return FootprintListViewHolder(view)
        }

        // 绑定图片
        override fun onBindViewHolder(holder: FootprintListViewHolder, position: Int) {
            val footprint = mediaList[position]
            // The `!!` requires every media footprint to have a local path; a null path throws
            // here.
            var imagePath = FootprintUtils.getLocalFootprintPath(footprint)!!
            // 移除 file:// 前缀（如果有）
            if (imagePath.startsWith("file://")) {
                imagePath = imagePath.replace("file://", "")
            }
            Glide.with(context).load(imagePath)
                .apply(
                    RequestOptions.bitmapTransform(
                        MultiTransformation(
                            CenterCrop(),  // 中心裁剪
                            RoundedCorners(dpToPx(10, context))
                        )))
                .into(holder.imageView)
            // Always hidden in this row, whatever the footprint's kind.
            holder.playIcon.visibility = View.GONE

            holder.deleteIcon.setOnClickListener {
                onItemRemoveClick(footprint, position)
            }
            holder.itemView.setOnClickListener {
                onItemClick(footprint, position)
            }
        }

        override fun getItemCount(): Int = mediaList.size
    }

    /**
     * 88 and 99 must match the request codes used in onViewCreated and openFootprintEditor and
     * checked in onActivityResult; 5 and 7 appear there only as literals.
     */
    companion object {
        const val REQUEST_EDIT_FOOTPRINT = 99 // 编辑脚印的请求码
        const val REQUEST_ADD_TEXT_FOOTPRINT = 88 // 添加文本脚印的请求码
        const val TAG = "EditTripFragment"
    }
}
