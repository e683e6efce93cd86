/*
 * Turns a confirmed plan choice into a server request. It derives start and end timestamps from
 * the fragment's fields, shows a spinner and disables the continue button, then calls
 * FuelUtil.chooseTrainingPlan. The response callback restores those views if the fragment still
 * has one. On success it logs an analytics event from the returned plan info, marks the plan
 * chosen, advances the page and notifies the listener. Failures are only logged.
 */
package com.lordeza.pioneer.training_plans

import android.content.DialogInterface
import android.view.View
import android.widget.ProgressBar
import androidx.cardview.widget.CardView
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.json.FuelJson
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import com.lordeza.pioneer.R
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.room.UserTrainingPlanInfo
import com.lordeza.pioneer.training_plans.TrainingPlanChooseFragment.RaceChoices
import com.lordeza.pioneer.util.AnalyticsUtil
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.FuelUtil

internal class ConfirmPlanClickListener(private val fragment: TrainingPlanChooseFragment, private val newIndex: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface, p1: Int) {
        // newIndex is the position captured when the dialog was built; it is looked up in the
        // adapter's list at click time.
        val planId = fragment.planSummaryAdapter.planSummaries[newIndex].id
        // planStartDate must already be set; the !! throws otherwise.
        val startTime = DateUtil.localDateToTimestamp(fragment.planStartDate!!)
        // Base plans run for the chosen number of weeks, intro plans end on the start date, race plans end on race day
        val endTime = when (fragment.raceChoice) {
            // For example, a 1 March start with numberOfWeeks 4 ends on 29 March.
            RaceChoices.Base -> DateUtil.localDateToTimestamp(fragment.planStartDate!!.plusWeeks(fragment.numberOfWeeks!!.toLong()))
            RaceChoices.Intro -> DateUtil.localDateToTimestamp(fragment.planStartDate!!)
            else -> DateUtil.localDateToTimestamp(fragment.raceDate!!)
        }
        // The button stays disabled until the callback runs, so continue cannot be pressed while
        // the request is in flight.
        val progressSpinner = fragment.requireView().findViewById<ProgressBar>(R.id.progressCircle)
        progressSpinner.visibility = View.VISIBLE
        val continueButton = fragment.requireView().findViewById<CardView>(R.id.continueButton)
        continueButton.isEnabled = false
        FuelUtil.chooseTrainingPlan(
            id = planId,
            startTime = startTime,
            endTime = endTime,
            raceChoice = fragment.raceChoice!!.serverValue,
            planPreferences = fragment.planPreferences
        ) { _: Request, _: Response, result: Result<FuelJson, FuelError> ->
            val currentProgressSpinner = fragment.view?.findViewById<ProgressBar>(R.id.progressCircle)
            // The view may be gone by the time the response arrives, so the safe calls skip
            // restoring it.
            currentProgressSpinner?.visibility = View.GONE
            val currentContinueButton = fragment.view?.findViewById<CardView>(R.id.continueButton)
            currentContinueButton?.isEnabled = true
            when (result) {
                is Result.Success -> {
                    val data = result.get()
                    DebugLogger.LOGD("choosing plan, result: ${data.content}")
                    // An empty body skips parsing and analytics but is still treated as a
                    // successful choice.
                    if (data.content.isNotEmpty()) {
                        val info =
                            Gson().fromJson(data.content, UserTrainingPlanInfo::class.java)
                        AnalyticsUtil.logEvent(
                            AnalyticsUtil.Event.PlanAdded,
                            AnalyticsUtil.getPlanProperties(info)
                        )
                    }
                    // The page only advances while the fragment is attached; the listener is
                    // notified either way.
                    if (fragment.context != null) {
                        fragment.planChosen = true
                        fragment.advancePage()
                    }
                    fragment.listener?.trainingPlanChosen(fragment.planStartDate!!)
                }
                is Result.Failure -> {
                    // The spinner is already hidden and the button re-enabled above, so the user
                    // can try again.
                    val ex = result.error
                    DebugLogger.LOGD("choosing plan, error: ${ex.message}")
                }
            }
        }
    }
}
