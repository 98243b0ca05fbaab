/*
 * Shows three title/value label pairs and a sport status line, driven by a RecordViewModel taken
 * from CustomViewModelStoreOwner.INSTANCE, so any screen using that owner gets the same instance.
 * LiveData from the view model redraws the labels and status. Tapping either label of a pair opens
 * DatasetSelectorFragment for that slot, and the choice goes back through replaceDataset before
 * only that pair is redrawn.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.brivelin.sixfoot.databinding.RecordIngSimpleFirstFragmentBinding
import com.brivelin.sixfootPro.biz.record2.CustomViewModelStoreOwner
import com.brivelin.sixfootPro.biz.record2.RecordFragmentDetailData
import com.brivelin.sixfootPro.biz.record2.RecordViewModel
import com.brivelin.sixfootPro.biz.record2.SportType
import com.brivelin.sixfootPro.biz.record2.utils.DatasetType

class RecordingSimpleFirstFragment : Fragment() {

    val binding by lazy {
            RecordIngSimpleFirstFragmentBinding.inflate(layoutInflater)
    }
    /**
     * NewInstanceFactory builds the view model only the first time this owner is asked; later
     * lookups return the stored one.
     */
    private val viewModel: RecordViewModel by lazy {
        ViewModelProvider(CustomViewModelStoreOwner.INSTANCE, ViewModelProvider.NewInstanceFactory()).get(RecordViewModel::class.java)
    }
    /**
     * Holds the last emitted data so a newly chosen dataset can show its value at once; while
     * null, a slot change updates only the title.
     */
    var detailData: RecordFragmentDetailData? = null
    private val leftLabels: ArrayList<TextView> by lazy {
        arrayListOf(
            binding.tvTitle1,
            binding.tvTitle2,
            binding.tvTitle3,
        )
    }
    private val rightLabels: ArrayList<TextView> by lazy {
        arrayListOf(
            binding.tvValue1,
            binding.tvValue2,
            binding.tvValue3
        )
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
            ): View? {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.detailData.observe(viewLifecycleOwner, Observer {
            onDetailDataChanged(it!!)
        })

        viewModel.sportType.observe(viewLifecycleOwner, Observer {
            onSportTypeChanged(it)
        })

        // The list position is the slot index, so the left and right labels at one position open
        // the selector for the same dataset.
        leftLabels.forEachIndexed { index, it ->
            it.setOnClickListener { view ->
                onLeftItemClick(index, view)
            }
        }
        rightLabels.forEachIndexed { index, it ->
            it.setOnClickListener { view ->
                onRightItemClick(index, view)
            }
        }
    }

    private fun onDetailDataChanged(it: RecordFragmentDetailData) {
        updateLabels(it)
        detailData = it
    }

    private fun onSportTypeChanged(it: SportType) {
        binding.tvSportStatus.text = "${it.title}中..."
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onLeftItemClick(index: Int, v: View) {
        showDatasetSelector(index)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onRightItemClick(index: Int, v: View) {
        showDatasetSelector(index)
    }

    private fun updateLabels(it: RecordFragmentDetailData) {
        // Walks positions 0 to 2, so datasetTypes must hold at least three entries or the lookup
        // throws.
        rightLabels.forEachIndexed { index, _ ->
            leftLabels[index].text = viewModel.datasetTypes[index].getTitle()
            rightLabels[index].text = viewModel.datasetTypes[index].getValue(it)
        }
    }

    private fun showDatasetSelector(index: Int) {
        // A position with no dataset type makes the tap do nothing.
        val datasetType = viewModel.datasetTypes.getOrNull(index)?: return
        val f = DatasetSelectorFragment(datasetType) {
            onDatasetSelected(index, it)
        }
        f.show(parentFragmentManager, f.tag)
    }

    private fun onDatasetSelected(index: Int, it: DatasetType) {
        // The view model is updated first so the redraw below reads the replacement at that index.
        viewModel.replaceDataset(index, it)

        leftLabels[index].text = viewModel.datasetTypes[index].getTitle()
        detailData?.let {
            rightLabels[index].text = viewModel.datasetTypes[index].getValue(it)
        }
    }
}
