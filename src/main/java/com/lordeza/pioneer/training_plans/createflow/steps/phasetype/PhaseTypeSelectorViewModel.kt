/*
 * Keeps the loaded phase types and the current index for the fragment, and forwards the fetch to
 * FuelUtil, which returns a list or a FuelError as a pair.
 */
package com.lordeza.pioneer.training_plans.createflow.steps.phasetype

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.network.model.PhaseType
import com.lordeza.pioneer.util.FuelUtil

class PhaseTypeSelectorViewModel(app: Application) : AndroidViewModel(app) {

    lateinit var supportedPhaseTypes: List<PhaseType>
    var selectedIndex: Int? = null

    suspend fun getSupportedPhaseTypes(): Pair<List<PhaseType>?, FuelError?> {
        return FuelUtil.getSupportedPhaseTypes()
    }

}
