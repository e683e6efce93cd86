/*
 * Schedules the test workout picked in the get-started flow. It shows a title, a subtitle with one
 * uppercased word in bold, and a schedule button, and on continue asks the view model shared
 * through the host activity to schedule the workout. On success it reports the chosen flow, sets a
 * preference flag, opens YouAreAllSetActivity with the start date and finishes the host activity.
 * On failure it shows a snackbar.
 */
package com.lordeza.pioneer.getstarted.singlerunstart

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getErrorMessage
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.extensions.toUppercaseLocale
import com.lordeza.pioneer.getstarted.GetStartedFlowOption
import com.lordeza.pioneer.getstarted.testplanschedule.setupForGetStarted
import com.lordeza.pioneer.training_plans.BaseCreationTemplateFragment
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.FuelUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScheduleCPTestFragment : BaseCreationTemplateFragment() {

    /**
     * Set in initializeViewModel; as a lateinit it throws if read before that call.
     */
    private lateinit var getStartedSingleRunViewModel: GetStartedSingleRunViewModel

    /**
     * This screen offers no choices, so there is nothing to fill in.
     */
    override fun updateOptionsSelectors() {
    }

    override fun onContinueClicked() {
        submitSchedule()
    }

    fun submitSchedule() {
        showLoading(getStringFromRes(R.string.title_scheduling))
        launch {
            val response = getStartedSingleRunViewModel.scheduleTestWorkout()
            withContext(Dispatchers.Main) {
                hideLoading()
                // Success needs a non-null response whose second element is null. Anything else
                // goes to the snackbar, which gets a null message when the response itself is
                // null.
                if (response != null && response.second == null) {
                    // The flow is reported in its own coroutine on the IO dispatcher, so the
                    // navigation below does not wait for it.
                    launch(Dispatchers.IO) {
                        FuelUtil.postGetStartedChosenFlow(GetStartedFlowOption.WORKOUT_TEST)
                    }
                    App.prefs.edit().putBoolean(
                        "PREF_NOTIFICATION_GET_STARTED_WITH_LORDEZA_CARD_CLOSED",
                        true).apply()
                    startActivity(Intent(
                        requireActivity(),
                        YouAreAllSetActivity::class.java
                    ).apply {
                        // The start date chosen on the previous screen is passed on as a
                        // timestamp.
                        putExtra(
                            "ARG_START_DATE",
                            DateUtil.localDateToTimestamp(getStartedSingleRunViewModel.startDate)
                        )
                    })
                    // The host activity is finished after the new activity is started, so back
                    // does not return to this flow.
                    this@ScheduleCPTestFragment.activity?.finish()
                } else showSnackBarError(response?.second?.getErrorMessage())
            }
        }
    }

    override fun initializeViewModel() {
        // Scoped to the host activity, so fragments in that activity, such as
        // WhenScheduleTheWorkoutFragment, share this instance and the startDate it holds.
        getStartedSingleRunViewModel = ViewModelProvider(
            requireActivity()
        ).get(
            GetStartedSingleRunViewModel::class.java
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupForGetStarted()
        fragmentSuggestedPlanFlowViewBinding.signupTitle.title.text =
            getStringFromRes(R.string.title_get_started_schedule_cp_test)
        // The same string goes into the subtitle format and into boldify, so the bolded word
        // matches the text exactly, colon and case included.
        val inputWord =
            (getStringFromRes(R.string.exercise_type_note) + ":").toUppercaseLocale()
        val subtitle = getStringFromRes(
            R.string.description_get_started_schedule_cp_test, inputWord
        )
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.text =
            DrawUtil.boldify(SpannableString(subtitle), inputWord)
        fragmentSuggestedPlanFlowViewBinding.continueButtonText.text =
            getStringFromRes(R.string.action_to_schedule) + "!"
    }
}
