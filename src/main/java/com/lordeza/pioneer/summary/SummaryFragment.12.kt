package com.lordeza.pioneer.summary

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BaseTabSetupableFragment
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.getstarted.EasyRunEstimationActivity
import com.lordeza.pioneer.getstarted.singlerunestimation.IsCpAccurateActivity
import com.lordeza.pioneer.getstarted.v2.GetStartedFlowDone
import com.lordeza.pioneer.getstarted.v2.deletegetstarted.DeleteGetStartedTrainingPlanActivity
import com.lordeza.pioneer.getstarted.v2.deletegetstarted.DeleteGetStartedType
import com.lordeza.pioneer.getstarted.v2.rescheduleworkouts.RescheduleGetStartedWorkoutsActivity
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.model.getstarted.GetStartedState
import com.lordeza.pioneer.model.summary.SummaryChartMetrics
import com.lordeza.pioneer.summary.pdc.slides.PdcUpdaterSlideActivity
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.wizard.pair_lordeza.PairLordezaWizardActivity
import org.threeten.bp.LocalDate

class SummaryFragment : LordezaRecyclerFragment(), BaseTabSetupableFragment {

    companion object {
        /**
         * Maximum number of distinct run days within the inactivity window that still counts as
         * inactive.
         */
        val INACTIVITY_THRESHOLD_RUNS_COUNT = 2
        /**
         * Length of the inactivity window in days. The account must also be older than this.
         */
        val INACTIVITY_DAYS_TO_ACTIVATE_GET_BACK_TO_RUNNING = 14L
    }

    /**
     * Reading a lateinit launcher before it is assigned throws
     * UninitializedPropertyAccessException, so cards must not be clicked before registration.
     */
    private lateinit var registerCloseUpdateYourData: ActivityResultLauncher<Intent>
    private lateinit var registerRescheduleGetStartedWorkouts: ActivityResultLauncher<Intent>
    lateinit var summaryFragmentViewModel: SummaryFragmentViewModel

    private fun getPdcCorrectorUpdateCard(): NotificationCardItem {
        return NotificationCardItem(
            R.drawable.ic_pdc_corrector_update_card,
            ImageType.ICON,
            getStringFromRes(R.string.title_update_your_data),
            getStringFromRes(R.string.description_update_your_pdc),
            closeCardListener = {
                summaryFragmentViewModel.updateCardClosed(SummaryTabClosableCard.PDC_CORRECTOR_UPDATE_CARD)
            },
            acceptButtonListener = {
                registerCloseUpdateYourData.launch(
                    Intent(requireActivity(), PdcUpdaterSlideActivity::class.java)
                )
            }
        )
    }

    private fun getGetStartedWithLordezaCard(): ArrayList<DefaultAdapterItem> {
        val dataset = ArrayList<DefaultAdapterItem>()
        val onGetStartedClicked = {
            launchGetStartedOrPairPodActivity()
            doNothing()
        }
        dataset.add(
            GetStartedCardItem(
                title = getStringFromRes(R.string.title_get_started_with_lordeza),
                description = getStringFromRes(R.string.description_get_started_with_lordeza),
                titleCardButton = getStringFromRes(R.string.title_get_started),
                backgroundDrawable = DrawUtil.getDrawable(R.drawable.card_background_get_started),
                buttonOneListener = onGetStartedClicked
            )
        )

        return dataset
    }

    private fun launchGetStartedOrPairPodActivity() {
        App.analytics.logEvent(AnalyticsUtil.Event.GettingStartedCardTapped)
        // Without a paired pod the user goes through the pairing wizard first. Both targets get
        // the same extra.
        val intent = Intent(
            activity,
            if (LordezaPod.isFirstLordezaPaired()) EasyRunEstimationActivity::class.java else PairLordezaWizardActivity::class.java
        )
        intent.putExtra("REDIRECT_TO_GET_STARTED", true)
        activity?.startActivity(intent)
    }

    private fun getGetBackToRunningCardItem(): GetStartedCardItem {
        val (title, message) = when {
            GlobalVar.isCpSet() -> R.string.title_confirm_critical_power_card to R.string.description_confirm_critical_power_card
            else -> R.string.title_single_run_cp_get_a_new_critical_power to R.string.description_single_run_cp_get_a_new_critical_power_no_cp_defined
        }

        val onGetStartedClicked = {
            App.analytics.logEvent(AnalyticsUtil.Event.GetBackToRunningCardTapped)
            if (GlobalVar.isCpSet()) {
                startActivity(Intent(requireActivity(), IsCpAccurateActivity::class.java))
            } else {
                startActivity(
                    Intent(
                        requireActivity(),
                        if (LordezaPod.isFirstLordezaPaired()) EasyRunEstimationActivity::class.java else PairLordezaWizardActivity::class.java
                    ).apply {
                        putExtra("REDIRECT_TO_GET_STARTED", true)
                    })
            }
        }

        return GetStartedCardItem(
            title = getStringFromRes(title),
            description = getStringFromRes(message),
            titleCardButton = getStringFromRes(R.string.title_get_started),
            backgroundDrawable = DrawUtil.getDrawable(R.drawable.card_background_get_started),
            buttonOneListener = onGetStartedClicked
        )
    }

    private fun showGetBackToRunning(
        recentRuns: List<SummaryChartMetrics>?,
        getStartedFlowDone: GetStartedState?
    ): Boolean {
        // An ongoing flow wins over every other condition.
        if (getStartedFlowDone?.isOngoing == true) return false
        // A null list hides the card. An empty list counts as zero runs and can still show it.
        if (recentRuns == null) return false
        val inactivityThresholdDate =
            LocalDate.now().minusDays(INACTIVITY_DAYS_TO_ACTIVATE_GET_BACK_TO_RUNNING)

        // Elvis binds tighter than <=, so a null creation date compares against today, which is
        // always after the threshold, and the card stays hidden. Otherwise the account must
        // predate the 14-day window.
        if (inactivityThresholdDate <= User.getCreatedLocalDate() ?: LocalDate.now()) return false

        // Collected into a set of dates, so several runs on one day count once. Undated runs are
        // dropped.
        val validActivities =
            recentRuns.mapNotNull { it.localDate }.filter { it >= inactivityThresholdDate }.toSet()

        // Shown only with at most 2 distinct run days in the window. For example, runs on 3
        // different days hide the card.
        return (validActivities.size <= INACTIVITY_THRESHOLD_RUNS_COUNT)
                && (getStartedFlowDone?.deleted == true
                || getStartedFlowDone?.completed == true
                || (User.getCreatedUnixSeconds() ?: Long.MAX_VALUE) < 1717635600L) // Account created before the cutoff
                && (User.getTrainingBaseline()?.cpEstimation?.lastUpdatedTime?.let {
            // An unparseable CP timestamp becomes null and falls through to true, counting as not
            // revisited.
            try {
                DateUtil.instantStringToLocalDate(it)
            } catch (ex: Exception) {
                null
            }
        }?.isBefore(inactivityThresholdDate)
            ?: true) // CP not revisited
                && (GlobalVar.getLastReset()
            ?.let { DateUtil.timestampToLocalDate(it).isBefore(inactivityThresholdDate) }
            ?: true) // Historical data not reset
    }

    private fun showGetStartedCard(
        closedCards: Map<SummaryTabClosableCard, Boolean>,
        getStartedFlowDone: GetStartedState?
    ): Boolean {
        // Any set CP hides this card, whatever the other conditions.
        if (GlobalVar.isCpSet()) return false

        val startedFlowReminderDate = GlobalVar.getStartedFlowReminderDate()
        // A reminder date in the future hides the card until that day.
        val showCard = (
                startedFlowReminderDate == null
                        || startedFlowReminderDate <= LocalDate.now()
                )
                && !hasCardBeenClosed(
            closedCards,
            SummaryTabClosableCard.GET_STARTED_WITH_LORDEZA
        )
                && getStartedFlowDone?.deleted != true
                && getStartedFlowDone?.completed != true
                && (User.getCreatedUnixSeconds() ?: 0L) >= 1717635600L // Account created at or after the cutoff
        return showCard
    }

    private fun getGetStartedProgressCard(
        getStartedFlowDone: GetStartedState
    ): List<DefaultAdapterItem> {
        val today = LocalDate.now()
        return ArrayList<DefaultAdapterItem>().apply {
            val workouts = getStartedFlowDone.workouts
            val workoutsCompleted = workouts?.count { it.completed } ?: 0
            val totalWorkouts = workouts?.size ?: 0
            val cpEstimationMethod = getStartedFlowDone.cpEstimationMethod

            // Workouts missed: must be completely skipped, not just pending
            val missedWorkouts = workouts?.count {
                // Only dated workouts strictly before today count as missed. Undated or today's
                // workouts are still pending.
                !it.completed && it.date?.let { date -> today.isAfter(date) } == true
            } ?: 0

            // Get the earliest pending workout
            val earliestMissedWorkout =
                workouts?.filterNot { it.completed }?.minWithOrNull { o1, o2 ->
                    (o1.date ?: today) compareTo (o2.date ?: today)
                }

            // Should show cancel if the earliest pending workout is more than a week old
            val shouldShowCancel =
                earliestMissedWorkout?.date?.isBefore(today.minusWeeks(1)) == true

            // Do not show card: single run estimation with no missed workouts.
            if (getStartedFlowDone.cpEstimationMethod == GetStartedFlowDone.SINGLE_RUN && missedWorkouts <= 0) {
                return@apply
            }

            val statusColorsArray =
                if (getStartedFlowDone.cpEstimationMethod == GetStartedFlowDone.SINGLE_RUN) {
                    null
                } else {
                    // List of Integers of colors to be used on the progress bar.
                    // Colors of completed workouts are a different color to mark progress.
                    val completedWorkoutsStatusColorsList =
                        (0 until workoutsCompleted).map { ColorUtil.getColor(R.color.colorBlue) }
                    val remainingWorkoutsStatusColorsList =
                        (workoutsCompleted until totalWorkouts).map {
                            ColorUtil.getColor(R.color.colorBackgroundSecondary)
                        }
                    (completedWorkoutsStatusColorsList + remainingWorkoutsStatusColorsList).toIntArray()
                }

            // Also hit when workouts is null, since both counts are then 0, which yields an empty
            // list.
            if (workoutsCompleted == totalWorkouts) {
                // Get started flow complete -> should not display card
                return@apply
            }

            // A null estimation method leaves the title and description empty but still adds the
            // card.
            val title = cpEstimationMethod?.getTitle(
                workoutsComplete = workoutsCompleted,
                totalWorkouts = totalWorkouts,
                context = getNonNullContext()
            ) ?: ""
            val description = cpEstimationMethod?.getDescription(
                context = getNonNullContext()
            ) ?: ""
            // missedWorkouts is a count and never negative, so this check agrees with the > 0
            // check below.
            val primaryButtonListener: (() -> Unit)? = if (missedWorkouts != 0) {
                {
                    registerRescheduleGetStartedWorkouts.launch(
                        Intent(
                            requireActivity(),
                            RescheduleGetStartedWorkoutsActivity::class.java
                        )
                    )
                }
            } else null
            val primaryButtonText = if (missedWorkouts > 0) {
                // The count is passed twice: once to choose the plural form and once as the format
                // argument.
                getNonNullContext().resources.getQuantityString(
                    if (getStartedFlowDone.cpEstimationMethod == GetStartedFlowDone.ONE_WEEK_TESTING)
                        R.plurals.reschedule_missed_testing_workout else R.plurals.plurals_reschedule_missed_easy_runs,
                    missedWorkouts, missedWorkouts
                )
            } else null
            val closeButtonStringId = if (shouldShowCancel) {
                if (getStartedFlowDone.cpEstimationMethod == GetStartedFlowDone.ONE_WEEK_TESTING)
                    R.string.cancel_testing_week else R.string.cancel_critical_power_estimation
            } else null
            val closeButtonText =
                if (shouldShowCancel && closeButtonStringId != null) getStringFromRes(
                    closeButtonStringId
                ) else null
            val closeButtonListener: (() -> Unit)? = if (shouldShowCancel) {
                {
                    val context = requireActivity()
                    DeleteGetStartedTrainingPlanActivity.startActivity(
                        context,
                        DeleteGetStartedType.DELETE_TP
                    )
                }
            } else null
            add(
                GetStartedCardItem(
                    title = title,
                    description = description,
                    titleCardButton = primaryButtonText,
                    progressStatusListColors = statusColorsArray,
                    closeButtonTitle = closeButtonText,
                    closeCardListener = closeButtonListener,
                    buttonOneListener = primaryButtonListener
                )
            )
        }
    }

}
