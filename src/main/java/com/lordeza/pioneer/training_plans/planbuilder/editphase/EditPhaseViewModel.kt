/*
 * Keeps the phase-editing screen's state in an AndroidViewModel so it outlives configuration
 * changes; the class holds data only and has no logic.
 */
package com.lordeza.pioneer.training_plans.planbuilder.editphase

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import java.util.UUID

class EditPhaseViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * This must be assigned before it is first read, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var initialPlanPhases: List<InitialPlanPhaseWithUUID>

    var newlyCreatedPhases: MutableMap<UUID, InitialPlanPhaseWithUUID> = hashMapOf()

    //plan phases to display/modify
    var phases = MutableLiveData<Map<PlanPhaseWithUUID, Int>>()
}
