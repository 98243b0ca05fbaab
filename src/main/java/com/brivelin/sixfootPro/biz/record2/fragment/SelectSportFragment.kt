/*
 * Shows a bottom-sheet dialog that lets the user pick one of nine sport items, and writes the
 * choice into a shared RecordViewModel. When the view is created, the stored sport type is
 * highlighted, falling back to OnFoot when none is set. Each item tap runs the same three steps:
 * log an analytics button click carrying a sport_type label, call viewModel.setSportType with the
 * matching SportType, then dismiss. The view model comes from CustomViewModelStoreOwner.INSTANCE
 * rather than from this fragment, so the choice is stored in the RecordViewModel that this store
 * holds, not in one tied to the dialog.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velneria.ads.R
import com.brivelin.sixfoot.databinding.RecordSelectSportTypeLayoutBinding
import com.brivelin.sixfoot.utils.AnalyticsUtil
import com.brivelin.sixfootPro.biz.record2.CustomViewModelStoreOwner
import com.brivelin.sixfootPro.biz.record2.RecordViewModel
import com.brivelin.sixfootPro.biz.record2.SportType

@StabilityInferred(parameters = 0)
class SelectSportFragment : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "SelectSportFragment"
    }

    /**
     * Inflated once, on first access, and kept for the fragment's lifetime, so every call to
     * onCreateView returns this same root view.
     */
    val binding by lazy {
        RecordSelectSportTypeLayoutBinding.inflate(layoutInflater)
    }

    /**
     * ViewModelProvider returns the RecordViewModel already held by that store, creating one on
     * first use. NewInstanceFactory builds it through a no-argument constructor.
     */
    private val viewModel by lazy {
        ViewModelProvider(CustomViewModelStoreOwner.INSTANCE, ViewModelProvider.NewInstanceFactory())
            .get(RecordViewModel::class.java)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The sheet background is applied in the show listener, when the dialog's
        // design_bottom_sheet container can be looked up. If the lookup returns null, the ?.
        // leaves the default background in place.
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheet = (dialogInterface as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)
            // The container id is resolved through the imported R class, while the drawable comes
            // from the sixfoot module's R.
            bottomSheet?.background = ContextCompat.getDrawable(requireContext(),
                com.brivelin.sixfoot.R.drawable.bg_bottom_sheet_card)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始化选择状态
        showCurrentSportType()

        // Closing only logs and dismisses, so the sport type stored in the view model stays as it
        // was.
        binding.closeButton.setOnClickListener {
            AnalyticsUtil.trackButtonClick("关闭", "选择运动类型")
            dismiss()
        }

        // The sport type is written before dismiss, so the view model already holds the new value
        // when the sheet closes. The analytics label is a separate string from the SportType
        // value.
        binding.onFootItem.setOnClickListener {
            AnalyticsUtil.trackButtonClick("选择运动类型", "选择运动类型",
                mapOf("sport_type" to "徒步"))
            viewModel.setSportType(SportType.OnFoot)
            dismiss()
        }

        binding.climbItem.setOnClickListener {
            AnalyticsUtil.trackButtonClick("选择运动类型", "选择运动类型",
                mapOf("sport_type" to "登山"))
            viewModel.setSportType(SportType.Climb)
            dismiss()
        }

        binding.driveItem.setOnClickListener {
            AnalyticsUtil.trackButtonClick("选择运动类型", "选择运动类型",
                mapOf("sport_type" to "自驾"))
            viewModel.setSportType(SportType.Drive)
            dismiss()
        }

        binding.runItem.setOnClickListener {
            AnalyticsUtil.trackButtonClick("选择运动类型", "选择运动类型",
                mapOf("sport_type" to "跑步"))
            viewModel.setSportType(SportType.Run)
            dismiss()
        }

        binding.cycleItem.setOnClickListener {
            AnalyticsUtil.trackButtonClick("选择运动类型", "选择运动类型",
                mapOf("sport_type" to "骑行"))
            viewModel.setSportType(SportType.Cycle)
            dismiss()
        }

        binding.offLoadItem.setOnClickListener {
            AnalyticsUtil.trackButtonClick("选择运动类型", "选择运动类型",
                mapOf("sport_type" to "越野"))
            viewModel.setSportType(SportType.OffLoad)
            dismiss()
        }

        binding.tripItem.setOnClickListener {
            AnalyticsUtil.trackButtonClick("选择运动类型", "选择运动类型",
                mapOf("sport_type" to "旅行"))
            viewModel.setSportType(SportType.Trip)
            dismiss()
        }

        binding.skiItem.setOnClickListener {
            AnalyticsUtil.trackButtonClick("选择运动类型", "选择运动类型",
                mapOf("sport_type" to "滑雪"))
            viewModel.setSportType(SportType.Ski)
            dismiss()
        }

        // Only Other is ever set from this sheet, because Import has no item of its own.
        binding.otherItem.setOnClickListener {
            AnalyticsUtil.trackButtonClick("选择运动类型", "选择运动类型",
                mapOf("sport_type" to "其他"))
            viewModel.setSportType(SportType.Other)
            dismiss()
        }
    }

    /**
     * Passes true only, so this highlights one item and never clears the others. For example, a
     * stored Cycle gives cycleIcon the cycling_selected_v2 drawable and the primary label color. A
     * null value highlights OnFoot.
     */
    fun showCurrentSportType() {
        updateSportSelection(viewModel.sportType.value ?: SportType.OnFoot, true)
    }

    /**
     * Changes the icon and label color of the single item that matches sportType. requireContext
     * means this must run while the fragment is attached. Both colors are looked up again on every
     * call.
     */
    fun updateSportSelection(sportType: SportType, isSelected: Boolean) {
        val textColorPrimary = ContextCompat.getColor(requireContext(), R.color.sport_type_selected)
        val textColorSecondary = ContextCompat.getColor(requireContext(), R.color.sport_type_unselected)

        when (sportType) {
            SportType.OnFoot -> {
                binding.onFootIcon.setImageResource(if (isSelected) com.brivelin.sixfoot.R.drawable.on_foot_selected_v2 else com.brivelin.sixfoot.R.drawable.on_foot_unselected_v2)
                binding.onFootLabel.setTextColor(if (isSelected) textColorPrimary else textColorSecondary)
            }
            SportType.Climb -> {
                binding.climbIcon.setImageResource(if (isSelected) com.brivelin.sixfoot.R.drawable.climb_selected_v2 else com.brivelin.sixfoot.R.drawable.climb_unselected_v2)
                binding.climbLabel.setTextColor(if (isSelected) textColorPrimary else textColorSecondary)
            }
            SportType.Drive -> {
                binding.driveIcon.setImageResource(if (isSelected) com.brivelin.sixfoot.R.drawable.drive_selected_v2 else com.brivelin.sixfoot.R.drawable.drive_unselected_v2)
                binding.driveLabel.setTextColor(if (isSelected) textColorPrimary else textColorSecondary)
            }
            SportType.Run -> {
                binding.runIcon.setImageResource(if (isSelected) com.brivelin.sixfoot.R.drawable.run_selected_v2 else com.brivelin.sixfoot.R.drawable.run_unselected_v2)
                binding.runLabel.setTextColor(if (isSelected) textColorPrimary else textColorSecondary)
            }
            SportType.Cycle -> {
                binding.cycleIcon.setImageResource(if (isSelected) com.brivelin.sixfoot.R.drawable.cycling_selected_v2 else com.brivelin.sixfoot.R.drawable.cycling_unselected_v2)
                binding.cycleLabel.setTextColor(if (isSelected) textColorPrimary else textColorSecondary)
            }
            SportType.OffLoad -> {
                binding.offLoadIcon.setImageResource(if (isSelected) com.brivelin.sixfoot.R.drawable.off_load_selected_v2 else com.brivelin.sixfoot.R.drawable.off_load_v2)
                binding.offLoadLabel.setTextColor(if (isSelected) textColorPrimary else textColorSecondary)
            }
            SportType.Trip -> {
                binding.tripIcon.setImageResource(if (isSelected) com.brivelin.sixfoot.R.drawable.trip_selected_v2 else com.brivelin.sixfoot.R.drawable.trip_unselected_v2)
                binding.tripLabel.setTextColor(if (isSelected) textColorPrimary else textColorSecondary)
            }
            SportType.Ski -> {
                binding.skiIcon.setImageResource(if (isSelected) com.brivelin.sixfoot.R.drawable.ski_selected_v2 else com.brivelin.sixfoot.R.drawable.ski_unselected_v2)
                binding.skiLabel.setTextColor(if (isSelected) textColorPrimary else textColorSecondary)
            }
            // Import and Other share the "other" item, so a stored Import shows Other as selected.
            SportType.Import, SportType.Other -> {
                binding.otherIcon.setImageResource(if (isSelected) com.brivelin.sixfoot.R.drawable.other_selected_v2 else com.brivelin.sixfoot.R.drawable.other_unselected_v2)
                binding.otherLabel.setTextColor(if (isSelected) textColorPrimary else textColorSecondary)
            }
        }
    }
}
