/*
 * A fragment hosted by AddTextFootprintActivity that lets the user step through the GPS points of
 * one track with a seek bar and previous/next buttons. On first use it loads the points from
 * Realm, keeping those whose trackId matches the activity intent's "recordId" extra, sorted by
 * time ascending. Each seek bar progress value is used as an index into those points: the point's
 * time is shown and the activity is asked to place its footprint marker there. The lifecycle
 * overrides also report start, resume, pause, visibility and view creation to the NBS and Sensors
 * analytics helpers.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.brivelin.sixfoot.databinding.FragmentLocationSelectorBinding
import com.brivelin.sixfootPro.biz.record2.AddTextFootprintActivity
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import io.realm.Sort
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@NBSInstrumented
class LocationSelectorFragment : Fragment() {

    /**
     * Obtained from the SixfootRealm singleton when the fragment object is constructed; the points
     * query below runs against this instance.
     */
    val realm = SixfootRealm.getInstance().realm

                /**
                 * elementAtOrNull returns null for an index with no point, negative or at least
                 * points.size, and then the time label and marker are left as they were.
                 */
                private fun showPointAt(i: Int) {
                    val point = points.elementAtOrNull(i)
                    point?.let {
                        binding.tvTime.text = formatTime(point.time)
                        addTextActivity.showFootprintMarker(point)
                    }
                }

                /**
                 * Date(time) reads the value as epoch milliseconds; the result uses the device's
                 * default locale and time zone, and a new formatter is built on every call.
                 */
                private fun formatTime(time: Long): String {
                    return SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(
                        Date(time)
                    )
                }



    /**
     * The cast throws if the fragment is detached or hosted by any other activity, so everything
     * that reads points or shows a point needs an attached AddTextFootprintActivity.
     */
    val addTextActivity: AddTextFootprintActivity
        get() = activity as AddTextFootprintActivity

    /**
     * Inflated once from the fragment's layoutInflater, so every onCreateView call returns this
     * same root view.
     */
    val binding by lazy {
        FragmentLocationSelectorBinding.inflate(layoutInflater)
    }

    // GPS points of the current track, ordered by time
    val points by lazy {
        // A missing "recordId" extra makes the query match trackId -1; the sorted results are
        // first evaluated when onViewCreated reads points.size.
        realm.where(RMGpsPointTable::class.java)
            .equalTo("trackId", addTextActivity.intent.getLongExtra("recordId", -1L))
            .findAll()
            .sort("time", Sort.ASCENDING)
    }

    /**
     * The inflater and container passed in are not used for inflation; the root comes from the
     * lazy binding, between the NBS begin and end timing calls.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)

        var mBinding = binding.root

        NBSFragmentSession.fragmentOnCreateViewEnd(this)

        return mBinding
    }

    /**
     * The three overrides below call super first and then report the same event to the Sensors
     * helper.
     */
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

    /**
     * super.onStart runs between the NBS begin and end calls so that the helper can time it.
     */
    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding.seekBar) {

            // The range 0..points.size has one more position than there are points; for example,
            // with 4 points progress runs 0 to 4, and showPointAt(4) finds no point.
            max = points.size
            min = 0
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // This fires for drags and for programmatic progress changes, so the buttons below
                // also update the label and marker; fromUser is ignored.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    showPointAt(progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                @SensorsDataInstrumented
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
                }
            })
        }

        // The listener is registered only after max is set, and the starting progress of 0 fires
        // no callback, so the first point has to be shown explicitly.
        showPointAt(0)

        // Progress is raised by one only while it is below max; each change goes through
        // onProgressChanged.
        binding.btnNext.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            binding.apply {
                if (seekBar.progress < seekBar.max) {
                    seekBar.progress++
                }
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Progress is lowered by one only while it is above 0.
        binding.btnPrev.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            binding.apply {
                if (seekBar.progress > 0) {
                    seekBar.progress--
                }
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Both analytics libraries are notified once the listeners are in place.
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    companion object {
        const val TAG = "LocationSelectorFragment"
    }
}
