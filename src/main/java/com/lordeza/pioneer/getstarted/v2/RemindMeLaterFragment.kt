/*
 * Shows a get-started screen where the user picks a reminder date from a calendar grid or opts out
 * of the flow. updateOptionsSelectors builds the screen: a weekday header, a RecyclerView seven
 * cells wide and an adapter whose cells come from getDayCells after a short delay. A tapped day is
 * posted to viewModel.dateToGetRemindedLiveData, and its observer enables the continue button and
 * refreshes the subtitle. Both buttons end in markGetStartedStateNullCloseAndRefreshApp, which
 * restarts MainActivity; the opt-out path gets there only when the view model call returns no
 * error.
 */
package com.lordeza.pioneer.getstarted.v2

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Observer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.calendar.ChooseDayInfo
import com.lordeza.pioneer.calendar.DayCellAdapter
import com.lordeza.pioneer.calendar.DayCellLayoutManager
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.DayCellDisplayMode
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.format.TextStyle
import org.threeten.bp.temporal.ChronoUnit

class RemindMeLaterFragment : GetStartedBaseFragment() {

    /**
     * Built once when the fragment is created, so the dates are fixed relative to that day: with
     * today on 10 Jan the first two dates are 11 Jan and 12 Mar, since two days are added before
     * the two months.
     */
    var chooseDayInfo: ChooseDayInfo = ChooseDayInfo(
        LocalDate.now().plusDays(1),
        LocalDate.now().plusDays(2).plusMonths(2),
        LocalDate.now().plusDays(1),
        DayCellDisplayMode.Default,
        0
    )

    private lateinit var dayCellAdapter: DayCellAdapter
    var selectedIndex: Int = 0

    override fun getTitleText(): CharSequence = getStringFromRes(R.string.title_when_do_you_want_to_be_reminded)

    override var primaryButtonText: CharSequence = getStringFromRes(R.string.action_remind_me_then)
    override var secondaryButtonTextSequence: CharSequence = getStringFromRes(R.string.action_don_t_want_to_be_reminded)

    //when the user opts out, opt out via the view model, then clear the get-started state and restart
    override var onSecondaryButtonClicked: () -> Unit = {
        showLoading()
        launch {
            // The second element of the result is the error, and it is null when the opt-out
            // succeeded.
            val (_, javaErrorVolleyError) = viewModel.optOutOfGetStartedFlow()

            // Loading and navigation touch views, so the result is handled on the main thread.
            withContext(Dispatchers.Main) {
                hideLoading()
                if (javaErrorVolleyError == null) {
                    App.analytics.logEvent(AnalyticsUtil.Event.GettingStartedIDontWantToBeReminded)
                    markGetStartedStateNullCloseAndRefreshApp()
                } else {
                    // On failure the user stays on this screen with the error shown and can tap
                    // again.
                    showSnackBarDefaultError(javaErrorVolleyError)
                }
            }
        }
    }

    //when the user postpones, store getStartedFlowReminderDate, then clear the get-started state and restart
    override var onPrimaryButtonClicked: () -> Unit = {
        val dateToRemindLiveData = viewModel.dateToGetRemindedLiveData.value
        dateToRemindLiveData?.let {
            // Runs only when a date has been picked; with no date the flow below still restarts,
            // but no reminder date is stored.
            GlobalVar.setGetStartedFlowReminderDate(dateToRemindLiveData)
            try {
                // Counts whole days from today to the chosen date, so choosing 13 Jan on 10 Jan
                // logs 3; the try keeps a logging failure from blocking the restart, and the date
                // is stored before it.
                App.analytics.logEvent(AnalyticsUtil.Event.GettingStartedRemindMeLater, arrayListOf(Pair("days_for_reminder", ChronoUnit.DAYS.between(LocalDate.now(), dateToRemindLiveData).toInt())))
            } catch (e: Exception) {
                logd("Analytic exception " + e.stackTraceToString())
            }
        }
        markGetStartedStateNullCloseAndRefreshApp()
    }

    /**
     * Shared exit for both buttons: it clears the stored get-started state and relaunches the app.
     */
    private fun markGetStartedStateNullCloseAndRefreshApp() {
        GlobalVar.setGetStartedFlowDoneState(null)
        // finish only asks for the activity to close, so requireActivity below still has an
        // activity to build the intent from.
        activity?.finish()
        val launchIntent = Intent(requireActivity(), MainActivity::class.java)
        // Together these flags clear the existing task, leaving the new MainActivity as its only
        // activity.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(launchIntent)
    }

    override fun updateOptionsSelectors() {
        // The list background fades from transparent at the top to the background color at 40%
        // alpha at the bottom.
        val contentsRecyclerView = addRecyclerView(
            ColorUtil.createGradientFromColors(
                intArrayOf(
                    ColorUtil.getColor(R.color.colorTransparent),
                    ColorUtil.getColorWithAlphaFromRes(R.color.colorBackground, .4)
                ),
                GradientDrawable.Orientation.TOP_BOTTOM
            )
        )
        contentsRecyclerView.setPadding(
            0,
            0,
            0,
            DrawUtil.marginNormal)
        // Seven columns, one per weekday, matching the Monday-first header and the padding that
        // getDayCells adds.
        contentsRecyclerView.layoutManager = DayCellLayoutManager(contentsRecyclerView.context, 7)

        // Starts with no cells; the coroutine below fills the list, and today's date is passed for
        // highlighting.
        dayCellAdapter = DayCellAdapter(
            dayCells = mutableListOf(),
            dayCellDisplayMode = chooseDayInfo.cellDisplayMode,
            dateToHighlight = LocalDate.now(),
            dayClickListener = ::handleTappedNewDate
        )

        contentsRecyclerView.adapter = dayCellAdapter

        //weekday labels above the calendar
        val subtitleLinearLayout = LinearLayoutCompat(requireLordezaActivity()).apply {
            this.orientation = LinearLayoutCompat.HORIZONTAL
            removeAllViews()
            // DayOfWeek.values() runs Monday to Sunday, the same order that getDayCells uses to
            // offset the first day.
            DayOfWeek.values().forEach { dayOfWeek ->
                val dayOfWeekTextView =
                    AppCompatTextView(requireLordezaActivity()).apply {
                        setTextColor(DrawUtil.textColorSecondary)
                        textAlignment = View.TEXT_ALIGNMENT_CENTER
                        setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            App.instance.resources.getDimensionPixelSize(R.dimen.text_headline ).toFloat()
                        )
                        text = dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault())
                    }
                addView(dayOfWeekTextView)
                val layoutParam = dayOfWeekTextView.layoutParams as LinearLayoutCompat.LayoutParams
                // Zero width with weight 1 gives each of the seven labels an equal share of the
                // row.
                layoutParam.width = 0
                layoutParam.weight = 1f
                dayOfWeekTextView.layoutParams = layoutParam
            }
        }
        // Index 0 puts the weekday labels above the rest of the inner content.
        fragmentSuggestedPlanFlowViewBinding.planCreatorInnerContent.addView(subtitleLinearLayout, 0)

        //udpate day cells
        showLoading()
        launch {
            // The cells are built after a 900 ms pause and then swapped in, and the adapter is
            // notified on the main thread.
            delay(900L)
            dayCellAdapter.dayCells = (
                getDayCells(
                    dateList = null
                )
            )
            withContext(Dispatchers.Main) {
                dayCellAdapter.notifyDataSetChanged()
                hideLoading()
            }
        }

        // Tied to the view lifecycle, so it stops when the view is destroyed; a null date keeps
        // the continue button disabled.
        viewModel.dateToGetRemindedLiveData.observe(viewLifecycleOwner, Observer {
            val isEnabled = it != null
            fragmentSuggestedPlanFlowViewBinding.continueButton.isEnabled = isEnabled

            // A disabled button uses a fixed color at half alpha instead of the full blue.
            val buttonColor = if (isEnabled) ColorUtil.getColor(R.color.colorBlue) else ColorUtil.colorWithAlpha(
                Color.parseColor("#17B4EA"),
                .5
            )
            fragmentSuggestedPlanFlowViewBinding.continueButton.setCardBackgroundColor(buttonColor)

            //Update sub-title
            fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.text = getSubTitleText()
        })
    }

    /**
     * Handles a tap on a day cell: it records the date and redraws the cells that changed.
     */
    private fun handleTappedNewDate(date: LocalDate) {
        // Read before the post, because postValue applies the new value later and this is the only
        // way to know which cell to clear.
        val previouslyTappedDate = viewModel.dateToGetRemindedLiveData.value
        viewModel.dateToGetRemindedLiveData.postValue(date)

        //update UI accordingly
        val indexToAnimate = dayCellAdapter.dayCells.indexOfFirst {
            !it.isTitleCell && it.date == date && it.isTappable
        }
        val previousIndexToAnimate = dayCellAdapter.dayCells.indexOfFirst {
            !it.isTitleCell && it.date == previouslyTappedDate && it.isTappable
        }

        dayCellAdapter.dayCells = (
            getDayCells(
                dateList = listOf(date)
            )
        )
        if (indexToAnimate >= 0) {
            dayCellAdapter.notifyItemChanged(indexToAnimate)
            if (previousIndexToAnimate >= 0) {
                dayCellAdapter.notifyItemChanged(previousIndexToAnimate)
            }
        } else {
            // If the tapped date has no tappable cell, the whole list is redrawn.
            dayCellAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Builds the flat cell list for the grid: padding before the first day, a title row when the
     * range starts mid-month, two rows with a title at each month start, then one cell per day.
     */
    private fun getDayCells(
        dateList: List<LocalDate>? = null): List<DayCellAdapter.DayCell> {
        val selectedDayColor = ColorUtil.getColor(R.color.colorLordezaOrange )
        val dayCells = mutableListOf<DayCellAdapter.DayCell>()
        // dayOfWeek.value is 1 for Monday, so a Wednesday start gives 3 - 1 = 2 padding cells
        // before it.
        val startDateDayOfWeekIndex = chooseDayInfo.startDate.dayOfWeek.value - 1
        for (index in 0 until startDateDayOfWeekIndex) {
            dayCells.add(
                DayCellAdapter.DayCell(
                    date = chooseDayInfo.startDate,
                    isTappable = false,
                    isTitleCell = false,
                    drawBackgroundCircleDateWithColor = dateList?.run{ if(contains(chooseDayInfo.startDate)) selectedDayColor else null }
                )
            )
        }

        //add a title row when the start date is not the first day of its month
        if (chooseDayInfo.startDate.dayOfMonth != 1) {
            (0 until 7).forEach { index ->
                if (index == 0) {
                    // The first cell of this seven-cell row is the month title; the other six are
                    // empty fillers.
                    dayCells.add(
                        DayCellAdapter.DayCell(
                            date = chooseDayInfo.startDate,
                            isTappable = true,
                            isTitleCell = true
                        )
                    )
                } else {
                    dayCells.add(
                        DayCellAdapter.DayCell(
                            date = chooseDayInfo.startDate,
                            isTappable = false,
                            isTitleCell = false
                        )
                    )
                }
            }
        }

        // The end date is exclusive: 11 Jan to 12 Mar spans 60 days in a non-leap year, so the
        // last day shown is 11 Mar.
        val requestedDaysSpan = ChronoUnit.DAYS.between(chooseDayInfo.startDate, chooseDayInfo.endDate)
        (0 until requestedDaysSpan).forEach { requestIndex ->

            val currentDateToDisplay =
                chooseDayInfo.startDate.plusDays(requestIndex)

            // Fourteen cells is a whole number of weeks, so the first day of the month stays in
            // its weekday column; the eighth cell is the title.
            if (currentDateToDisplay.dayOfMonth == 1) {

                //title rows for the new month
                (0 until 14).forEach { index ->
                    if (index == 7) {
                        dayCells.add(
                            DayCellAdapter.DayCell(
                                date = currentDateToDisplay,
                                isTappable = true,
                                isTitleCell = true
                            )
                        )
                    } else {
                        dayCells.add(
                            DayCellAdapter.DayCell(
                                date = currentDateToDisplay,
                                isTappable = false,
                                isTitleCell = false
                            )
                        )
                    }
                }
            }

            //one tappable cell per day, marked with the selection color when selected
            dayCells.add(
                DayCellAdapter.DayCell(
                    date = currentDateToDisplay,
                    isTappable = true,
                    isTitleCell = false,
                    drawBackgroundCircleDateWithColor = dateList?.run{ if(contains(currentDateToDisplay)) selectedDayColor else null }
                )
            )
        }

        // Each call returns a new list that replaces the adapter's cells.
        return dayCells
    }
}
