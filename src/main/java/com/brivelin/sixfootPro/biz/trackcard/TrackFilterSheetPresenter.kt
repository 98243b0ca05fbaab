/*
 * Builds two bottom-sheet pickers for the track list, one for sport type and one for sort order,
 * and reports the chosen code string through an onSelected callback. The type sheet fills a
 * LinearLayout with one inflated row per option and closes as soon as a row is tapped. The sort
 * sheet moves up to six chip views from its layout into two rows of three. A local variable shared
 * by the chip listeners holds the pending choice, which is reported only when confirm is pressed.
 * Both sheets are shown before their backgrounds are made transparent.
 */
package com.brivelin.sixfootPro.biz.trackcard

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.DialogMyTracksSortBinding
import com.brivelin.sixfoot.databinding.DialogMyTracksTypeBinding
import com.brivelin.sixfoot.databinding.ItemMyTracksTypeOptionBinding
import com.brivelin.sixfootPro.biz.mine.TrackListUiHelper

@NBSInstrumented
/**
 * Filter/sort bottom sheet UI presenter.
 */
internal object TrackFilterSheetPresenter {

    /**
     * Lists an "all" entry first, then one entry per sport label, and compares selectedValue to
     * each option value to mark the current one.
     */
    fun showTypeSheet(
        context: Context,
        selectedValue: String,
        onSelected: (String) -> Unit
    ) {
        val dialog = BottomSheetDialog(context)
        val binding = DialogMyTracksTypeBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(binding.root)
        binding.closeImage.setOnClickListener {
            dialog.dismiss()
        }
        binding.layoutTypeOptions.removeAllViews()

        // Labels and values are read as parallel arrays, so the entry at each index of one pairs
        // with the same index of the other.
        val sportLabels = context.resources.getStringArray(com.velneria.ads.R.array.trackSportType)
        val sportValues = context.resources.getStringArray(com.velneria.ads.R.array.trackSportTypeValues)

        addTypeOption(
            dialog = dialog,
            layout = binding.layoutTypeOptions,
            iconText = "≋",
            labelText = context.getString(R.string.my_tracks_type_all),
            value = "all",
            selectedValue = selectedValue,
            onSelected = onSelected
        )

        // Each icon is the first character of the matching entry in the icon array, or an empty
        // string when that entry is empty.
        sportLabels.indices.forEach { index ->
            val iconText = context.resources.getStringArray(R.array.trackSportTypeWithIcon)[index]
                .firstOrNull()?.toString().orEmpty()
            addTypeOption(
                dialog = dialog,
                layout = binding.layoutTypeOptions,
                iconText = iconText,
                labelText = sportLabels[index],
                value = sportValues[index],
                selectedValue = selectedValue,
                onSelected = onSelected
            )
        }

        dialog.show()
        makeSheetBackgroundTransparent(dialog)
    }

    /**
     * Inflates one option row without attaching it, styles it as selected when value equals
     * selectedValue, and appends it to layout. A tap dismisses the dialog and then passes value to
     * onSelected.
     */
    fun addTypeOption(
        dialog: BottomSheetDialog,
        layout: LinearLayout,
        iconText: String,
        labelText: String,
        value: String,
        selectedValue: String,
        onSelected: (String) -> Unit
    ) {
        val binding = ItemMyTracksTypeOptionBinding.inflate(LayoutInflater.from(layout.context), layout, false)
        val selected = selectedValue == value
        binding.tvIcon.text = iconText
        binding.tvLabel.text = labelText
        binding.tvIcon.setTextColor(if (selected) 0xFF52BF7B.toInt() else 0xFF666A6E.toInt())
        binding.tvLabel.setTextColor(if (selected) 0xFF52BF7B.toInt() else 0xFF25282B.toInt())
        binding.tvLabel.paint.isFakeBoldText = selected
        binding.ivChecked.setImageResource(
            if (selected) R.drawable.ic_my_tracks_radio_checked else R.drawable.ic_my_tracks_radio_unchecked
        )
        binding.root.setOnClickListener {
            dialog.dismiss()
            onSelected(value)
        }
        layout.addView(binding.root)
    }

    /**
     * Builds SortOption pairs from plain codes using sortLabel. The leading prefix is stripped
     * because showSortSheet adds that same prefix back to every label. The default list gives four
     * options.
     */
    fun showSimpleSortSheet(
        context: Context,
        selectedValue: String,
        options: List<String> = listOf("time", "distance", "duration", "name"),
        onSelected: (String) -> Unit
    ) {
        showSortSheet(
            context = context,
            selectedValue = selectedValue,
            options = options.map { code -> TrackListUiHelper.SortOption(code, TrackListUiHelper.sortLabel(code).removePrefix("按")) },
            onSelected = onSelected
        )
    }

    /**
     * Throws IllegalArgumentException when more than six options are passed. Options map in order
     * onto the six chip views, with the first three in the primary row and the rest in the
     * secondary row. Unused chips stay hidden.
     */
    fun showSortSheet(
        context: Context,
        selectedValue: String,
        options: List<TrackListUiHelper.SortOption>,
        onSelected: (String) -> Unit
    ) {
        val dialog = BottomSheetDialog(context)
        val binding = DialogMyTracksSortBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(binding.root)
        binding.closeImage.setOnClickListener {
            dismissSortSheet(dialog)
        }

        // Captured by the chip listeners and the confirm listener, so a chip tap only changes this
        // pending value. The close button drops it without calling onSelected.
        var currentSelection = selectedValue
        val optionViews = listOf(
            binding.timeOption,
            binding.recordTimeOption,
            binding.additionTimeOption,
            binding.distanceOption,
            binding.durationOption,
            binding.nameOption
        )
        val optionCodes = options.map { it.code }
        val optionLabels = options.associate { it.code to "按${it.label}" }
        require(optionCodes.size <= optionViews.size) {
            "Sort sheet supports at most ${optionViews.size} options"
        }
        // zip stops at the shorter list, so with four options only the first four chip views are
        // used, and take(3) and drop(3) then split them 3 and 1.
        val optionPairs = optionCodes.zip(optionViews)
        val primaryPairs = optionPairs.take(3)
        val secondaryPairs = optionPairs.drop(3)
        val rows = listOf(binding.primarySortRow, binding.secondarySortRow)
        val groupedCodeViews = listOf(primaryPairs, secondaryPairs)
        // Chip height and gap are dp values converted to pixels. For example, at density 2.0 a
        // chip is 72 px tall with a 24 px gap.
        val density = context.resources.displayMetrics.density
        val chipHeight = (36 * density).toInt()
        val chipGap = (12 * density).toInt()

        // Every chip is detached from its layout parent and hidden first, so only the ones
        // re-added below show and none has two parents.
        optionViews.forEach { chip ->
            (chip.parent as? ViewGroup)?.removeView(chip)
            chip.visibility = View.GONE
        }
        rows.zip(groupedCodeViews).forEach { (row, codeViews) ->
            codeViews.forEachIndexed { index, (code, chip) ->
                val params = chip.layoutParams ?: ViewGroup.LayoutParams(0, 36)
                params.width = 0
                params.height = chipHeight
                // Weight 1 with zero width makes the chips in a row share its width equally. Only
                // the first chip in a row has no leading gap.
                if (params is LinearLayout.LayoutParams) {
                    params.weight = 1f
                    params.marginStart = if (index == 0) 0 else chipGap
                }
                chip.layoutParams = params
                chip.text = optionLabels[code]
                chip.visibility = View.VISIBLE
                row.addView(chip)
            }

            // Fill the remaining slots so chips keep the same width in a partly filled row
            val spacerCount = (3 - row.childCount).coerceAtLeast(0)
            // spacerCount counts every child now in the row. With one chip the spacer gets weight
            // 2, so the chip takes a third of the width, like a chip in a full row.
            if (spacerCount > 0) {
                val spacer = View(row.context)
                spacer.layoutParams = LinearLayout.LayoutParams(0, 0).apply {
                    weight = spacerCount.toFloat()
                }
                row.addView(spacer)
            }
            // A row with no options is hidden, for example the secondary row when three or fewer
            // options are given.
            row.visibility = if (codeViews.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        // Keys are the used chip views, so only those get highlighting and click listeners. If
        // selectedValue matches no code, no chip starts highlighted and confirm returns that value
        // unchanged.
        val optionSelectedStates = optionPairs.associate { (code, view) -> view to code }
        highlightSelectedChip(optionSelectedStates, currentSelection)

        optionSelectedStates.forEach { (option, code) ->
            option.setOnClickListener {
                selectChip(
                    code = code,
                    optionSelectedStates = optionSelectedStates
                ) { newSelection -> currentSelection = newSelection }
            }
        }

        binding.confirmButton.setOnClickListener {
            confirmSelection(dialog, currentSelection, onSelected)
        }

        dialog.show()
        makeSheetBackgroundTransparent(dialog)
    }

    /**
     * Clears both the dialog window background and the sheet container background, so only the
     * content layout's own background is drawn.
     */
    fun makeSheetBackgroundTransparent(dialog: BottomSheetDialog) {
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.findViewById<ViewGroup>(com.velneria.ads.R.id.design_bottom_sheet)?.background = ColorDrawable(Color.TRANSPARENT)
    }

    /**
     * Stores the new code first, then repaints all chips so the tapped one shows the selected
     * style.
     */
    private fun selectChip(
        code: String,
        optionSelectedStates: Map<TextView, String>,
        updateSelection: (String) -> Unit
    ) {
        updateSelection(code)
        highlightSelectedChip(optionSelectedStates, code)
    }

    /**
     * Each chip whose code equals selectedValue gets the selected background and text color, and
     * every other chip is reset. Repeated calls therefore leave a single highlighted chip when
     * codes are unique.
     */
    private fun highlightSelectedChip(
        optionSelectedStates: Map<TextView, String>,
        selectedValue: String
    ) {
        optionSelectedStates.forEach { (option, code) ->
            if (selectedValue == code) {
                option.setBackgroundResource(R.drawable.bg_my_tracks_sort_chip_selected)
                option.setTextColor(0xFF52BF7B.toInt())
            } else {
                option.setBackgroundResource(R.drawable.bg_my_tracks_sort_chip)
                option.setTextColor(0xFF2F373E.toInt())
            }
        }
    }

    /**
     * Dismisses first, then hands the pending selection to the caller. It is reached only from the
     * confirm button.
     */
    private fun confirmSelection(
        dialog: BottomSheetDialog,
        selectedValue: String,
        onSelected: (String) -> Unit
    ) {
        dialog.dismiss()
        onSelected(selectedValue)
    }

    /**
     * Closes without calling onSelected.
     */
    private fun dismissSortSheet(dialog: BottomSheetDialog) {
        dialog.dismiss()
    }
}
