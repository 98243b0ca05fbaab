package com.brivelin.sixfootPro.biz.record2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brivelin.sixfootPro.biz.record2.RecordLongPressViewModel
import com.brivelin.sixfootPro.ui.compose.SixfootTheme

class RecordLongPressInfoFragment : Fragment() {

    /**
     * Shared with the parent fragment, or the activity when there is none, so the sheet shows
     * state set by that owner.
     */
    private val viewModel: RecordLongPressViewModel by viewModels(
        ownerProducer = { parentFragment ?: requireActivity() }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        // Composition is disposed when the fragment's view is destroyed, not the fragment, so a
        // recreated view gets a fresh composition.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            val host = findActionHost()
            // Saving a marker is optional; a host without this interface gets a null onSaveMarker.
            val markerHost = host as? RecordLongPressMarkerSaveHost
            SixfootTheme(false) {
                val state by viewModel.stateFlow.collectAsStateWithLifecycle()
                RecordLongPressSheet(
                    state = state,
                    onSearchNearby = host::openLongPressNearbySearch,
                    onShareLocation = host::shareLongPressLocation,
                    onSaveMarker = markerHost?.let {
                        { name, shareLocation -> it.saveLongPressMarker(name, shareLocation) }
                    },
                    onNavigate = host::navigateToLongPressLocation
                )
            }
        }
    }

    // The parent fragment acts as host when it implements the interface, otherwise the activity must.
    private fun findActionHost(): RecordLongPressActionHost {
        // Throws ClassCastException when the activity does not implement it.
        return parentFragment as? RecordLongPressActionHost
            ?: requireActivity() as RecordLongPressActionHost
    }

    companion object {
        const val TAG = "RecordLongPressInfoFragment"
    }
}
