/*
 * Shows the user's training plans in a pull-to-refresh list, newest start date first, and gives
 * each row an options sheet to delete, pause or resume that plan. Plans arrive through a LiveData
 * from LordezaViewModel that is observed once the view exists, and every emission rebuilds the
 * whole row list. A pull to refresh runs CalendarDownloader and hides the spinner after a fixed
 * pause, and any changed data reaches the list through that same observer. Pause and resume go
 * through FuelUtil, and on success updatePlanState logs analytics, stores the returned plan info
 * locally and asks App to download entities again.
 */
package com.lordeza.pioneer.settings.trainingplans

import android.os.Bundle
import android.text.SpannableString
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.kittinunf.result.Result
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.TwoRowTextItem
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getPluralsWithAddedText
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.getPaddingResForDivider
import com.lordeza.pioneer.extensions.orIfNullOrEmpty
import com.lordeza.pioneer.getstarted.v2.deletegetstarted.DeleteGetStartedTrainingPlanActivity
import com.lordeza.pioneer.getstarted.v2.deletegetstarted.DeleteGetStartedType
import com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfoWithTrainingPlan
import com.lordeza.pioneer.model.trainingplan.network.UserTrainingPlanNetwork
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.util.CalendarDownloader
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.analytics.AnalyticsUtil.Event
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit

class TrainingPlanFragment : LordezaRecyclerFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Turned on so the swipe gesture is available; the class is itself the OnRefreshListener, so a
     * pull lands in onRefresh.
     */
    override var swipeToRefreshEnabled = true

    /**
     * Set in onViewCreated, so reading it before the view exists throws; the delete and pause
     * callbacks only run after that point.
     */
    lateinit var lordezaViewModel: LordezaViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passing the fragment as owner scopes the view model to this fragment rather than to its
        // activity.
        lordezaViewModel = ViewModelProvider(this).get(LordezaViewModel::class.java)
        // Bound to viewLifecycleOwner so the observer stops when the view is destroyed; a null
        // emission throws at the !! below.
        lordezaViewModel.getAllPlans().observe(viewLifecycleOwner) { plans ->
            setUpPlansRecyclerView(plans!!)
        }
    }

    override fun onRefresh() {
        fetchPlans()
    }

    fun fetchPlans() {
        // The spinner is shown before the coroutine starts, and the safe call makes this a no-op
        // when the binding has no swipe view.
        recyclerBinding.swipeView?.isRefreshing = true
        launch {
            CalendarDownloader().downloadOrUpdateRuns()
            // The spinner stays up for two more seconds after the download returns, however long
            // the download took.
            delay(2000)
            // The spinner is a view, so it is hidden on the main thread.
            withContext(Dispatchers.Main) {
                recyclerBinding.swipeView?.isRefreshing = false
            }
        }
    }

    private fun setUpPlansRecyclerView(res: List<UserTrainingPlanInfoWithTrainingPlan>) {
        // Kotlin orders nulls lowest, so in this descending sort plans without a start date end up
        // last.
        val sortedPlans = res.sortedByDescending { it.userTrainingPlanInfo?.startDate }
        adapter.submitList(
            sortedPlans
                .mapIndexed { index, item ->
                    val start = item.userTrainingPlanInfo?.startDate
                    val end = item.userTrainingPlanInfo?.endDate
                    // The end day is counted inclusively by adding one day. For example, a start
                    // on day 1 and an end on day 10 give 10 days, 10 / 7 ≈ 1.43 and a ceiling of 2
                    // weeks, while exactly 14 days give 2 weeks. The value is null when either
                    // date is missing.
                    val weekCount = if (start != null && end != null) {
                        //makes sure that partial weeks are rounded up!
                        ceil((ChronoUnit.DAYS.between(start, end.plusDays(1))) / 7.0).toInt()
                    } else {
                        null
                    }

                    // Both dates use a short month, the day and the year. A missing start leaves
                    // the left side empty, and a missing end shows "-".
                    val dateText = "${start?.format(DateTimeFormatter.ofPattern("MMM d, yyyy")).orEmpty()}" +
                        "  →  ${(end?.format(DateTimeFormatter.ofPattern("MMM d, yyyy"))).orIfNullOrEmpty("-")}"

                    TwoRowTextItem(
                        title = item.trainingPlan?.name.orIfNullOrEmpty(getStringFromRes(R.string.title_training_plan)),
                        text = dateText,
                        topEndText = if (item.userTrainingPlanInfo?.paused == true) {
                                val pausedText = getStringFromRes(R.string.plan_paused)
                                DrawUtil.colorText(SpannableString(pausedText), pausedText, ColorUtil.getColor(R.color.colorRed))
                            } else {
                                ""
                            },
                        bottomEndText = weekCount?.let { getNonNullContext().getPluralsWithAddedText(R.plurals.title_weeks_duration, it, false) }.orEmpty(),
                        dividerItemMarginStart = sortedPlans.getPaddingResForDivider(index),
                        id = item.userTrainingPlanInfo?.id?.toString(),
                        backgroundColor = R.color.colorBackgroundSecondary
                    ) {
                        // A new sheet is built on each row click, so its options always match the
                        // plan's paused state at that moment.
                        val optionsSheet = DefaultBottomSheetFragment()
                        optionsSheet.items = (
                            TrainingPlanMenuItem.getCorrectMenuOptions(item.userTrainingPlanInfo?.paused == true).map {
                                LordezaBottomSheetOptionsAdapterItem(
                                    getStringFromRes(it.displayStringRes),
                                    itemObject = it,
                                    textColorRes = it.textColor
                                )
                            }
                        )
                        optionsSheet.setOnOptionClickListener { clickedOption ->
                            when (clickedOption.itemObject as TrainingPlanMenuItem) {
                                TrainingPlanMenuItem.DELETE -> {
                                    val activeGetStarted = GlobalVar.startedFlowDoneState
                                    // True only when a get-started state exists, its userPlanId
                                    // equals this plan's id and it is still ongoing. In that case
                                    // deletion goes through DeleteGetStartedTrainingPlanActivity
                                    // rather than the confirm dialog.
                                    val shouldShowDeletePlanPopup = activeGetStarted?.let { getStartedV2DashboardDoneState ->
                                        val isCurrentPlan = item.userTrainingPlanInfo?.id == getStartedV2DashboardDoneState.userPlanId
                                        isCurrentPlan && getStartedV2DashboardDoneState.isOngoing
                                    } ?: false
                                    if (shouldShowDeletePlanPopup) {
                                        requireActivity().let {
                                            DeleteGetStartedTrainingPlanActivity.startActivity(it, DeleteGetStartedType.DELETE_TP)
                                        }
                                    } else {
                                        AlertDialog.Builder(getNonNullContext())
                                            .setTitle(R.string.alert_title_remove_plan)
                                            .setNegativeButton(R.string.plan_action_remove_plan) { _, _ ->
                                                showLoadingStringRes(R.string.deleting_training_plan)
                                                // The delete runs off the main thread, and a null
                                                // result means it succeeded.
                                                launch(Dispatchers.IO) {
                                                    val err = lordezaViewModel.deleteUserTrainingPlanTrainingPlan(item)
                                                    if (err == null && start != null && end != null) {
                                                        val now = LocalDateTime.now()
                                                        // The bounds are inclusive, so a plan whose dates
                                                        // cover the current moment was the running one, and
                                                        // removing it turns recommendations on. Nothing
                                                        // changes if the delete failed or a date is missing.
                                                        if (now >= start && now <= end) {
                                                            GlobalVar.showRecommendation(true)
                                                        }
                                                    }
                                                    // Switching back to the main thread is needed to
                                                    // hide the loader and show any error, because both
                                                    // touch the UI.
                                                    withContext(Dispatchers.Main) {
                                                        hideLoading()
                                                        err?.let {
                                                            showSnackBarDefaultError(it)
                                                        }
                                                    }
                                                }
                                            }
                                            .setNeutralButton(R.string.action_cancel) { _, _ -> }
                                            .show()
                                    }
                                }
                                TrainingPlanMenuItem.PAUSE -> {
                                    // true asks the server to pause the plan; on success the
                                    // returned plan is handed to updatePlanState.
                                    FuelUtil.updateTrainingPlan(item, true) { _, _, result, network ->
                                        when (result) {
                                            is Result.Success -> updatePlanState(network, Event.PlanPaused)
                                            is Result.Failure -> showSnackBarDefaultError(result.error)
                                        }
                                    }
                                }
                                TrainingPlanMenuItem.RESUME -> {
                                    // false asks the server to resume the plan; failures only show
                                    // a snackbar and leave local data unchanged.
                                    FuelUtil.updateTrainingPlan(item, false) { _, _, result, network ->
                                        when (result) {
                                            is Result.Success -> updatePlanState(network, Event.PlanResumed)
                                            is Result.Failure -> showSnackBarDefaultError(result.error)
                                        }
                                    }
                                }
                            }
                        }
                        optionsSheet.show(parentFragmentManager, optionsSheet.tag)
                    }
                }
        )
    }

    /**
     * Does nothing when the response carries no plan, so no event is logged and nothing is stored.
     * Otherwise it logs first, then writes the plan to the view model, which makes the observer
     * rebuild the list, and finally refreshes entities app-wide.
     */
    private fun updatePlanState(planInfo: UserTrainingPlanNetwork?, state: Event) {
        planInfo?.let {
            App.analytics.logEvent(state, App.analytics.getPlanProperties(it))
            lordezaViewModel.update(it.toUserTrainingPlanInfo())
            App.instance.downloadOrUpdateEntities()
        }
    }
}
