/*
 * Final step of the suggested plan creator, with no pickers. On continue, it asks the view model
 * to build a template from the collected choices, then switches to the main dispatcher. There it
 * either shows the returned error, or closes the flow, logs a finish event and opens the plan
 * builder when a template came back. A JSON parsing failure instead shows an error dialog whose OK
 * button closes the flow.
 */
package com.lordeza.pioneer.training_plans.suggestedplancreator.fragments

import androidx.appcompat.app.AlertDialog
import com.google.gson.JsonSyntaxException
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.linkifyDialogMessage
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.training_plans.planbuilder.PlanBuilderActivity
import com.lordeza.pioneer.training_plans.suggestedplancreator.SugCreatorBaseFragment
import com.lordeza.pioneer.training_plans.suggestedplancreator.SugCreatorStep
import com.lordeza.pioneer.util.SupportUtil
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SugReadyToCustomizeFragment : SugCreatorBaseFragment() {

    override val trainingPlanStep: SugCreatorStep
        get() =
            SugCreatorStep.READY

    override fun updateOptionsSelectors() {
        // no pickers
        doNothing()
    }

    override fun onContinueClicked() {
        // The loading shown here is hidden on each of the three exits below: an error result,
        // success, or a JSON parse failure.
        showLoading()
        launch {
            try {
                // The call returns a pair, and a non-null error wins even if a template is also
                // present.
                val (template, error) = viewModel.createSugTrainingPLanTemplate()
                if (error != null) {
                    withContext(Dispatchers.Main) {
                        hideLoading()
                        showSnackBarDefaultError(error)
                    }
                    return@launch
                }

                withContext(Dispatchers.Main) {
                    hideLoading()
                    // The host activity is finished first, and the same activity reference is
                    // still used below to start the plan builder.
                    activity?.finish()

                    // Missing values are logged as placeholders: an empty race type when no
                    // category is set, and level -1 when the selected plan has no level.
                    App.analytics.logEvent(AnalyticsUtil.Event.PalladinoTrainingPlanTemplateFlowFinished, arrayListOf(AnalyticsUtil.EventProperty.PlanRaceType.id to (viewModel.planCategory?.serverValue ?: ""), AnalyticsUtil.EventProperty.PlanLevel.id to (viewModel.suggestedPlanSelected.level ?: -1)))

                    // With no error but a null template, nothing is opened and the flow just
                    // closes.
                    template?.let {
                        activity?.let { _activity ->
                            PlanBuilderActivity.gotoPlanActivity(_activity, cameFromPalladinoTemplate = true, trainingPlanTarget = viewModel.planCategory?.serverValue)
                        }
                    }
                }
            } catch (e: JsonSyntaxException) {
                logd(this, e.message ?: "")
                withContext(Dispatchers.Main) {
                    hideLoading()
                    activity?.let {
                        val builder = AlertDialog.Builder(it)
                            .setTitle(R.string.title_error)
                            .setMessage(SupportUtil.getContactUsUnknownErrorLinkedText())
                            .setPositiveButton(R.string.action_ok) { _, _ ->
                                activity?.finish()
                            }
                        val alertDialog = builder.show()
                        alertDialog.linkifyDialogMessage()
                    }
                }
            }
        }
    }
}
