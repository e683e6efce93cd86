/*
 * Lets the user pick a run length from a picker of minute options, and keeps that picker and the
 * shared settings LiveData in step both ways. Moving the picker posts a new Duration into the
 * settings. A settings update moves the picker only when its index differs. The primary button
 * either schedules runs directly or, when an inactivity type is set, marks the flow as easy runs
 * and moves to the next screen.
 */
package com.lordeza.pioneer.getstarted.v2.esyruntesting

import android.text.SpannableString
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.getstarted.v2.GetStartedBaseFragment
import com.lordeza.pioneer.getstarted.v2.GetStartedData
import com.lordeza.pioneer.getstarted.v2.GetStartedFlowDone
import com.lordeza.pioneer.getstarted.v2.inactivegetstarted.ScheduleRunsAndResetCpFragment
import org.threeten.bp.Duration

/*
If user comes here through inactivity flow, the next screen is ScheduleRunsAndResetCpFragment
 */
class HowLongDoYouWantToRunFragment : GetStartedBaseFragment() {

    override fun getTitleText(): CharSequence = getStringFromRes(R.string.title_how_long_do_you_want_to_run_for)

    override fun getSubTitleText(): CharSequence =
        SpannableString(getStringFromRes(R.string.description_how_long_do_you_want_to_run_for))
    override var primaryButtonText: CharSequence = getStringFromRes(R.string.action_to_schedule)
    /**
     * When comesFrom30DayInactivitiyType is null it schedules three easy runs here; otherwise it
     * overwrites that type with EASY_RUNS before navigating.
     */
    override var onPrimaryButtonClicked: () -> Unit = {
        if (viewModel.comesFrom30DayInactivitiyType == null) {
            scheduleThreeEasyRuns()
        } else {
            viewModel.comesFrom30DayInactivitiyType = GetStartedFlowDone.EASY_RUNS
            navigateToFragment(ScheduleRunsAndResetCpFragment())
        }
    }

    override fun updateOptionsSelectors() {
        makeSubtitleScrollable()
        // The range yields 20, 25, 30, 35 and 40, so there are five labels and the highest index
        // is 4.
        val selectionOptionsList = (MIN_MINUTES..MAX_MINUTES step SELECTION_STEP).map {
            "$it ${getStringFromRes(R.string.unit_only_min)}"
        }.toTypedArray()
        val max = selectionOptionsList.lastIndex
        // Minutes map to an index, so 30 minutes gives (30 - 20) / 5 = 2. toMinutesPart reads only
        // the minutes within the hour, and the !! throws if the settings have no value yet.
        val initValue = (viewModel.getStartedSettingsMutableLiveData.value!!.howLongToTrainFor.toMinutesPart() - MIN_MINUTES) / SELECTION_STEP
        val picker = addPicker(selectionOptionsList, 0, max, initValue)
        picker.setOnValueChangedListener { _, _, section ->
            viewModel.getStartedSettingsMutableLiveData.value?.let{
                // This is the inverse mapping, so index 3 gives 3 * 5 + 20 = 35 minutes.
                val updatedSettings = it.copy(howLongToTrainFor = Duration.ofMinutes((section * SELECTION_STEP + MIN_MINUTES).toLong()))
                viewModel.getStartedSettingsMutableLiveData.postValue(updatedSettings)
            }
        }

        viewModel.getStartedSettingsMutableLiveData.observe(viewLifecycleOwner) { it: GetStartedData ->
            if ((it.howLongToTrainFor.toMinutesPart() - MIN_MINUTES) / SELECTION_STEP!=picker.value) {
                picker.value = (it.howLongToTrainFor.toMinutesPart() - MIN_MINUTES) / SELECTION_STEP
            }
        }
    }

    companion object {
        const val MIN_MINUTES = 20
        const val MAX_MINUTES = 40
        const val SELECTION_STEP = 5
    }
}
