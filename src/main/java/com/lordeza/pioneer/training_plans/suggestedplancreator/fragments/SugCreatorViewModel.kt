/*
 * Holds the state that the suggested-plan creation flow shares across its steps and makes the
 * network calls for it through FuelUtil. The chosen planCategory drives fetchLevelsData. That call
 * must finish before loadPeakWorkoutsTranslations can produce anything, because that method
 * returns early while levelsData is uninitialized. createSugTrainingPLanTemplate sends the current
 * SugRequest and saves the built plan through GlobalVar.
 */
package com.lordeza.pioneer.training_plans.suggestedplancreator.fragments

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.App
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.messaging.Translations
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.network.model.LevelData
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.training_plans.suggestedplancreator.SugRequest
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import java.util.Locale

class SugCreatorViewModel(application: Application) : AndroidViewModel(application) {

    var planCategory: RaceChoice? = null
    var suggestedPlans: List<TrainingPlan>? = null
    lateinit var levelsData: Pair<List<LevelData>?, FuelError?>
    var peakWorkouts: List<String>? = null

    lateinit var suggestedPlanSelected: TrainingPlan

    /**
     * Starts as a 12-week, 5-days-per-week request. If the value is ever null,
     * createSugTrainingPLanTemplate sends a default SugRequest() instead.
     */
    var suggestedPlanCreation = MutableLiveData(SugRequest(numWeeks = 12, daysPerWeek = 5))

    suspend fun fetchLordezaSuggestedPlans(
        tagsToLook: RaceChoice, daysPerWeek: Int = -1, filterByCp: Boolean = false,
        longRunDurationInSec: Int? = null, cpOverride: Double? = null
    ) = FuelUtil.getSuggestedLordezaPlanTemplates(tagsToLook, daysPerWeek, filterByCp, longRunDurationInSec, cpOverride)


    suspend fun createSugTrainingPLanTemplate() : Pair<TrainingPlan?, FuelError?> {

        val result = FuelUtil.getSuggestedTrainingPlanTemplateBuilt(suggestedPlanCreation.value ?: SugRequest())

        // Only a successfully built plan gets its libraryId cleared and its id set to -1 before it
        // is serialized with the app's Gson and saved.
        result.first?.apply {
            this.libraryId = null
            this.id = -1

            GlobalVar.saveGeneratedPlanToCreate(App.instance.gson.toJson(this))
        }
        return result
    }

    suspend fun fetchLevelsData() {
        // When planCategory is null nothing is fetched, and levelsData stays uninitialized.
        planCategory?.apply {
            levelsData = FuelUtil.getLevelsData(serverValue)
        }
    }

    suspend fun loadPeakWorkoutsTranslations(levelSelected: Int) {

        if (!this::levelsData.isInitialized) return

        // Only the first entry whose level equals levelSelected is used. A null list or no match
        // returns without changing peakWorkouts.
        val filteredData = levelsData.first?.firstOrNull {
            it.level == levelSelected
        } ?: return

        val peakWorkoutsData = filteredData.peakWorkouts ?: return

        val translations : MutableList<Translations> = peakWorkoutsData.map { Translations(it.nameKey) }.toMutableList()
        val currentLocale = Locale.getDefault().language
        val resultTranslations = FuelUtil.doTranslation(translations, currentLocale, "plan_levels_board", "palladino")

        // Blank translations are dropped; the rest get the workout description appended
        peakWorkouts = resultTranslations?.mapIndexedNotNull { index, translationResult ->

            translationResult.text.isNullOrBlank().let {
                val traduction = if (it) return@mapIndexedNotNull null else "${translationResult.text}"

                // Translations are matched to peakWorkoutsData by position. For example, "Tempo"
                // with description "20 min" yields "Tempo 20 min", and with no workout or
                // description only "Tempo" is kept.
                val peakWorkout = peakWorkoutsData.getSafe(index)

                return@mapIndexedNotNull traduction + (peakWorkout?.description?.let { " $it" } ?: "")
            }
        }
    }
}
