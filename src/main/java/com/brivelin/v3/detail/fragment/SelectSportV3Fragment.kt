/*
 * Shows a bottom sheet of sport types, highlights the one currently held in the activity-scoped
 * TripDetailXViewModel, and writes the user's pick back to it. onCreateDialog restyles the sheet
 * container when the dialog is shown, and onCreateView hands out the lazily inflated binding.
 * onViewCreated first highlights the current sport and then wires each row to updateSportType
 * followed by dismissal. Because the view model belongs to the activity, the chosen sport remains
 * after this sheet is gone.
 */
package com.brivelin.v3.detail.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.velneria.ads.R
import com.brivelin.sixfoot.R as SixfootR
import com.brivelin.sixfoot.databinding.RecordSelectSportTypeLayoutBinding
import com.brivelin.v3.detail.viewmodel.SportType
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel

@NBSInstrumented
class SelectSportV3Fragment : BottomSheetDialogFragment() {

    /**
     * The binding is inflated on the first access and then cached for the whole lifetime of this
     * fragment instance. A second onCreateView on the same instance therefore returns the same
     * root view.
     */
    private val binding: RecordSelectSportTypeLayoutBinding by lazy {
        RecordSelectSportTypeLayoutBinding.inflate(layoutInflater)
    }

    /**
     * The instance is scoped to the host activity, so updateSportType reaches the same view model
     * that other activityViewModels users of this type see.
     */
    val viewModel: TripDetailXViewModel by activityViewModels()

    companion object {
        const val TAG = "SelectSportV3Fragment"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast holds because BottomSheetDialogFragment creates a BottomSheetDialog.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The container is looked up only when the dialog is shown, after its content exists. If
        // the lookup returns null, the background is left unchanged.
        dialog.setOnShowListener { di ->
            val bottomSheet = (di as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)
            // The container id comes from R, while the drawable comes from the separate SixfootR
            // resource class.
            bottomSheet?.background =
                ContextCompat.getDrawable(requireContext(), SixfootR.drawable.bg_bottom_sheet_card)
        }
        return dialog
    }

    /**
     * This returns the lazy binding's root, so the first call here performs the inflation. The
     * inflater and container arguments are ignored.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This runs before the listeners are attached. It marks only the current row as selected
        // and clears no other row.
        applyCurrentSport()

        // 关闭按钮
        binding.closeButton.setOnClickListener { dismissSelf() }

        // Each row writes its sport to the shared view model and then closes the sheet. No row
        // calls updateSportSelection, so the highlight does not change before dismissal.
        binding.onFootItem.setOnClickListener {
            viewModel.updateSportType(SportType.OnFoot)
            dismissSelf()
        }
        binding.climbItem.setOnClickListener {
            viewModel.updateSportType(SportType.Climb)
            dismissSelf()
        }
        binding.driveItem.setOnClickListener {
            viewModel.updateSportType(SportType.Drive)
            dismissSelf()
        }
        binding.runItem.setOnClickListener {
            viewModel.updateSportType(SportType.Run)
            dismissSelf()
        }
        binding.cycleItem.setOnClickListener {
            viewModel.updateSportType(SportType.Cycle)
            dismissSelf()
        }
        binding.offLoadItem.setOnClickListener {
            viewModel.updateSportType(SportType.OffLoad)
            dismissSelf()
        }
        binding.tripItem.setOnClickListener {
            viewModel.updateSportType(SportType.Trip)
            dismissSelf()
        }
        binding.skiItem.setOnClickListener {
            viewModel.updateSportType(SportType.Ski)
            dismissSelf()
        }
        // Only Other has a row here, so Import can be shown as the current sport but cannot be
        // picked.
        binding.otherItem.setOnClickListener {
            viewModel.updateSportType(SportType.Other)
            dismissSelf()
        }
    }

    /**
     * 根据 viewModel 中当前 sportType 高亮显示
     */
    private fun applyCurrentSport() {
        // A null sportType is treated as OnFoot, so one row is always highlighted.
        val sport = viewModel.sportType.value ?: SportType.OnFoot
        updateSportSelection(sport, true)
    }

    /**
     * 切换指定运动类型的图标与文字选中状态
     */
    fun updateSportSelection(type: SportType, selected: Boolean) {
        // Both colors are resolved on every call through requireContext, so this must run only
        // while the fragment is attached.
        val selectedColor = ContextCompat.getColor(requireContext(), R.color.sport_type_selected)
        val unselectedColor = ContextCompat.getColor(requireContext(), R.color.sport_type_unselected)

        // Each case touches only the icon and label of its own row. For example, (Run, false) sets
        // run_unselected_v2 and the unselected color on the run row alone.
        when (type) {
            SportType.OnFoot -> {
                binding.onFootIcon.setImageResource(
                    if (selected) SixfootR.drawable.on_foot_selected_v2 else SixfootR.drawable.on_foot_unselected_v2
                )
                binding.onFootLabel.setTextColor(if (selected) selectedColor else unselectedColor)
            }

            SportType.Climb -> {
                binding.climbIcon.setImageResource(
                    if (selected) SixfootR.drawable.climb_selected_v2 else SixfootR.drawable.climb_unselected_v2
                )
                binding.climbLabel.setTextColor(if (selected) selectedColor else unselectedColor)
            }

            SportType.Drive -> {
                binding.driveIcon.setImageResource(
                    if (selected) SixfootR.drawable.drive_selected_v2 else SixfootR.drawable.drive_unselected_v2
                )
                binding.driveLabel.setTextColor(if (selected) selectedColor else unselectedColor)
            }

            SportType.Run -> {
                binding.runIcon.setImageResource(
                    if (selected) SixfootR.drawable.run_selected_v2 else SixfootR.drawable.run_unselected_v2
                )
                binding.runLabel.setTextColor(if (selected) selectedColor else unselectedColor)
            }

            SportType.Cycle -> {
                binding.cycleIcon.setImageResource(
                    if (selected) SixfootR.drawable.cycling_selected_v2 else SixfootR.drawable.cycling_unselected_v2
                )
                binding.cycleLabel.setTextColor(if (selected) selectedColor else unselectedColor)
            }

            // The unselected drawable for OffLoad is named off_load_v2, unlike the _unselected_v2
            // names used by the other rows.
            SportType.OffLoad -> {
                binding.offLoadIcon.setImageResource(
                    if (selected) SixfootR.drawable.off_load_selected_v2 else SixfootR.drawable.off_load_v2
                )
                binding.offLoadLabel.setTextColor(if (selected) selectedColor else unselectedColor)
            }

            SportType.Trip -> {
                binding.tripIcon.setImageResource(
                    if (selected) SixfootR.drawable.trip_selected_v2 else SixfootR.drawable.trip_unselected_v2
                )
                binding.tripLabel.setTextColor(if (selected) selectedColor else unselectedColor)
            }

            SportType.Ski -> {
                binding.skiIcon.setImageResource(
                    if (selected) SixfootR.drawable.ski_selected_v2 else SixfootR.drawable.ski_unselected_v2
                )
                binding.skiLabel.setTextColor(if (selected) selectedColor else unselectedColor)
            }

            // Import and Other share the other row, so a current sport of Import highlights the
            // Other row.
            SportType.Import, SportType.Other -> {
                binding.otherIcon.setImageResource(
                    if (selected) SixfootR.drawable.other_selected_v2 else SixfootR.drawable.other_unselected_v2
                )
                binding.otherLabel.setTextColor(if (selected) selectedColor else unselectedColor)
            }
        }
    }

    /**
     * This is the single exit that every row listener calls after updateSportType, and the close
     * button calls it as well.
     */
    private fun dismissSelf() {
        dismiss()
    }
}
