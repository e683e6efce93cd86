/*
 * Holds the copy-week sheet's selection: the source phase and week and the chosen target phase and
 * week as 0-based indices, plus placement, which defaults to `AFTER`.
 */
package com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager.copyweeksheet

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager.CopyToPositionOption

class CopyWeekToViewModel(application: Application) :AndroidViewModel(application) {

    var initialWeek = 0
    var initialPhase = 0

    var selectedWeek = 0
    var selectedPhase = 0
    var copyToPositionOption = CopyToPositionOption.AFTER


}
