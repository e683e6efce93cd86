/*
 * Holds the copy sheet's current choices across configuration changes: the position option, which
 * defaults to AFTER, the source and target phase indexes, and the phase type.
 */
package com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager.copyphasesheet

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager.CopyToPositionOption

class CopyPhaseToViewModel constructor(
    application: Application
) : AndroidViewModel(application) {

    var copyToPositionOption: CopyToPositionOption = CopyToPositionOption.AFTER

    var initialPhase = 0

    var selectedPhase = 0

    /**
     * This is lateinit, so reading it before the sheet assigns it from its arguments throws.
     */
    lateinit var phaseType: String
}
