package com.lordeza.pioneer.summary

import com.lordeza.pioneer.App
import com.lordeza.pioneer.BaseTabSetupableFragment
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultItemWithAdapter
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.toSpannableAttributed
import com.lordeza.pioneer.extensions.setBoolean
import com.lordeza.pioneer.insights.running_stress_balance.PiePerformanceRunningStressChart
import com.lordeza.pioneer.items.SimpleTitleDescriptionIcon
import com.lordeza.pioneer.items.ToolTipCardItem
import com.lordeza.pioneer.membership.BlockedMembershipCardItem
import com.lordeza.pioneer.membership.PaidFeature
import com.lordeza.pioneer.model.PowerCalculation
import com.lordeza.pioneer.model.RSBCategory
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.model.summary.SummaryChartMetrics
import com.lordeza.pioneer.summary.rsb.RSBDescriptionFragment
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.util.LordezaArticle
import com.lordeza.pioneer.util.SupportUtil
import com.lordeza.pioneer.util.TextSize
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.util.analytics.SubscriptionSignUpSource
import java.util.EnumMap
import org.threeten.bp.LocalDate

class SummaryFragment : LordezaRecyclerFragment(), BaseTabSetupableFragment {

    private lateinit var summaryFragmentViewModel: SummaryFragmentViewModel

    companion object {
        private const val RSB_DESCRIPTION_FRAGMENT_TAG = "rsb_description_fragment"

        private const val PREF_RSB_TOOLTIP_CLOSED = "RSB_TOOLTIP_CLOSED"
    }

    /**
     * Builds the Capabilities title followed by the race-distance items; the tooltip text is null
     * once the current mode's tooltip has been closed for this section.
     */
    fun getCapabilities(
        raceCalculations: EnumMap<RaceDistance, PowerCalculation>,
        closedTooltipsMap: MutableMap<Pair<SummaryRecyclerItem, CpModeSummaryFragmentTooltip>, Boolean>
    ): List<DefaultAdapterItem> {

        val cpMode = User.cpMode
        val correctTooltip =
            CpModeSummaryFragmentTooltip.getCorrectCpModeSummaryFragmentTooltip(GlobalVar.cp, cpMode)
        // ESTIMATED_CP gets the exclamation icon, cannot be closed (onTooltipClosed is null) and
        // links to its own article; every other mode gets the question mark, can be closed and
        // links to the racing collection.
        val tooltipIcon =
            if (correctTooltip == CpModeSummaryFragmentTooltip.ESTIMATED_CP)
                R.drawable.ic_exclamation_point
            else
                R.drawable.ic_questionmark
        return arrayListOf<DefaultAdapterItem>().apply {
            add(
                SimpleTitleDescriptionIcon(
                    title = getStringFromRes(R.string.title_capabilities)
                        .toSpannableAttributed(TextSize.titleBigger),
                    titleIcon = DrawUtil.getDrawable(R.drawable.ic_info_blue),
                    onTitleIconClick = {
                        SupportUtil.goToLordezaArticle(requireActivity(), LordezaArticle.RACING_WITH_LORDEZA)
                    },
                    paddingTop = DrawUtil.marginTopSectionTitle,
                    paddingBottom = DrawUtil.marginHalf,
                ),
            )
            addAll(
                RaceDistance.getRaceCalculationItems(
                    raceCalculationMap = raceCalculations,
                    title = SummaryRecyclerItem.CAPABILITIES.getDisplayName(nonNullContext),
                    context = nonNullContext,
                    tooltipText = getCorrectTooltipText(
                        closedTooltipsMap = closedTooltipsMap,
                        cpModeTooltip = correctTooltip,
                        summaryRecyclerItem = SummaryRecyclerItem.CAPABILITIES
                    ),
                    tooltipIcon = tooltipIcon,
                    onTooltipClosed = if (correctTooltip == CpModeSummaryFragmentTooltip.ESTIMATED_CP)
                        null
                    else {
                        {
                            // Records the close under the same (CAPABILITIES, tooltip) pair that
                            // getCorrectTooltipText looks up.
                            summaryFragmentViewModel.updateTooltipClosed(
                                sumRecyclerItem = SummaryRecyclerItem.CAPABILITIES,
                                tooltip = correctTooltip
                            )
                        }
                    },
                    onTooltipClicked = if (correctTooltip == CpModeSummaryFragmentTooltip.ESTIMATED_CP) {
                        {
                            SupportUtil.goToLordezaArticle(requireActivity(), LordezaArticle.TOOLTIP_ESTIMATED_CP)
                        }
                    } else {
                        { SupportUtil.goToLordezaCollectionArticle(requireActivity(), LordezaArticle.RACING_WITH_LORDEZA) }
                    }
                )


            )

        }
    }

    private fun getCorrectTooltipText(
        closedTooltipsMap: MutableMap<Pair<SummaryRecyclerItem, CpModeSummaryFragmentTooltip>, Boolean>,
        cpModeTooltip: CpModeSummaryFragmentTooltip,
        summaryRecyclerItem: SummaryRecyclerItem
    ): String? {
        // Only an explicit true hides the text; a missing pair or false still returns it. The key
        // is the (item, tooltip) pair, so closing one tooltip mode leaves the others shown.
        return if (closedTooltipsMap[Pair(summaryRecyclerItem, cpModeTooltip)] == true)
            null
        else
            cpModeTooltip.getCorrectTooltipText(nonNullContext, summaryRecyclerItem)
    }

    /**
     * With the default of true for hasCurrentOrUpcomingTrainingPlan, the training-plan card never
     * shows unless the caller passes false.
     */
    fun getNotificationCard(
        closedCardMap: Map<SummaryTabClosableCard, Boolean>,
        recentRuns: List<SummaryChartMetrics>? = null,
        hasCurrentOrUpcomingTrainingPlan: Boolean = true,
    ): List<DefaultAdapterItem> {
        val notifications: ArrayList<DefaultAdapterItem> = arrayListOf()
        //when onboard or isOngoing show getStartedProgressCard
        val getStartedFlowDone = GlobalVar.startedFlowDoneState ?: User.trainingBaseline?.cpEstimation

        // The progress card is only considered while the started flow is ongoing and has at least
        // one workout; a null workouts list fails the `== true` check and falls through to the
        // other branches.
        if (getStartedFlowDone != null && getStartedFlowDone.isOngoing && getStartedFlowDone.workouts?.isNotEmpty() == true) {
            // if getStartedProgressCard is empty means all workouts have been completed = null = membershipCard if show
            val getStartedProgressCard = getGetStartedProgressCard(getStartedFlowDone)
            // An empty progress card means every workout is done, so the membership card takes its
            // slot if it should show; otherwise this branch adds nothing.
            when {
                getStartedProgressCard.isNotEmpty() -> notifications.addAll(getStartedProgressCard)
                showMembershipCard(closedCardMap) -> notifications.add(getMembershipCard())
            }
        } else when {
            //-- goal: called when started flow is ongoing or done ->
            //-- decide which will take precedence
            getStartedFlowDone?.isOngoing != true && showGetBackToRunning(
                recentRuns, getStartedFlowDone
            ) -> {

                val lastRunDate = recentRuns?.firstOrNull()?.localDate
                notifications.apply {
                    add(getGetBackToRunningCardItem())
                }
            }

            // Reached only when the get-back-to-running card was not chosen, because that
            // condition is checked first.
            getStartedFlowDone?.isOngoing != true && showGetStartedCard(closedCardMap, getStartedFlowDone) -> {
                // not onboard and not isOngoing = show getStartedCard
                //if pod connected, record when the get started card was first displayed
                if (LordezaPod.isFirstLordezaPaired()
                    && GlobalVar.firstTimeGetStartedDisplayedWhenPodConnected == null
                ) {
                    // Set only while still null, so later displays keep the date the card was
                    // first shown with a pod paired.
                    GlobalVar.firstTimeGetStartedDisplayedWhenPodConnected = LocalDate.now()
                }
                notifications.addAll(getGetStartedWithLordezaCard())
            }

            else -> {
                // if getStartedProgressCard was empty so check for membership card first if it isn't get started card would be shown again even thou it's done
                when {
                    // Order sets precedence: only the first matching card is added, so this branch
                    // yields at most one notification.
                    showMembershipCard(closedCardMap) -> {
                        notifications.add(getMembershipCard())
                    }

                    showPdcCorrectorCard(closedCardMap) ->
                        notifications.add(getPdcCorrectorUpdateCard())

                    !hasCardBeenClosed(closedCardMap, SummaryTabClosableCard.NEW_METRICS) ->
                        notifications.add(getNewMetricsCard())

                    !hasCardBeenClosed(closedCardMap, SummaryTabClosableCard.TRAINING_PLANS) &&
                            //Show only if user doesn't have current or upcoming plan
                            !hasCurrentOrUpcomingTrainingPlan ->
                        notifications.add(getTrainingPlanCardNotifItem())

                    LordezaPod.isFirstPodNextGenOrGreaterSwVersion() -> getNextGenPodCard()
                }

            }

        }
        // May be empty when no condition matches.
        return notifications

    }

    fun getRSBSection(runningStressBalance: RunningStressBalance?): List<DefaultAdapterItem> {
        val items = ArrayList<DefaultAdapterItem>()
        // A null balance yields an empty list, so the section title is left out as well.
        if (runningStressBalance != null) {
            val rsb = runningStressBalance.rsb
            // Shared by the title icon and the chart click, so both open the same dialog under one
            // tag.
            val openRsbInfoDialog = {
                Util.displayDialogFragment(
                    this.parentFragmentManager,
                    RSBDescriptionFragment(),
                    RSB_DESCRIPTION_FRAGMENT_TAG
                )
            }

            // Without access the title loses its info icon and click, and a blocked membership
            // card replaces the chart and tooltip.
            val isRsbEnabled = MembershipUtil.userHasAccessToPaidFeature(PaidFeature.RSB)
            items.add(
                SimpleTitleDescriptionIcon(
                    getStringFromRes(R.string.title_feature_running_stress_balance)
                        .toSpannableAttributed(TextSize.titleBigger),
                    titleIcon = if (isRsbEnabled){
                        DrawUtil.getDrawable(R.drawable.ic_info_blue)
                    } else null,
                    onTitleIconClick = if (isRsbEnabled) openRsbInfoDialog else null,
                    paddingTop = DrawUtil.marginTopSectionTitle,
                    paddingBottom = DrawUtil.marginHalf
                )
            )
            items.addAll(
                if (isRsbEnabled) {
                    arrayListOf<DefaultAdapterItem>(
                        DefaultItemWithAdapter(
                            context = nonNullContext,
                            items = arrayListOf(
                                SimpleTitleDescriptionIcon(
                                    getStringFromRes(R.string.title_today)
                                        .toSpannableAttributed(TextSize.titleBig),
                                    paddingBottom = 0,
                                    paddingTop = DrawUtil.marginNormal
                                ),
                                PiePerformanceRunningStressChart(
                                    points = rsb,
                                    currentCategory = RSBCategory.rsbToCategory(rsb, nonNullContext),
                                    context = nonNullContext,
                                    onChartClick = openRsbInfoDialog
                                )
                            ),
                            stretchContent = true,
                            paddingTop = DrawUtil.marginNormal,
                            paddingBottom = DrawUtil.marginNormal,
                            paddingStart = 0,
                            paddingEnd = 0,
                        ),
                    ).apply {
                        // Defaults to false, so the tooltip shows until it has been closed once;
                        // the flag is stored in prefs and survives rebuilds.
                        if (!App.prefs.getBoolean(
                                PREF_RSB_TOOLTIP_CLOSED,
                                false
                            )
                        ) {
                            // Closing stores the flag before replacing closedTooltipsMapLiveData's
                            // value, so any rebuild triggered by that value reads true and leaves
                            // this tooltip out.
                            add(
                                ToolTipCardItem(
                                    tooltip = getStringFromRes(R.string.tooltip_rsb_description),
                                    backgroundColor = ColorUtil.getColor(R.color.colorBackgroundSecondary),
                                    paddingBottom = 0,
                                    onTooltipClosed = {
                                        App.prefs.setBoolean(PREF_RSB_TOOLTIP_CLOSED, true)
                                        summaryFragmentViewModel.closedTooltipsMapLiveData.value =
                                            CpModeSummaryFragmentTooltip.getTooltipClosedMap()
                                    },
                                    onTooltipClicked = {
                                        SupportUtil.goToLordezaArticle(
                                            requireActivity(),
                                            LordezaArticle.RUNNING_STRESS_BALANCE_RSB
                                        )
                                    }
                                )
                            )
                        }
                    }
                } else {
                    arrayListOf(
                        BlockedMembershipCardItem(
                            title = getStringFromRes(R.string.title_feature_running_stress_balance),
                            message = getStringFromRes(R.string.msg_feature_description_running_stress_balance),
                            onCardClicked = {
                                MembershipUtil.startMembershipPurchaseFlow(
                                    activity = requireBaseActivity(),
                                    signUpSource = SubscriptionSignUpSource.FEATURE_RSB
                                )
                            },
                            imageForeground = R.drawable.ic_feature_blocked_rsb_foreground,
                            imageBackground = R.drawable.ic_feature_blocked_rsb_background,
                            marginTop = R.dimen.margin_zero
                        )
                    )
                }
            )
        }
        return items
    }

    /**
     * Always returns the title plus one event item; a null argument passes null events and treats
     * past events as absent.
     */
    fun getEventsSection(eventsForSummary: EventsForSummary?): List<DefaultAdapterItem> {
        val events = eventsForSummary?.currentOrFutureEvents
        val eventSection: List<DefaultAdapterItem> = arrayListOf(
            //Events title
            SimpleTitleDescriptionIcon(
                getStringFromRes(R.string.title_events)
                    .toSpannableAttributed(TextSize.titleBigger),
                paddingTop = DrawUtil.marginTopSectionTitle,
                paddingBottom = DrawUtil.marginQuarter,
                titleIcon = DrawUtil.getDrawable(R.drawable.ic_info_blue),
                paddingTopTitleIcon = DrawUtil.marginQuarter,
                onTitleIconClick = {
                    SupportUtil.goToLordezaArticle(requireActivity(), LordezaArticle.EVENT_PRIORITY)
                }
            ),
            // main event card and list of events
            getEventSectionItem(events, eventsForSummary?.hasPastEvents == true)
        )
        return eventSection
    }

}
