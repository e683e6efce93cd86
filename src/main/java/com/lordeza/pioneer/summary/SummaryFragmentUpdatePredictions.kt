package com.lordeza.pioneer.summary

import com.lordeza.pioneer.model.PowerCalculation
import java.util.EnumMap

private fun SummaryFragment.updatePredictions(newPredictions: EnumMap<RaceDistance, PowerCalculation>?) {
    // setValue requires the main thread; a null map is stored unchanged.
    summaryFragmentViewModel.predictionsLiveData.setValue(newPredictions)
}
