/*
 * Asks how many days per week the user runs through a picker from 0 to 7, kept in two-way sync
 * with the shared settings LiveData of the view model. On the primary button it sends the user to
 * the testing week or to a single-run estimation, based on the saved count.
 */
package com.lordeza.pioneer.getstarted.v2

import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getPluralsWithAddedText
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.getstarted.singlerunestimation.SingleEasyRunEstimationFragment
import com.lordeza.pioneer.getstarted.v2.testingweek.SuggestWeekOfTestingFragment

class HowManyDaysPerWeekCurrentlyTrainingFragment : GetStartedBaseFragment(){
    /**
     * Reads the settings at click time, so the last value the picker posted decides the route.
     */
    override var onPrimaryButtonClicked: () -> Unit =  {
        val data = viewModel.getStartedSettingsMutableLiveData.value!!
        // Enough running days go to the testing week, otherwise to a single easy run estimation
        val nextFragment = if (data.daysPerWeek >= GettingStartedViewModel.BACKEND_MIN_ALLOWED)
            SuggestWeekOfTestingFragment()
        else
            SingleEasyRunEstimationFragment()
        navigateToFragment(nextFragment)
    }
    companion object{
        const val MAX_DAYS_PER_WEEK = 7
        const val MIN_DAYS_PER_WEEK = 0
    }

    override var primaryButtonText: CharSequence = getStringFromRes(R.string.action_next)


    override fun getTitleText(): CharSequence = getStringFromRes(R.string.how_many_days_per_week_currently_running)



    override fun updateOptionsSelectors() {
        // Labels are built for each count from 0 to 7 in order, so a picker index equals the
        // number of days.
        val days = (MIN_DAYS_PER_WEEK..MAX_DAYS_PER_WEEK).map { getNonNullContext().getPluralsWithAddedText(R.plurals.plurals_days, it, false) }.toTypedArray()
        // Starts at the saved count, or at 3 when no settings exist.
        val picker = addPicker(days, MIN_DAYS_PER_WEEK, MAX_DAYS_PER_WEEK, viewModel.getStartedSettingsMutableLiveData.value?.daysPerWeek?:3
        )
        // Posts a copy, so the other settings are kept. postValue delivers the update later rather
        // than at once.
        picker.setOnValueChangedListener { numberPicker, old, new ->
            viewModel.getStartedSettingsMutableLiveData.value?.let {getStartedData ->
                viewModel.getStartedSettingsMutableLiveData.postValue(getStartedData.copy(daysPerWeek = new))
            }
        }
        viewModel.getStartedSettingsMutableLiveData.observe(viewLifecycleOwner){
            // Skipping equal values stops the picker from being reset to its own value after each
            // posted update.
            if (it.daysPerWeek!=picker.value){
                picker.value = it.daysPerWeek
            }
        }
    }
}
