/*
 * Shows a confirmation screen that reuses the base creation template's layout. onViewCreated reads
 * the scheduled start date from the hosting activity's intent, formats it into a styled message
 * and relabels the continue button. onContinueClicked then refreshes runs through
 * CalendarDownloader and restarts MainActivity on its calendar tab, passing that date as the
 * scroll target. startLong is the state the two share, so the continue path relies on
 * onViewCreated having run first.
 */
package com.lordeza.pioneer.getstarted.singlerunstart

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BottomTab
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.getstarted.testplanschedule.setupForGetStarted
import com.lordeza.pioneer.training_plans.BaseCreationTemplateFragment
import com.lordeza.pioneer.util.CalendarDownloader
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.DrawUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle
import java.io.Serializable

class YouAreAllSetFragment : BaseCreationTemplateFragment() {
    companion object {
        const val ARG_START_DATE = "ARG_START_DATE"
    }

    /**
     * Null until onViewCreated reads it from the activity intent; it is then forwarded as the
     * calendar scroll target.
     */
    var startLong: Long? = null

    override fun updateOptionsSelectors() {

    }

    override fun initializeViewModel() {

    }


    override fun onContinueClicked() {
        showLoading()
        launch {
            // Runs are downloaded or updated before navigating, so the calendar opened next
            // already has them.
            CalendarDownloader().downloadOrUpdateRuns()
            withContext(Dispatchers.Main) {
                // finish() only requests closing, so requireActivity() on the next line still
                // resolves to this activity.
                activity?.finish()
                val intent = Intent(requireActivity(), MainActivity::class.java)
                // NEW_TASK together with CLEAR_TASK discards the current task, leaving the new
                // MainActivity as its only activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.putExtra("TAB_REDIRECTION", BottomTab.CALENDAR)
                // The cast selects the Serializable overload of putExtra, because the
                // primitive-long overload cannot take a nullable Long.
                intent.putExtra("SCROLL_TO_DATE", startLong as Serializable?)
                startActivity(intent)
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applied after super.onViewCreated, so the get-started colours override the base styling.
        setupForGetStarted()

        fragmentSuggestedPlanFlowViewBinding.signupTitle.title.text =
            getStringFromRes(R.string.congrats_you_re_all_set_to_start_running)
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.gone()
        fragmentSuggestedPlanFlowViewBinding.topImage.setImageResource(R.drawable.ic_calendar)
        // A missing extra gives -1, and a null activity also falls back to -1, so startLong is
        // never null after this line and the let below always runs.
        startLong = activity?.intent?.getLongExtra(ARG_START_DATE, -1) ?: -1
        val scheduleDate = startLong?.let {
            val dateFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
            val testFormatted: String =
                dateFormatter.format(DateUtil.timestampToLocalDate(it))
            testFormatted
        }
        val lordezaTestScheduledSuccessMessage =
            getStringFromRes(R.string.description_cp_test_scheduled, scheduleDate ?: "")
        fragmentSuggestedPlanFlowViewBinding.scheduleSecondaryDescription.visible()
        // The whole message is passed as the span target, so both the text_title3 pixel size and
        // colorText cover all of it.
        fragmentSuggestedPlanFlowViewBinding.scheduleSecondaryDescription.text =
            DrawUtil.colorText(
                DrawUtil.changeTextSize(
                    SpannableString(
                        lordezaTestScheduledSuccessMessage
                    ), lordezaTestScheduledSuccessMessage, App.getInstance().resources.getDimensionPixelSize(
                        R.dimen.text_title3
                    )
                ),
                lordezaTestScheduledSuccessMessage,
                ColorUtil.getColor(R.color.colorText)
            )
        fragmentSuggestedPlanFlowViewBinding.exitButtonImage.gone()
        fragmentSuggestedPlanFlowViewBinding.endButtonImage.gone()
        fragmentSuggestedPlanFlowViewBinding.topImage.visible()
        fragmentSuggestedPlanFlowViewBinding.continueButtonText.text =
            getStringFromRes(R.string.action_got_it)
    }
}
