package com.brivelin.v3.detail

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velneria.ads.R
import com.brivelin.sixfoot.databinding.DialogExportTrackOptionsBinding

/**
 * Track export options bottom sheet.
 * Options: Export GPX, Export KML (track), Export KML (path), Export KMZ, Export KMX.
 * The KMZ option is shown only when enabled. The chosen format goes to the hosting activity
 * ([Host]: the record screen, the trip detail).
 */
class ExportTrackOptionsDialog : BottomSheetDialogFragment() {

    enum class Format { GPX, KML_TRACK, KML_PATH, KMZ, KMX }

    interface Host {
        fun onExportFormatSelected(format: Format)
    }

    /** Whether the KMZ option is shown */
    var kmzEnabled: Boolean = false

    private var binding: DialogExportTrackOptionsBinding? = null

    /**
     * Applies the background to the bottom sheet container once the dialog is shown.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The sheet container is looked up only once the dialog is shown; if that id is not found,
        // the default background stays.
        dialog.setOnShowListener { di ->
            (di as BottomSheetDialog).findViewById<FrameLayout>(
                R.id.design_bottom_sheet
            )?.background =
                ContextCompat.getDrawable(requireContext(), com.brivelin.sixfoot.R.drawable.bg_bottom_sheet_card2)
        }
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.behavior.skipCollapsed = true
        dialog.behavior.isFitToContents = true
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogExportTrackOptionsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val b = binding ?: return

        // Read only once, when the view is built, so kmzEnabled must be set before the sheet is
        // shown; later changes have no effect.
        b.itemKmz.visibility = if (kmzEnabled) View.VISIBLE else View.GONE

        b.imClose.setOnClickListener {
            // Allows dismissal even after the host has saved its state, where plain dismiss()
            // would throw.
            dismissAllowingStateLoss()
        }
        b.itemGpx.setOnClickListener { select(Format.GPX) }
        b.itemKmlTrack.setOnClickListener { select(Format.KML_TRACK) }
        b.itemKmlPath.setOnClickListener { select(Format.KML_PATH) }
        b.itemKmz.setOnClickListener { select(Format.KMZ) }
        b.itemKmx.setOnClickListener { select(Format.KMX) }
    }

    /** The sheet is dismissed first; the export runs in the host, not in the fragment's views. */
    private fun select(format: Format) {
        dismissAllowingStateLoss()
        (activity as? Host)?.onExportFormatSelected(format)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the binding does not outlive the view; onViewCreated returns
        // early while it is null.
        binding = null
    }
}
