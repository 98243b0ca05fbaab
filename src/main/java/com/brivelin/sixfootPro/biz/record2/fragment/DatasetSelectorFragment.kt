/*
 * Shows a bottom sheet that lists the types returned by DatasetHelp.allTypes() in a four-column
 * grid and passes the tapped type back to the caller. The fragment creates its dialog and restyles
 * the sheet container once the dialog is shown. It then wires a DatasetAdapter, whose item clicks
 * go through handleSelection, which calls the optional callback and then dismisses the sheet. The
 * selectedType only decides which icon each item shows, and tapping an item does not change that
 * state.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.velneria.ads.R
import com.brivelin.sixfoot.databinding.DialogDatasetSettingBinding
import com.brivelin.sixfootPro.biz.record2.utils.DatasetHelp
import com.brivelin.sixfootPro.biz.record2.utils.DatasetType

@NBSInstrumented
class DatasetSelectorFragment(
    private val selectedType: DatasetType? = null,
    private val onDatasetSelected: ((DatasetType) -> Unit)? = null
) : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "DatasetSelectorFragment"
    }

    /**
     * Inflated on first read, which happens in onCreateView, and reused for the rest of the
     * fragment's life.
     */
    private val binding: DialogDatasetSettingBinding by lazy {
        inflateBinding()
    }

    private fun inflateBinding(): DialogDatasetSettingBinding = DialogDatasetSettingBinding.inflate(layoutInflater)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        // 設置 BottomSheet 外層背景
        dialog.setOnShowListener { setSheetBackground(it) }

        return dialog
    }

    private fun setSheetBackground(it: DialogInterface) {
        (it as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)?.apply {
            background = ContextCompat.getDrawable(
                requireContext(),
                com.brivelin.sixfoot.R.drawable.bg_bottom_sheet_card
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 創建適配器
        val adapter = DatasetAdapter(
            requireContext(),
            selectedType,
            DatasetHelp.allTypes()
        ) { selectedDataset ->
            handleSelection(selectedDataset)
        }

        // 設置 RecyclerView
        binding.recyclerView.apply {
            // Four items per row; for example, nine types give two full rows and one item on a
            // third.
            layoutManager = GridLayoutManager(requireContext(),4)
            this.adapter = adapter
        }


        // Closing this way dismisses without calling onDatasetSelected.
        binding.closeButton.setOnClickListener{
            dismiss()
        }
    }

    @NBSInstrumented
    class DatasetAdapter(
        val context: Context,
        private val selectedType: DatasetType?,
        private val datasets: List<DatasetType>,
        private val onItemClick: (DatasetType) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Looks up the three child views once per holder, so rebinding does not repeat
         * findViewById.
         */
        class MediaViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            private val icon: ImageView = view.findViewById<ImageView>(com.brivelin.sixfoot.R.id.im_dataset_icon)
            private val title: TextView = view.findViewById<TextView>(com.brivelin.sixfoot.R.id.tv_dataset_title)
            private val itemLayout: LinearLayout = view.findViewById<LinearLayout>(com.brivelin.sixfoot.R.id.layout_item)

            fun getIcon(): ImageView {
                return icon
            }

            fun getTitleView(): TextView {
                return title
            }

            fun getItemLayout(): LinearLayout {
                return itemLayout
            }

        }


        override fun getItemCount(): Int {
            return datasets.size
        }


        fun bindItem(holder: MediaViewHolder, position: Int) {
            val item = datasets[position]
            // Matching uses equals against selectedType; when selectedType is null, no item
            // matches and every item shows the unit icon.
            if (item == selectedType){
                holder.getIcon().setImageResource(item.getIconRes())
            }else{
                holder.getIcon().setImageResource(item.getUnitIconRes())
            }
            holder.getTitleView().text = item.getTitle()
            // The listener is set again on each bind, so a recycled holder reports the item now at
            // its position.
            holder.getItemLayout().setOnClickListener {
                onItemClicked(item)
            }

        }

        @SuppressLint("NotifyDataSetChanged")
        @SensorsDataInstrumented
        private fun onItemClicked(item: DatasetType) {
            // The lambda passed by the fragment leads to handleSelection, which also closes the
            // sheet.
            onItemClick.invoke(item)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
            val view = LayoutInflater.from(context)
                .inflate(com.brivelin.sixfoot.R.layout.dataset_item_layout, parent, false)
            return MediaViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only ever returns MediaViewHolder.
            val mipHolder = holder as MediaViewHolder
            bindItem(mipHolder, position)
        }
    }

    private fun handleSelection(type: DatasetType) {
        // The callback runs before dismiss, while the sheet is still showing; with no callback, a
        // tap just closes the sheet.
        onDatasetSelected?.invoke(type)
        dismiss()
    }
}
