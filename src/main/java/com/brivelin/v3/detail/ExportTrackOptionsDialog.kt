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
import com.brivelin.sixfootPro.biz.trip.presenter.TripDetailMvpPresenter

/**
 * Track export options bottom sheet.
 * Options: Export GPX, Export KML (1), Export KML (2), Export KMZ, Export KMX.
 * The KMZ option is shown only when enabled.
 */
class ExportTrackOptionsDialog : BottomSheetDialogFragment() {

    /**
     * Held by reference and never cleared here; while it is null, every export option only
     * dismisses the sheet.
     */
    var presenter: TripDetailMvpPresenter? = null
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
        dialog.behavior.K0(BottomSheetBehavior.STATE_EXPANDED)
        dialog.behavior.J0(true)
        dialog.behavior.z0(true)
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

        b.itemCancel.setOnClickListener {
            // Allows dismissal even after the host has saved its state, where plain dismiss()
            // would throw.
            dismissAllowingStateLoss()
        }

        b.itemExportGpx.setOnClickListener {
            dismissAllowingStateLoss()
            // The sheet is dismissed first; the export still runs because it goes through the held
            // presenter, not the fragment's views.
            presenter?.exportGPX()
        }

        b.itemExportKml122.setOnClickListener {
            dismissAllowingStateLoss()
            presenter?.exportKML(1)
        }

        b.itemExportKml22.setOnClickListener {
            dismissAllowingStateLoss()
            presenter?.exportKML(2)
        }

        b.itemKmz.setOnClickListener {
            dismissAllowingStateLoss()
            // Let the hosting detail activity handle the KMZ export when possible.
            val activity = (activity as? TripDetailActivityV3)
            if (activity != null) {
                activity.exportKmz()
            } else {
                // Fallback: export through the presenter
                presenter?.exportKMZ()
            }
        }

        b.itemExportKmx.setOnClickListener {
            dismissAllowingStateLoss()
            presenter?.exportKMX()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the binding does not outlive the view; onViewCreated returns
        // early while it is null.
        binding = null
    }
}
