/*
 * Shows an equipment picker as a bottom sheet, expanded to full height, whose list comes from a
 * view model's UI state stream. When the view is created, the fragment wires up the list, the
 * close button and state collection. It then clears the connection store cache and asks the view
 * model to load the current user's list. Loading and error states both show the preset list, so
 * the sheet is blank only for Empty. Picking a row updates the view model, calls the optional
 * caller listener, then dismisses the sheet.
 */
package com.brivelin.sixfoot.equipment.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.brivelin.core.ui.UiState
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.beans.EquipmentItem
import com.brivelin.sixfoot.equipment.EquipmentUiEffect
import com.brivelin.sixfoot.equipment.EquipmentUiState
import com.brivelin.sixfoot.equipment.EquipmentViewModel
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.ui.StandardPageSystemBars

import kotlinx.coroutines.launch

/**
 * 装备列表 Dialog
 * 使用 BottomSheetDialogFragment 实现从底部滑入的效果
 */
@NBSInstrumented
class EquipmentDialogFragment : BottomSheetDialogFragment() {

    /**
     * Scoped to this fragment; the factory gets the application context, not the fragment's own
     * context.
     */
    private val viewModel: EquipmentViewModel by viewModels { createViewModelFactory() }

    /**
     * Assigned in bindRecyclerView; render relies on that, and onViewCreated calls
     * bindRecyclerView before bindState.
     */
    private lateinit var adapter: EquipmentAdapter

    /**
     * Kept only in memory, so a fragment recreated by the system starts with null and picks then
     * reach only the view model.
     */
    private var itemListener: ((EquipmentItem) -> Unit)? = null

    override fun getTheme(): Int = R.style.EquipmentDialogStyle

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast exposes the BottomSheetDialog type for configureDialog, which registers a show
        // listener, so that setup runs each time the dialog is shown.
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply { configureDialog(this) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_equipment, container, false)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 确保 BottomSheet 展开到最大高度
        (dialog as? BottomSheetDialog)?.behavior?.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            isFitToContents = true
        }

        bindRecyclerView(view)
        bindCloseButton(view)
        bindState()

        // 每次打开面板时清除连接状态缓存，再重新加载列表
        com.brivelin.sixfoot.equipment.EquipmentConnectionStore.clearCache()
        // With no logged-in user the id is an empty string, passed on unchanged.
        viewModel.loadEquipmentList(currentUserId())
    }

    private fun createViewModelFactory(): androidx.lifecycle.ViewModelProvider.Factory {
        return EquipmentViewModel.Factory(requireContext().applicationContext)
    }

    private fun bindRecyclerView(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        // Each row click comes back here through the adapter's lambda.
        adapter = EquipmentAdapter { item ->
            onItemPicked(item)
        }
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
    }

    private fun bindState() {
        // repeatOnLifecycle cancels both collectors when the view drops below STARTED and restarts
        // them on return, so nothing renders or toasts while stopped or after the view is gone.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.uiState.collect(::render)
                }
                launch {
                    // Only Toast effects are acted on; any other effect is received and ignored.
                    viewModel.effects.collect { effect ->
                        if (effect is EquipmentUiEffect.Toast) {
                            Toast.makeText(requireContext(), effect.message, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    private fun render(state: EquipmentUiState) {
        // Example: Loading then Success with three items shows the presets first, then replaces
        // them with the three loaded items.
        when (val listState = state.listState) {
            UiState.Loading -> adapter.setItems(EquipmentItem.presetList)
            UiState.Empty -> adapter.setItems(emptyList())
            is UiState.Success -> adapter.setItems(listState.data)
            is UiState.Error -> {
                // An error falls back to the presets instead of showing an error view.
                adapter.setItems(EquipmentItem.presetList)
            }
        }
    }

    /**
     * The view model is updated first and the listener runs next, so both happen while the
     * fragment is still attached; dismiss comes last.
     */
    private fun onItemPicked(item: EquipmentItem) {
        viewModel.selectItem(item)
        itemListener?.invoke(item)
        dismiss()
    }

    private fun currentUserId(): String {
        return UserInfoInstance.instance.userInfo?.user_id?.toString().orEmpty()
    }

    /**
     * 设置选中监听器
     */
    fun setItemListener(listener: (EquipmentItem) -> Unit): EquipmentDialogFragment {
        // Returns this so it can be chained after newInstance; it must be set before the user
        // picks a row.
        itemListener = listener
        return this
    }

    private fun bindCloseButton(view: View) {
        // If the layout has no btnClose view, no close handler is set.
        view.findViewById<ImageView>(R.id.btnClose)?.setOnClickListener {
            dismiss()
        }
    }


    /**
     * 装备列表适配器
     */
    @NBSInstrumented
    class EquipmentAdapter(
        private val onItemClick: (EquipmentItem) -> Unit
    ) : RecyclerView.Adapter<EquipmentAdapter.ViewHolder>() {

        private var items: List<EquipmentItem> = emptyList()

        fun setItems(newItems: List<EquipmentItem>) {
            // Keeps the caller's list reference and rebinds every row, with no per-item diff.
            items = newItems
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_equipment, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The click listener is reattached on every bind, so a recycled row always reports the
            // item it now shows.
            holder.bind(items[position], onItemClick)
        }

        override fun getItemCount(): Int = items.size

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val logoView: ImageView = itemView.findViewById(R.id.ivLogo)
            private val nameView: TextView = itemView.findViewById(R.id.tvName)
            private val statusView: TextView = itemView.findViewById(R.id.tvStatus)

            fun bind(item: EquipmentItem, onClick: (EquipmentItem) -> Unit) {
                nameView.text = item.name
                // Connected rows show their status in the light red color, others in dark gray.
                statusView.text = if (item.isConnected) "已连接" else "未连接"
                statusView.setTextColor(
                    if (item.isConnected)
                        itemView.context.getColor(android.R.color.holo_red_light)
                    else
                        itemView.context.getColor(android.R.color.darker_gray)
                )
                logoView.setImageResource(item.logoResId)
                itemView.setOnClickListener { onClick(item) }
            }
        }
    }

    companion object {
        fun newInstance(): EquipmentDialogFragment = EquipmentDialogFragment()

        fun configureDialog(dialog: BottomSheetDialog) {
            // 导航栏样式只在第一次显示时设置
            var navigationBarApplied = false
            dialog.setOnShowListener { dialogInterface ->
                val bottomSheetDialog = dialogInterface as BottomSheetDialog
                // design_bottom_sheet is the container id the Material BottomSheetDialog uses for
                // its content view.
                val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)

                bottomSheet?.apply {
                    setBackgroundColor(Color.TRANSPARENT)
                    if (!navigationBarApplied) {
                        StandardPageSystemBars.applyWhiteNavigationBarSurface(bottomSheetDialog)
                        navigationBarApplied = true
                    }

                    // 设置 BottomSheetBehavior
                    val behavior = BottomSheetBehavior.from(this)
                    // Runs on every show, so a sheet that was dragged lower reopens fully
                    // expanded.
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    behavior.isFitToContents = true
                }

                // 设置背景透明（通过 window drawable）
                bottomSheetDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }

        const val TAG = "EquipmentDialogFragment"

    }
}
