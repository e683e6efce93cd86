/*
 * Base screen for the steps of a get-started flow. Subclasses override the optional title,
 * subtitle, image, button texts and click handlers, and onViewCreated shows each view only when
 * its content is there. The view model is scoped to the host activity, so all step fragments in
 * that activity share one GettingStartedViewModel. Two scheduling actions run in a coroutine and
 * switch to the main dispatcher for UI work. On success each stores the resulting state in
 * GlobalVar, opens a confirmation activity and finishes the host activity; the testing-week path
 * also posts its state to the backend first and deletes the new plan if that post fails.
 */
package com.lordeza.pioneer.getstarted.v2

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.getstarted.testplanschedule.setupForGetStarted
import com.lordeza.pioneer.getstarted.v2.esyruntesting.EasyRunTestingScheduledActivity
import com.lordeza.pioneer.getstarted.v2.testingweek.GetStartedYouAreAllSetActivity
import com.lordeza.pioneer.model.getstarted.GetStartedState
import com.lordeza.pioneer.settings.trainingplans.TrainingPlansActivity
import com.lordeza.pioneer.training_plans.BaseCreationTemplateFragment
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle

abstract class GetStartedBaseFragment : BaseCreationTemplateFragment() {

    /**
     * Handler for the primary action. When null, the continue button stays hidden and
     * onContinueClicked returns null.
     */
    open val onPrimaryButtonClicked: (() -> Unit)? = null
    open val onSecondaryButtonClicked: (() -> Unit)? = null
    open val primaryButtonText: CharSequence? = null
    open val secondaryButtonTextSequence: CharSequence? = null
    open val imageRes: Int? = null

    open fun getTitleText(): CharSequence? = null
    open fun getSubTitleText(): CharSequence? = null
    /**
     * Set only by initializeViewModel; reading it earlier throws
     * UninitializedPropertyAccessException, and both scheduling methods depend on it.
     */
    lateinit var viewModel: GettingStartedViewModel
    override fun initializeViewModel() {
        // Uses requireActivity() as the owner, so the fragment must be attached and the state
        // outlives any single step fragment.
        viewModel = ViewModelProvider(requireActivity()).get(GettingStartedViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupForGetStarted()
        getTitleText().let {
            // The title row is shown only for non-blank text; for example, a title of only spaces
            // hides the row even though the text is still assigned.
            fragmentSuggestedPlanFlowViewBinding.signupTitle.root.visibleIf(it?.toString().isNotNullOrBlank())
            fragmentSuggestedPlanFlowViewBinding.signupTitle.title.text = it
        }
        getSubTitleText().let {
            fragmentSuggestedPlanFlowViewBinding.signupSubtitle.root.visibleIf(it?.toString().isNotNullOrBlank())
            fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.text = it
        }

        // The image is hidden when imageRes is null, but DrawUtil.getDrawable is still called with
        // that null.
        fragmentSuggestedPlanFlowViewBinding.topImage.visibleIf(imageRes != null)
        fragmentSuggestedPlanFlowViewBinding.topImage.setImageDrawable(
            DrawUtil.getDrawable(
                imageRes
            )
        )
        // Both parts are required: a non-blank text with a null handler, or a handler with no
        // text, leaves the secondary button hidden.
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.visibleIf(
            secondaryButtonTextSequence?.toString().isNotNullOrBlank() && onSecondaryButtonClicked != null
        )
        fragmentSuggestedPlanFlowViewBinding.secondaryButtonText.text =
            secondaryButtonTextSequence
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.setLordezaOnClickListener(onSecondaryButtonClicked)

        // The same rule applies to the continue button. No listener is set here; clicks reach the
        // handler through onContinueClicked.
        fragmentSuggestedPlanFlowViewBinding.continueButton.visibleIf(
            primaryButtonText?.toString().isNotNullOrBlank() && onPrimaryButtonClicked != null
        )
        fragmentSuggestedPlanFlowViewBinding.continueButtonText.text = primaryButtonText
    }

    override fun onContinueClicked(): Unit? {
        // Returns Unit when a handler ran and null when none is set.
        return onPrimaryButtonClicked?.invoke()
    }

    /**
     * Shows a loading message, then asks the view model to schedule the easy runs. The result pair
     * carries the new state in first, or null with an error in second.
     */
    protected fun scheduleThreeEasyRuns() {
        showLoadingStringRes(R.string.title_scheduling)
        launch {
            val resultEasyRun = viewModel.scheduleEasyRuns()
            // On failure the loading view is hidden, the error is shown, and the user stays on
            // this screen.
            if (resultEasyRun.first == null) {
                withContext(Dispatchers.Main) {
                    hideLoading()
                    showSnackBarDefaultError(resultEasyRun.second)
                }
            } else {
                withContext(Dispatchers.Main) {
                    // In this branch first is non-null and is stored as the finished flow state.
                    // The pending reminder date is cleared so no reminder is kept for a flow that
                    // is done.
                    GlobalVar.setGetStartedFlowDoneState(
                        resultEasyRun.first as GetStartedState
                    )
                    GlobalVar.setGetStartedFlowReminderDate(null)
                    // The start date is the earliest of the dates picked for easy runs. Dates are
                    // turned into timestamps to find the minimum and then back into a date; for
                    // example, with two picked dates the earlier one wins. If none were picked,
                    // today is used.
                    val intent =
                        Intent(activity, EasyRunTestingScheduledActivity::class.java)
                    // We add the smaller date in the carousel so we can put the user on the correct date. (LocalDate.now if none is provided)
                    intent.putExtra(
                        "ARG_START_DATE",
                        DateUtil.localDateToTimestamp(
                            viewModel.getStartedSettingsMutableLiveData.value?.easyRunsToScheduleDates?.map {
                                DateUtil.localDateToTimestamp(
                                    it
                                )
                            }?.minOrNull()?.let {
                                DateUtil.timestampToLocalDate(it)
                            } ?: LocalDate.now()
                        )
                    )

                    // If the user is currently on a training plan, append this to the description
                    if (viewModel.flowHistory.getStartedCurrentStatus == GetStartedCurrentStatus.CURRENTLY_FOLLOWING_A_TP) {
                        // The extra description is added only when the recorded status says the
                        // user already follows a training plan.
                        intent.putExtra(
                            "COMPLEMENT_DESCRIPTION",
                            getStringFromRes(
                                R.string.complete_these_runs_and_continue_with_your_training
                            )
                        )
                    }
                    startActivity(intent)
                    // Finishing the host activity takes the flow screens off the back stack below
                    // the new screen.
                    activity?.finish()
                }
            }
        }
    }

    protected fun scheduleTestingWeekProcess() {
        showLoading(getStringFromRes(R.string.title_scheduling))
        launch {
            // The overlap check runs before anything is created. A non-null result is the
            // conflicting plan, and no testing week is scheduled in that case.
            val overlapCheck = viewModel.isAnotherPlanOverlapped()
            if (overlapCheck != null) {
                withContext(Dispatchers.Main) {
                    hideLoading()
                    val dateTimeFormatter =
                        DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)

                    // The message joins the overlap description, a blank line, a label and the
                    // conflicting plan's start and end dates in medium localized format. "Change
                    // date" only closes the dialog so the user can pick again; the other button
                    // opens the training plans screen.
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.title_schedule_plan_overlap)
                        .setMessage(
                            getStringFromRes(
                                R.string.description_schedule_overlap
                            ) + "\n\n" +
                                    getStringFromRes(
                                        R.string.overlapping_plan
                                    ) + "\n" +
                                    overlapCheck.startDate.format(dateTimeFormatter) +
                                    " - " + overlapCheck.endDate?.format(
                                dateTimeFormatter
                            )
                        )
                        .setPositiveButton(R.string.change_date) { _, _ ->
                            // Do nothing
                        }
                        .setNegativeButton(R.string.go_to_training_plans) { _, _ ->
                            TrainingPlansActivity.goToTrainingPlansActivity(
                                this@GetStartedBaseFragment.requireActivity(),
                                false
                            )
                        }.show()
                }
            } else {
                // The testing week is created on the backend first; its id goes into the state
                // recorded next.
                val resultWeekPlan = viewModel.scheduleTestingWeek()
                if (resultWeekPlan.first == null) {
                    withContext(Dispatchers.Main) {
                        hideLoading()
                        showSnackBarError(resultWeekPlan.second)
                    }
                } else {
                    // The state pairs the user's current status with ONE_WEEK_TESTING and the id
                    // of the plan just created.
                    val getStartedState = GetStartedState(
                        viewModel.flowHistory.getStartedCurrentStatus,
                        GetStartedFlowDone.ONE_WEEK_TESTING, resultWeekPlan.first?.id
                    )
                    // record the get-started state on the backend
                    val resultPostState =
                        FuelUtil.postGetStartedState(
                            getStartedState,
                            flowStarter = viewModel.flowStarter
                        )
                    // If the state cannot be posted, the plan created above is deleted, so no
                    // testing week is left without a matching recorded state. The reminder date is
                    // cleared and the error is shown.
                    if (resultPostState.first == null) {
                        // rollback testing week plan
                        resultWeekPlan.first?.let { FuelUtil.deleteTrainingPlan(planInfoId = it.id) }
                        GlobalVar.setGetStartedFlowReminderDate(null)

                        withContext(Dispatchers.Main) {
                            hideLoading()
                            showSnackBarDefaultError(
                                resultPostState.second
                            )
                        }
                    } else {
                        // The state returned by the backend is stored rather than the locally
                        // built getStartedState.
                        GlobalVar.setGetStartedFlowDoneState(
                            resultPostState.first as GetStartedState
                        )
                        withContext(Dispatchers.Main) {
                            val intent = Intent(
                                activity,
                                GetStartedYouAreAllSetActivity::class.java
                            )
                            // The confirmation screen opens on the chosen start date, or on today
                            // when none was set.
                            intent.putExtra(
                                "ARG_START_DATE",
                                DateUtil.localDateToTimestamp(
                                    viewModel.startDate
                                        ?: LocalDate.now()
                                )
                            )
                            startActivity(intent)
                            activity?.finish()
                            // The loading view is hidden after the new activity is started, so it
                            // stays up until navigation is under way.
                            hideLoading()
                        }
                    }
                }
            }
        }
    }

    /**
     * Key string exposed through the companion so callers can use it without an instance.
     */
    companion object {
        val HIDE_CANCEL_END_BUTTON = "HIDE_CANCEL_END_BUTTON"
    }

}
