package com.lordeza.pioneer.summary

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import androidx.appcompat.app.AlertDialog
import com.github.kittinunf.result.Result
import com.lordeza.pioneer.BaseTabSetupableFragment
import com.lordeza.pioneer.FeatureFlag
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultItemWithAdapter
import com.lordeza.pioneer.base.adapter.reusable.InnerRecyclerType
import com.lordeza.pioneer.calendar.items.CalendarEventMenuItem
import com.lordeza.pioneer.calendar.items.CalendarItemEvent
import com.lordeza.pioneer.event.past.PastEventsActivity
import com.lordeza.pioneer.extensions.dpToPx
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.toSpannableAttributed
import com.lordeza.pioneer.items.DividerItem
import com.lordeza.pioneer.items.EmptySpace
import com.lordeza.pioneer.items.MaterialCardButton
import com.lordeza.pioneer.items.SimpleTextItem
import com.lordeza.pioneer.items.SimpleTitleDescriptionIcon
import com.lordeza.pioneer.membership.FreeTrialMembershipFeaturesDialogFragment
import com.lordeza.pioneer.membership.MembershipFeatureValueOption
import com.lordeza.pioneer.membership.MembershipSubscriptionOption
import com.lordeza.pioneer.model.PowerCalculation
import com.lordeza.pioneer.power_calculator.EventCoordinator
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.room.UserEventDetail
import com.lordeza.pioneer.summary.nextgenslides.NextGenSlidesActivity
import com.lordeza.pioneer.summary.nextgenslides.newmetrics.NextGenNewMetricSlidesActivity
import com.lordeza.pioneer.training_plans.library.LordezaSuggestedTrainingPlanLibraryActivity
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.util.TextSize
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.util.analytics.SubscriptionSignUpSource

class SummaryFragment : LordezaRecyclerFragment(R.layout.fragment_summary), BaseTabSetupableFragment {
    lateinit var lordezaViewModel: LordezaViewModel
    lateinit var summaryFragmentViewModel: SummaryFragmentViewModel
    /**
     * The index is drawn once, when the fragment instance is created, so the free-month card keeps
     * showing the same option each time the list is rebuilt. A new fragment instance draws again.
     */
    private var freeMonthMembershipRandomIndex = getRandomFreeMonthMembershipIndex()

    //region Event Handling
    private fun getEventItems(
        events: List<UserEventDetail>,
        hasPastEvents: Boolean
    ): DefaultAdapterItem {

        // The unit is read once, and every card in this section is formatted with it.
        val unit = MeasurementUnit.getGlobalVarUnit()
        val powerCalculationMap = lordezaViewModel.powerCalculations
        // When there are no past events, an EmptySpace takes the place of the divider and link, so
        // the section still ends with trailing space after the add button.
        return DefaultItemWithAdapter(
            recyclerType = InnerRecyclerType.VERTICAL,
            context = nonNullContext,
            itemList = arrayListOf<DefaultAdapterItem>(
                // TODO: what if there are too many events
                SimpleTitleDescriptionIcon(
                    title = getStringFromRes(R.string.title_scheduled_events).toSpannableAttributed(TextSize.titleBig),
                    horizontalMargin = 4.dpToPx,
                    horizontalMarginPerItem = DrawUtil.getMarginNormal()
                )
            ).plus(
                getEventCards(events, powerCalculationMap, unit)
            ).plus(
                MaterialCardButton(
                    null,
                    getStringFromRes(R.string.add_new_event),
                    onClickAction = {
                        goToCreateEvent()
                    },
                    startMargin = R.dimen.margin_half,
                    endMargin = R.dimen.margin_half
                )
            ).plus(
                if (hasPastEvents) arrayOf<DefaultAdapterItem>(
                    DividerItem(),
                    SimpleTextItem(
                        text = getStringFromRes(R.string.see_past_events),
                        textColor = R.color.colorBlue,
                        textSize = R.dimen.text_subhead,
                        gravity = Gravity.CENTER,
                        topMarginDp = DrawUtil.getMarginNormal(),
                        bottomMarginDp = DrawUtil.getMarginNormal(),
                        onClick = {
                            startActivity(Intent(requireActivity(), PastEventsActivity::class.java))
                        }
                    )
                )
                else arrayOf(EmptySpace())
            ),
            disableNestedScrolling = true,
            horizontalMargin = DrawUtil.getMarginNormal(),
            horizontalMarginPerItem = DrawUtil.getMarginNormal()
        )
    }

    /**
     * Both verticalMargin and verticalMarginPerItem take the same value, so the outer spacing
     * matches the spacing between cards.
     */
    fun getEventCards(
        events: List<UserEventDetail>,
        powerCalculations: Map<FuelUtil.PowerCalculationParameters, PowerCalculation?>,
        unit: MeasurementUnit,
        verticalMarginPerItem: Int = DrawUtil.getMarginHalf(),
        eventCardDimension: String? = null
    ): MutableList<CalendarItemEvent> {
        val ret = mutableListOf<CalendarItemEvent>()
        // Each card and its callbacks hold the deepCopy() result rather than the element of the
        // events list. Editing and deleting work on that per-card object.
        for (eventDetail in events.map { it.deepCopy() }) {
            // The power calculation is looked up by the event's calculationParameters. If that key
            // is missing, or is mapped to null, the card is built with a null calculation.
            ret.add(
                CalendarItemEvent(
                    eventDetail,
                    unit,
                    powerCalculations[eventDetail.calculationParameters],
                    nonNullContext,
                    onItemClickAction = {
                        EventCoordinator.editEvent(requireActivity(), eventDetail)
                    },
                    onActionButtonClick = {
                        val modalSheet = DefaultBottomSheetFragment()
                        modalSheet.setItems(CalendarEventMenuItem.entries.map {
                            // The enum entry itself is stored as the option object, and the click
                            // listener casts it back from itemObject.
                            LordezaBottomSheetOptionsAdapterItem(
                                getStringFromRes(it.menuDisplayString),
                                optionJointObject = it,
                                optionTextColorRes = it.colorRes,
                            )
                        })
                        modalSheet.setOnClickListener {
                            // The sheet lists every CalendarEventMenuItem entry, so each entry
                            // needs a branch here. Because exhaustive() is called on the result,
                            // the when is used as an expression, and Kotlin then refuses to
                            // compile if an entry has no branch.
                            when (it.itemObject as CalendarEventMenuItem) {
                                CalendarEventMenuItem.DELETE -> {
                                    // Delete is the negative button and Cancel is the neutral one.
                                    // Cancel only dismisses the dialog.
                                    AlertDialog.Builder(nonNullContext)
                                        .setTitle(R.string.alert_title_delete_event)
                                        .setMessage(R.string.alert_message_delete_event)
                                        .setNegativeButton(R.string.action_delete) { dialog, which ->
                                            FuelUtil.deleteUserEvent(eventDetail.userEvent
                                            ) { _, _, result ->
                                                when (result) {
                                                    is Result.Failure -> showSnackBarDefaultError(
                                                        result.error
                                                    )
                                                    is Result.Success -> {
                                                        // The local row is removed only after the server
                                                        // delete succeeds. On failure a snackbar is shown
                                                        // and the event stays in the list.
                                                        lordezaViewModel.delete(eventDetail)
                                                    }
                                                }
                                            }
                                        }
                                        .setNeutralButton(R.string.action_cancel) { dialog, which ->

                                        }
                                        .show()
                                }
                            }.exhaustive()
                        }
                        modalSheet.show(
                            requireActivity().supportFragmentManager,
                            modalSheet.tag
                        )
                    },
                    recyclerType = InnerRecyclerType.VERTICAL,
                    verticalMarginPerItem = verticalMarginPerItem,
                    verticalMargin = verticalMarginPerItem,
                    actionIcon = DrawUtil.getDrawable(R.drawable.ic_more_info_arrow),
                    dismensionText = eventCardDimension
                )
            )
        }

        // The list is mutable, so callers can add their own items before building an adapter.
        return ret
    }

    private fun getNextGenPodCard() {
        NextGenPodCardItem(
            title = getStringFromRes(R.string.title_next_generation_lordeza),
            description = getStringFromRes(R.string.message_next_generation_lordeza),
            onCloseAction = {
                summaryFragmentViewModel.updateCardClosed(SummaryTabClosableCard.NEXT_GEN)
            },
            onClickAction = {
                startActivity(Intent(requireActivity(), NextGenSlidesActivity::class.java))
            }
        )
    }

    //endregion Event Handling

    //region Notification Cards
    private fun showMembershipCard(closedCardMap: Map<SummaryTabClosableCard?, Boolean>) =
        !MembershipUtil.userIsSubscriber() && !closedCardMap.hasCardBeenClosed(
            if (FeatureFlag.FREE_MONTH_MEMBERSHIP_TRIAL.isEnabled) SummaryTabClosableCard.MEMBERSHIP_FREE_MONTH
            else SummaryTabClosableCard.MEMBERSHIP
        )

    /**
     * The same flag decides which card is shown and which closed key showMembershipCard checks.
     * The free-month card is hidden by MEMBERSHIP_FREE_MONTH, the regular card by MEMBERSHIP, so
     * closing one does not hide the other.
     */
    private fun getMembershipCard() = if (FeatureFlag.FREE_MONTH_MEMBERSHIP_TRIAL.isEnabled) {
        getFreeMonthMembershipCard()
    } else {
        // The option chosen for the user supplies the drawable, title and description, so all
        // three always come from the same subscription option.
        val option = MembershipSubscriptionOption.getCorrectSubscriptionForUser()
        NotificationCardItem(
            type = ImageType.FULL_SIZE,
            drawableRes = option.membershipCardDrawableRes,
            title = getStringFromRes(option.membershipCardTitleStringRes),
            description = getStringFromRes(option.membershipCardDescriptionStringRes),
            isDismissable = true,
            onCloseAction = {
                summaryFragmentViewModel.updateCardClosed(SummaryTabClosableCard.MEMBERSHIP)
            },
            onClickAction = {
                MembershipUtil.startMembershipPurchaseFlow(
                    requireBaseActivity(),
                    SubscriptionSignUpSource.SUMMARY_NOTIFICATION
                )
            }
        )
    }

    /**
     * The range runs from 0 to lastIndex inclusive. With four entries the result is 0 to 3. If
     * MembershipFeatureValueOption had no entries, the range would be 0..-1, which is empty, and
     * random() would throw while the fragment is being constructed.
     */
    fun getRandomFreeMonthMembershipIndex(): Int {
        return (0..MembershipFeatureValueOption.entries.lastIndex).random()
    }

    private fun getFreeMonthMembershipCard(): NotificationCardItem {
        // The index stays valid only while MembershipFeatureValueOption keeps the entry count it
        // had when the fragment was created.
        val option = MembershipFeatureValueOption.entries[freeMonthMembershipRandomIndex]
        return NotificationCardItem(
            type = ImageType.ICON,
            drawableRes = R.drawable.ic_running_man_circled,
            title = "${getStringFromRes(option.cardTitleStringRes)}\n" +
                    getStringFromRes(R.string.free_for_thirty_days),
            description = getStringFromRes(option.cardDescriptionStringRes),
            isDismissable = false,
            onCloseAction = {
                summaryFragmentViewModel.updateCardClosed(SummaryTabClosableCard.MEMBERSHIP_FREE_MONTH)
            },
            onClickAction = {
                if (FeatureFlag.FREE_MONTH_MEMBERSHIP_TRIAL.isEnabled) {
                    // The flag is read again when the card is clicked, not only when the card is
                    // built. If the flag is off at click time, the click falls through to the
                    // regular purchase flow with the free-month sign-up source.
                    val freeTrialDialog = FreeTrialMembershipFeaturesDialogFragment()
                    val bundle = Bundle()
                    // The key must match the one FreeTrialMembershipFeaturesDialogFragment reads
                    // its arguments with. Passing the enum works because Kotlin enums are
                    // java.io.Serializable.
                    bundle.putSerializable(
                        "SUMMARY_BANNER_MEMBERSHIP_OPTION",
                        option
                    )
                    freeTrialDialog.arguments = bundle
                    // The fixed tag identifies this dialog in the activity's fragment manager.
                    Util.displayDialogFragment(
                        requireActivity().supportFragmentManager,
                        freeTrialDialog,
                        "free_trial_membership_dialog_fragment"
                    )
                } else {
                    MembershipUtil.startMembershipPurchaseFlow(
                        requireBaseActivity(),
                        SubscriptionSignUpSource.SUMMARY_NOTIFICATION_FREE_MONTH_MEMBERSHIP
                    )
                }
            }
        )
    }

    /**
     * Closing this card records TRAINING_PLANS. Tapping it opens the suggested training plan
     * library.
     */
    private fun getTrainingPlanCardNotifItem(): NotificationCardItem {
        return NotificationCardItem(
            type = ImageType.ICON,
            drawableRes = R.drawable.ic_notification_image_training_plans,
            title = getStringFromRes(R.string.info_card_title_add_training_plan),
            description = getStringFromRes(R.string.info_card_description_add_training_plan),
            onCloseAction = {
                summaryFragmentViewModel.updateCardClosed(SummaryTabClosableCard.TRAINING_PLANS)
            },
            onClickAction = {
                LordezaSuggestedTrainingPlanLibraryActivity.gotoLordezaSuggestedTrainingPlanLibraryActivity(
                    requireActivity()
                )
            }
        )
    }

    /**
     * The card appears only while the PDC corrector flag is on and the user has not closed it.
     */
    private fun showPdcCorrectorCard(closedCardMap: Map<SummaryTabClosableCard?, Boolean>) =
        FeatureFlag.PDC_CORRECTOR_ENABLED.isEnabled && !closedCardMap.hasCardBeenClosed(
            SummaryTabClosableCard.PDC_CORRECTOR_UPDATE_CARD
        )

    /**
     * The custom background makes this card look different from the other notification cards.
     * Closing it records NEW_METRICS.
     */
    private fun getNewMetricsCard(): NotificationCardItem {
        return NotificationCardItem(
            type = ImageType.ICON,
            drawableRes = R.drawable.ic_new_metrics,
            title = getStringFromRes(R.string.title_stryds_new_metrics),
            description = getStringFromRes(R.string.description_card_new_metrics),
            customBackground = DrawUtil.getDrawable(R.drawable.background_new_lordeza_metrics_card),
            onCloseAction = {
                summaryFragmentViewModel.updateCardClosed(SummaryTabClosableCard.NEW_METRICS)
            },
            onClickAction = {
                startActivity(Intent(requireActivity(), NextGenNewMetricSlidesActivity::class.java))
            },
        )
    }

    //endregion Notification Cards

}
