/*
 * Backs the single-library screen by observing a library and its plans from the local repository,
 * and by deleting libraries or plan templates on the server and locally.
 * planLibraryWithTrainingPlans must be assigned by a caller before deleteLibrary does anything.
 */
package com.lordeza.pioneer.training_plans.library.singlelibrary

import android.app.Application
import androidx.annotation.MainThread
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.model.trainingplan.PlanLibraryWithTrainingPlans
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.util.FuelUtil

class PlanLibraryViewModel(application: Application ) : AndroidViewModel( application ) {
    private val repository: LordezaRepository = LordezaRepository(LordezaDatabase.getDatabase(application).lordezaDAO())

    var planLibraryWithTrainingPlans: PlanLibraryWithTrainingPlans? = null

    /**
     * Observes training plan library with templates
     */
    @MainThread
    fun observeLibraryWithTrainingPlans( planLibraryId: String ): LiveData<PlanLibraryWithTrainingPlans> {
        return repository.observeTrainingPlanLibrary(planLibraryId)
    }

    suspend fun deleteLibrary(): FuelError? {
        // With no library loaded, this returns null without any network or database call.
        val planLibrary = planLibraryWithTrainingPlans?.planLibrary ?: return null
        val err = FuelUtil.deleteLibrary(planLibrary.id)

        // The local row is deleted even when the server call returned an error, and that error is
        // still returned.
        repository.delete(planLibrary)

        return err
    }

    suspend fun deleteTrainingPlan(trainingPlan: TrainingPlan):FuelError? {
        val err = FuelUtil.deleteTrainingPlanTemplate( trainingPlan.id )
        // Unlike deleteLibrary, the local plan is removed only after the server delete succeeds.
        if (err == null) {
            repository.delete(trainingPlan)
        }
        return err
    }
}
