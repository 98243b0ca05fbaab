/*
 * Shows a bottom-sheet panel with a chart of the track being recorded and a label for the current
 * sport. The chart gets its track id from the host activity, switches between its time and
 * distance modes through a radio group, and starts in distance mode. Its auto-refresh starts when
 * the user-visible hint turns on and stops when the hint turns off or the view is destroyed. The
 * sport label comes from a RecordViewModel held by a shared custom store owner rather than by this
 * fragment.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.RecordFragmentDataV2Binding
import com.brivelin.sixfootPro.biz.record2.CustomViewModelStoreOwner
import com.brivelin.sixfootPro.biz.record2.RecordMainActivityV2
import com.brivelin.sixfootPro.biz.record2.RecordViewModel

/**
 * 数据面板Fragment - 显示轨迹数据统计
 */
@NBSInstrumented
class RecordingDataFragment : BottomSheetDialogFragment() {

    /**
     * Inflated once per fragment instance on first access, so every later view creation reuses the
     * same binding and root view.
     */
    private val binding by lazy { RecordFragmentDataV2Binding.inflate(layoutInflater) }
    /**
     * Scoped to CustomViewModelStoreOwner.INSTANCE, so this fragment shares one RecordViewModel
     * with any other code using that owner, and the model outlives the fragment.
     */
    private val viewModel by lazy {
        ViewModelProvider(CustomViewModelStoreOwner.INSTANCE, ViewModelProvider.NewInstanceFactory())
            .get(RecordViewModel::class.java)
    }

    /**
     * 初始化UI组件
     */
    private fun setupViews() {
        // 1. 设置轨迹ID
        val activity = activity as RecordMainActivityV2
        // The host must be RecordMainActivityV2; any other host makes the cast above throw.
        binding.chart.trackId = activity.getRecordingTrackId()

        // 2. 单选按钮组切换：时间轴 / 距离轴
        binding.radioGroup.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                // Type 1 is the distance axis; type 0 below is the time axis.
                R.id.radioDistance -> binding.chart.setCurrentType(1)

                R.id.radioDateTime -> binding.chart.setCurrentType(0)
            }
            // Reports the selection to analytics after the chart has switched.
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
        }

        // 3. 关闭按钮
        binding.indicatorBar.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            // Only the indicator bar closes the sheet.
            dismiss() // 关闭弹窗
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        // 4. 设置默认显示：距离轴
        binding.chart.setCurrentType(1)
    }


    @SuppressLint("SetTextI18n")
    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Switches the chart to recording mode before setupViews assigns the track id and default
        // axis.
        binding.chart.setIsRecordingModel(true)
        setupViews()
        // Bound to the view lifecycle, so the label stops updating once the view is destroyed; a
        // sport titled "Run" shows as "Run中...".
        viewModel.sportType.observe(viewLifecycleOwner) {
            binding.tvCurrentState.text = "${it.title}中..."
        }
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    /**
     * 创建自定义 Dialog，设置 OnShowListener 以配置底部面板背景
     * @param savedInstanceState 保存的实例状态
     * @return 自定义 Dialog
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            setOnShowListener { dialog ->
                val bottomSheetDialog = dialog as BottomSheetDialog
                // This runs on every show. If the lookup returns null, the sheet keeps its default
                // background.
                val sheetBta = bottomSheetDialog.findViewById<FrameLayout>(com.velneria.ads.R.id.E1)
                sheetBta?.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.bg_bottom_sheet_card
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        // First access here inflates the binding; the passed inflater and container are not used.
        val root = binding.root
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the chart refresh so it does not keep running after the view is gone.
        binding.chart.stopAutoRefresh()
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Waits 1000 ms and checks the hint again, so a show quickly followed by a hide never
            // starts the refresh.
            binding.chart.postDelayed({
                // 延迟后仍可见才开始刷新
                if (userVisibleHint) {
                    binding.chart.visibility = View.VISIBLE
                    binding.chart.startAutoRefresh()
                }
            }, 1000)
        } else {
            // Hiding takes effect at once, with no delay.
            binding.chart.stopAutoRefresh()
            binding.chart.visibility = View.GONE
        }
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
    /**
     * Overrides the id set from the activity in setupViews; because the binding is lazy, it can be
     * called before the view exists.
     */
    fun setTrackId(trackId: Long) {
        binding.chart.trackId = trackId
    }
}
