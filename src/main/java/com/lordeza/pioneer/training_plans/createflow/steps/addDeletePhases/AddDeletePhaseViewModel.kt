/*
 * Holds a nullable LiveData map from phase structure to Int; it starts null, so it must be
 * assigned before anyone observes it.
 */
package com.lordeza.pioneer.training_plans.createflow.steps.addDeletePhases

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.lordeza.pioneer.network.model.PhaseStructure

class AddDeletePhaseViewModel(application: Application) : AndroidViewModel(application) {

    var phases: MutableLiveData<Map<PhaseStructure, Int>>? = null
}
