/*
 * Wraps two suspending FuelUtil network calls, each returning a pair of optional result and
 * optional FuelError. It also holds the create-phase form state: the selected week-structure tab,
 * the week limit and the pending generate request.
 */
package com.lordeza.pioneer.training_plans.planbuilder.editphase.create

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.model.TrainingPlanWorkoutType
import com.lordeza.pioneer.network.model.NewPhaseGenerateRequest
import com.lordeza.pioneer.network.model.PhaseType
import com.lordeza.pioneer.network.model.WorkoutInfoIrs
import com.lordeza.pioneer.util.FuelUtil

class CreatePhaseFragmentViewModel(application: Application) : AndroidViewModel(application) {

    suspend fun getSupportedPhaseTypes(): Pair<List<PhaseType>?, FuelError?>
            = FuelUtil.getSupportedPhaseTypes()

    /**
     * This suspends, so callers must run it inside a coroutine.
     */
    suspend fun generatePhase(phaseRequest: NewPhaseGenerateRequest): Pair<List<WorkoutInfoIrs>?, FuelError?>
            = FuelUtil.generatePhase(phaseRequest)

    var weekStructureSelectedTab = TrainingPlanWorkoutType.LONG
    var maxWeekAmount = 1
    /**
     * Created empty, so its value stays null until a request is set or posted.
     */
    val phaseGenerateRequest = MutableLiveData<NewPhaseGenerateRequest>()
}
