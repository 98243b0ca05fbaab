/*
 * Resolves subtitles for pending custom-area records on the IO dispatcher, caches the non-blank
 * ones by record id, and reports completion on the main thread after the whole batch.
 */
package com.brivelin.v2.biz.offline.list

import androidx.lifecycle.viewModelScope
import com.brivelin.v2.biz.flutter.OfflineMapRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun scheduleCustomAreaSubtitleLookup(
  model: OfflineMapListViewModel,
  pendingRecords: List<OfflineMapRecord>,
) {
  model.viewModelScope.launch(Dispatchers.IO) {
    pendingRecords.forEach { record ->
      val subtitle = model.resolveCustomAreaSubtitle(record)
      synchronized(model.customAreaSubtitleCache) {
        if (subtitle.isNotBlank()) {
          model.customAreaSubtitleCache[record.id] = subtitle
        }
        /**
         * The id is cleared whatever the result, so a blank subtitle still stops counting as in
         * flight.
         */
        model.customAreaLookupInFlight.remove(record.id)
      }
    }
    withContext(Dispatchers.Main) {
      scheduleCustomAreaSubtitleLookupCompleted(model)
    }
  }
}
