package com.lordeza.pioneer.summary

import android.content.Intent
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import com.lordeza.ble.BleManager
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BaseTabSetupableFragment
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.isNotNullOrEmpty
import com.lordeza.pioneer.items.EmptySpace
import com.lordeza.pioneer.items.MaterialCardButton
import com.lordeza.pioneer.items.SimpleTextItem
import com.lordeza.pioneer.model.summary.SummaryMetric
import com.lordeza.pioneer.model.summary.SummaryMetric.DISTANCE
import com.lordeza.pioneer.model.summary.SummaryMetric.DURATION
import com.lordeza.pioneer.model.summary.SummaryMetric.GAIN
import com.lordeza.pioneer.model.summary.SummaryMetric.LBSS
import com.lordeza.pioneer.model.summary.SummaryMetric.RUN_COUNT
import com.lordeza.pioneer.model.summary.SummaryMetric.STRESS
import com.lordeza.pioneer.network.model.isComplete
import com.lordeza.pioneer.network.model.WelcomeToLordezaStepCompletionState
import com.lordeza.pioneer.settings.ConnectedAccountsActivity
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.getNewCopy
import com.lordeza.pioneer.util.isInFuture
import com.lordeza.pioneer.util.isToday
import com.lordeza.pioneer.wizard.pair_lordeza.PairLordezaWizardActivity
import com.lordeza.pioneer.wizard.watch_setup.WatchSetupWizardActivity
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate

class SummaryFragment : LordezaRecyclerFragment(), BaseTabSetupableFragment {

    private lateinit var summaryFragmentViewModel: SummaryFragmentViewModel

    /**
     * Builds the welcome card as a checklist in which at most one step shows its description and
     * buttons. hasAddedButtonToCard carries that across the steps, so a later step only becomes
     * the active one once every earlier step is done or skipped.
     */
    private fun getSummaryFragmentWelcomeState(welcomeFlow: WelcomeToLordezaState): ArrayList<DefaultAdapterItem> {
        var hasAddedButtonToCard = false

        // Pairing counts as done if a pod is already connected, even when the first-run pairPod
        // state is not complete.
        val pairingCompleted = welcomeFlow.hasConnectedPod.isNotNullOrEmpty() || welcomeFlow.welcomeToLordezaFirstRun?.pairPod?.isComplete() == true

        val returnList = arrayListOf<DefaultAdapterItem>(

            SimpleTextItem(
                getStringFromRes(R.string.title_welcome_to_lordeza),
                textAppearance = R.dimen.text_title1
            ),
            EmptySpace(DrawUtil.marginNormal),
            SimpleTextItem(
                getStringFromRes(R.string.welcome_to_lordeza_title_pair_your_lordeza),
                textAppearance = R.dimen.text_title3,
                drawable = getStepDoneDrawable(pairingCompleted, true),
                textColorResId = getStepDoneTitleTextColorRes(pairingCompleted, true)))
        if (!pairingCompleted) {
            val pairButtonString = getStringFromRes(R.string.title_activate)
            returnList.addAll(arrayListOf(SimpleTextItem(
                getStringFromRes(R.string.welcome_to_lordeza_description_pair_your_lordeza),
                textColorResId = R.color.colorTextSecondary),
                MaterialCardButton(pairButtonString, pairButtonString) {
                    BleManager.getInstance().desiredPodNumberToUse = 0
                    startActivity(Intent(context, PairLordezaWizardActivity::class.java))
                }))
            hasAddedButtonToCard = true
        }
        returnList.add(EmptySpace(DrawUtil.marginNormal))

        // Watch setup counts as done from either the first-run state or a registered watch, so
        // skipping it or owning a watch both clear the step.
        val watchStepCompleted = welcomeFlow.welcomeToLordezaFirstRun?.setupWatch?.isComplete() == true ||
                welcomeFlow.hasRegisteredWatches == true

        // Active only when no earlier step claimed the button and this step is not done. For
        // example, with pairing still open, this step stays greyed with no buttons.
        val watchButtonCardCondition = !hasAddedButtonToCard && !watchStepCompleted
        returnList.addAll(arrayListOf(SimpleTextItem(
            getStringFromRes(R.string.welcome_to_lordeza_title_connect_your_watch),
            textAppearance = R.dimen.text_title3,
            drawable = getStepDoneDrawable(watchStepCompleted, watchButtonCardCondition),
            textColorResId = getStepDoneTitleTextColorRes(watchStepCompleted, watchButtonCardCondition))))

        if (watchButtonCardCondition) {
            val addNewWatchButtonString = getStringFromRes(R.string.welcome_to_lordeza_button_connect_your_watch)
            val skipButtonString = getStringFromRes(R.string.i_don_t_have_a_watch)
            returnList.addAll(arrayListOf(SimpleTextItem(
                getStringFromRes(R.string.welcome_to_lordeza_description_connect_your_watch),
                textColorResId = R.color.colorTextSecondary),
                MaterialCardButton(addNewWatchButtonString,
                    addNewWatchButtonString,
                    buttonLayoutMarginRes = R.dimen.margin_quarter,
                    onClickLambda = {
                        App.getAnalytics().logEvent(AnalyticsUtil.Event.WatchTappedAddNewWatch,
                            listOf(AnalyticsUtil.EventProperty.TriggeredFrom.id to this.javaClass.name))
                        startActivity(Intent(context, WatchSetupWizardActivity::class.java))
                    }),
                MaterialCardButton(skipButtonString,
                    skipButtonString,
                    layoutCornerStyle = R.color.colorTransparent,
                    textMarginRes = R.dimen.margin_quarter,
                    layoutTextStyle = R.color.colorText,
                    onClickLambda =  { summaryFragmentViewModel.updateWelcomeStateIfNecessary(setupWatch = WelcomeToLordezaStepCompletionState.SKIPPED) }))
            )
            hasAddedButtonToCard = true
        }
        returnList.add(EmptySpace(DrawUtil.marginNormal))

        // Unlike the watch step, only the first-run state can mark this one done.
        val accountConnectionsStepCompleted = (welcomeFlow.welcomeToLordezaFirstRun?.connectAccounts?.isComplete() == true)

        val accountConnectionsButtonCardCondition = (!hasAddedButtonToCard && !accountConnectionsStepCompleted)
        returnList.addAll(arrayListOf(SimpleTextItem(
            getStringFromRes(R.string.title_welcome_connect_accounts),
            textAppearance = R.dimen.text_title3,
            drawable = getStepDoneDrawable(accountConnectionsStepCompleted, accountConnectionsButtonCardCondition),
            textColorResId = getStepDoneTitleTextColorRes(accountConnectionsStepCompleted, accountConnectionsButtonCardCondition))))

        if (accountConnectionsButtonCardCondition) {
            val connectButtonString = getStringFromRes(R.string.title_welcome_connect_accounts)
            val skipButtonString = getStringFromRes(R.string.action_skip)
            returnList.addAll(arrayListOf(SimpleTextItem(
                getStringFromRes(R.string.welcome_to_lordeza_description_connect_accounts),
                textColorResId = R.color.colorTextSecondary),
                MaterialCardButton(connectButtonString,
                    connectButtonString,
                    buttonLayoutMarginRes = R.dimen.margin_quarter,
                    onClickLambda = {
                        val intent = Intent(context, ConnectedAccountsActivity::class.java)
                        intent.putExtra("WELCOME_FLOW", true)
                        startActivity(intent)
                    }),
                MaterialCardButton(skipButtonString,
                    skipButtonString,
                    layoutCornerStyle = R.color.colorTransparent,
                    textMarginRes = R.dimen.margin_quarter,
                    layoutTextStyle = R.color.colorText,
                    onClickLambda =  { summaryFragmentViewModel.updateWelcomeStateIfNecessary(connectAccounts = WelcomeToLordezaStepCompletionState.SKIPPED) }))
            )
            hasAddedButtonToCard = true
        }
        returnList.add(EmptySpace(DrawUtil.marginNormal))

        // The last step is never marked done. It becomes active only once every earlier step is
        // done or skipped, and its button is then the only way off the welcome card.
        returnList.addAll(arrayListOf(
            SimpleTextItem(
                getStringFromRes(R.string.welcome_to_lordeza_title_starting_your_runs),
                textAppearance = R.dimen.text_title3,
                drawable = getStepDoneDrawable(false, !hasAddedButtonToCard),
                textColorResId = getStepDoneTitleTextColorRes(false, !hasAddedButtonToCard))))

        if (!hasAddedButtonToCard) {
            val connectButtonString = getStringFromRes(R.string.welcome_to_lordeza_button_starting_your_runs)
            returnList.addAll(arrayListOf(
                SimpleTextItem(
                    getStringFromRes(R.string.welcome_to_lordeza_description_starting_your_runs),
                    textColorResId = R.color.colorTextSecondary),
                MaterialCardButton(connectButtonString, connectButtonString) {
                    // The loading state is shown before skipWelcome runs so the card cannot be
                    // tapped again while the request is pending.
                    showLoading()
                    launch {
                        summaryFragmentViewModel.skipWelcome()
                    }

                }
            ))
        }

        returnList.add(EmptySpace(DrawUtil.marginNormal))
        return returnList
    }

    // If stepIsDone, use the filled checkmark, if its not done and its at the highest level, use the unfilled checkmark
    // tinted with colorText, otherwise use the unfilled checkmark tinted with colorBackgroundFifth
    private fun getStepDoneDrawable(stepIsDone: Boolean, hasReachedStepToDo: Boolean = false,): Drawable {
        // A done step keeps the filled checkmark untinted (null tint). Only the active step is
        // tinted colorText, and every other unfinished step gets colorBackgroundFifth.
        return getNewCopy(DrawUtil.getDrawable(
            if (stepIsDone) R.drawable.welcome_to_lordeza_filled_checkmark
            else R.drawable.welcome_to_lordeza_unfilled_checkmark),
            if (stepIsDone) null
            else if (!stepIsDone && hasReachedStepToDo) ColorUtil.getColor(R.color.colorText)
            else ColorUtil.getColor(R.color.colorBackgroundFifth))
    }

    // If the step is not done and its at the highest level, use colorText,
    // otherwise use colorTextTertiary
    @ColorRes private fun getStepDoneTitleTextColorRes(stepIsDone: Boolean, hasReachedStepToDo: Boolean = false): Int {
        // Done steps and steps not yet reached share colorTextTertiary, so only the active step
        // stands out.
        return if (stepIsDone) R.color.colorTextTertiary
        else if (!stepIsDone && hasReachedStepToDo) R.color.colorText
        else R.color.colorTextTertiary
    }

    private fun getItemWeekdayBottomValue(
        expectedMap: HashMap<LocalDate,Double?>,
        executedMap: HashMap<LocalDate,Double?>,
        chosenMetric: SummaryMetric,
        units: MeasurementUnit,
        date: LocalDate,
        runsExistForToday: Boolean = false
    ): Pair<String,String> {
        // Future days, and today before any run exists, show the planned value. Past days, and
        // today once runs exist, show the executed value. A missing or null entry counts as 0.0,
        // so a date with no plan reads "0".
        var currentValue =  if (date.isInFuture() || (date.isToday() && !runsExistForToday)) expectedMap[date] ?: 0.0  else executedMap[date] ?: 0.0
        val bottomValueString = when (chosenMetric) {
            DISTANCE -> if (currentValue == 0.0) "0" else Util.distanceToString(currentValue.toFloat(),units.toGlobalBarString())
            DURATION -> when {
                // toLong() truncates, so a duration under one second formats as zero.
                currentValue.toLong() == 0L -> Util.durationToMMSS(0L)
                // Under one hour uses MMSS and one hour or more uses HHMM. For example, 1800 s
                // goes to durationToMMSS and 5400 s goes to durationToHHMM.
                currentValue < 3600 -> Util.durationToMMSS(currentValue.toLong())
                else -> Util.durationToHHMM(currentValue.toLong())
            }
            // Rounded to the nearest whole number, so 2.6 shows "3" and 2.4 shows "2".
            LBSS, STRESS, RUN_COUNT, GAIN -> if (currentValue == 0.0) "0" else "${currentValue.roundToInt()}"
        }
        val yAxisTitle = when (chosenMetric) {
            LBSS -> chosenMetric.getYAxisTitle(getNonNullContext())
            STRESS -> chosenMetric.getYAxisTitle(getNonNullContext())
            DISTANCE -> chosenMetric.getYAxisTitle(getNonNullContext())
            GAIN -> chosenMetric.getYAxisTitle(getNonNullContext())
            // The unit label uses the same 3600-second split as the value above, so the label
            // always matches the format shown.
            DURATION -> getStringFromRes(
                if (currentValue.toLong() < 3600) R.string.time_unit_mmss else R.string.time_unit_hhmm)
            // The singular label is used only for exactly 1.0. Zero and every other count take the
            // plural.
            RUN_COUNT -> getStringFromRes(if (currentValue == 1.0) R.string.unit_run else R.string.unit_runs)
        }
        return Pair(bottomValueString,yAxisTitle)

    }

    override fun logAnalyticScreenView() {
    }
    override fun updateScreenContent() {
    }
}
