/*
 * Lets the user pick the long-run weekday as an index into localized day names. Each pick is
 * written into the shared plan settings and posted to LiveData, and an observer copies later
 * LiveData values back into the picker.
 */
package com.lordeza.pioneer.training_plans.schedule.steps

import android.widget.NumberPicker
import androidx.lifecycle.Observer
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanFragment
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanStep
import java.util.Locale
import org.threeten.bp.DayOfWeek
import org.threeten.bp.format.TextStyle

class TrainingPlanLongRunPickerFragment : SchedulePlanFragment() {
    override val trainingPlanStep: SchedulePlanStep = SchedulePlanStep.LONG_RUN_DAY

    override fun updateOptionsSelectors() {
        // DayOfWeek.values() runs Monday to Sunday, so index 0 is Monday and 6 is Sunday, and
        // longRunDay stores that index.
        val options = DayOfWeek.values()
            .map { it.getDisplayName(TextStyle.FULL, Locale.getDefault()) }
            .toTypedArray()
        val minOption = 0
        val maxOption = options.lastIndex
        val longRunDayPicker = this.addPicker(options, minOption, maxOption, this.viewModel.scheduleTrainingPlanSettings.planPrefs.longRunDay)
        longRunDayPicker.setOnValueChangedListener { picker: NumberPicker, oldVal: Int, newVal: Int ->
            this.viewModel.scheduleTrainingPlanSettings.planPrefs.longRunDay = newVal
            this.viewModel.createTrainingPlanSettingsLiveData.postValue(this.viewModel.scheduleTrainingPlanSettings)
        }
        this.viewModel.createTrainingPlanSettingsLiveData.observe(this.viewLifecycleOwner, Observer {
            // Skips the set when the picker already shows the stored day, as happens when the
            // user's own pick is posted back.
            if (it.planPrefs.longRunDay != longRunDayPicker.value) {
                longRunDayPicker.value = it.planPrefs.longRunDay
            }
        })
    }
}
