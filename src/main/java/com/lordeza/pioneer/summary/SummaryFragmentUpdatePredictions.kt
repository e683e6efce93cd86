/*
 * Publishes new race-distance power predictions by setting the view model's live data value, which
 * Android requires on the main thread.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.model.PowerCalculation
import java.util.EnumMap

internal fun SummaryFragment.updatePredictionsOnMain(newPredictions: EnumMap<RaceDistance, PowerCalculation>?) {
    // A null map is stored unchanged.
    summaryFragmentViewModel.predictionsLiveData.value = newPredictions
}
