/*
 * Builds the adapter items for the weekly calendar summary: one cell per day in the view model's
 * current week range, grouped into seven-column rows, a header label for the shown week or
 * selected day, and a row of metric buttons. A first pass over the days finds the largest actual
 * or expected value of the selected metric, so bar heights can be scaled to 0..1. A second pass
 * builds each day's cell, adds up per-row totals, and closes a row when it reaches the configured
 * last weekday. The chosen day and week come from ChosenSummaryDayWeekIndex, and tapping a cell
 * writes a new value back into the view model. The final list is assembled on the main dispatcher.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultItemWithAdapter
import com.lordeza.pioneer.base.adapter.reusable.InnerRecyclerType
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.toNiceNameIfPossible
import com.lordeza.pioneer.extensions.toNiceNameIfPossibleIncludeDayName
import com.lordeza.pioneer.extensions.toSpannableAttributed
import com.lordeza.pioneer.extensions.withAlpha
import com.lordeza.pioneer.model.summary.SummaryChartMetrics
import com.lordeza.pioneer.model.summary.SummaryMetric
import com.lordeza.pioneer.reusable.DashedLineItemDecoration
import com.lordeza.pioneer.reusable.GridSpacingItemDecoration
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.getNewCopy
import com.lordeza.pioneer.util.isInFuture
import com.lordeza.pioneer.util.isInPast
import com.lordeza.pioneer.util.isToday
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.format.TextStyle
import org.threeten.bp.temporal.TemporalAdjusters

/**
 * The nested pair unpacks as ((per-day summaries, chosen day and week), selected metric). showPlan
 * turns on dashed row decorations and is passed to each cell and to the final assembly.
 */
internal suspend fun SummaryFragment.weekCalendarSummary(pair: Pair<Pair<Map<LocalDate, WeeklySummaryOfCalendarItems?>, ChosenSummaryDayWeekIndex>, SummaryMetric>, showPlan: Boolean): List<DefaultAdapterItem> {

        val (metrics, selectedMetric) = pair
        val unit = MeasurementUnit.globalVarUnit
        val (workouts, chosenWeek) = metrics

        val selectedDate = chosenWeek.selectedDate
        val selectedWeek = chosenWeek.selectedWeek
        val today = LocalDate.now()
        // The range iterated below comes from today, not from the selected week. selectedWeek only
        // changes the header dates and which totals entry feeds the buttons.
        val currWeekStart = summaryFragmentViewModel.getSummaryWeekStartDate(today)
        val currWeekEnd = summaryFragmentViewModel.getSummaryWeekEndDate(today)
        val format = NumberFormat.getInstance().apply { maximumFractionDigits = 1 }

        val summaryItemsList = arrayListOf<DefaultAdapterItem>()
        var currentListForRow = arrayListOf<DefaultAdapterItem>()

        val defaultLocale = Locale.getDefault()
        val weekStartDate = summaryFragmentViewModel.weekSummaryStartDate.value

        // so if it's monday, then we want sundays
        // if it can be selected, we want that value
        // if today is end of our week range, then today
        val indicatedLastDayOfDayWeek = when (weekStartDate) {
            WeekSummaryStartDate.MONDAY -> DayOfWeek.SUNDAY
            // Any other start setting ends the row on the weekday of the entry declared just
            // before it in WeekSummaryStartDate. It falls back to today's weekday when getSafe
            // gives nothing for ordinal - 1 or that entry has no dayOfWeek.
            WeekSummaryStartDate.TODAY_IS_LAST_DAY_OF_WEEK -> today.dayOfWeek
            else -> WeekSummaryStartDate.entries.getSafe(weekStartDate.ordinal - 1)?.dayOfWeek ?: today.dayOfWeek
        }

        // running totals of the first row, later rows get their own entry
        val chartBarsContainer = arrayListOf<SummaryChartMetrics>(
            SummaryChartMetrics(null, 0.0, 0.0, 0.0, 0.0, 0, 0.0)
        )
        // Both maps get an entry for every date in the range, with 0.0 stored for days missing
        // from workouts.
        val expectedMetricsFoWeek = hashMapOf<LocalDate, Double>()
        val actualMetricsForWeek = hashMapOf<LocalDate, Double>()
        // maxValue stays 0 when every day is empty, and each height below checks maxValue > 0
        // before dividing.
        var maxValue = 0.0

        var current = currWeekStart
        // get all the max values needed to know at which scales to display it
        while (current <= currWeekEnd) {
            val item = workouts[current]
            val value = item?.getValueFor(selectedMetric, unit) ?: 0.0

            actualMetricsForWeek[current] = value
            val expectedValue = item?.getExpectedValueFor(selectedMetric, unit) ?: 0.0
            expectedMetricsFoWeek[current] = expectedValue

            // Taking the larger of actual and expected lets a plan that is bigger than what was
            // done still fit. For example, actual 4 and expected 10 make maxValue at least 10, so
            // the planned bar reaches 1.0 and the done bar reaches 0.4.
            val nonNullValue = maxOf(value, expectedValue)
            maxValue = maxOf(maxValue, nonNullValue)
            current = current.plusDays(1)
        }

        current = currWeekStart

        // todo better names :p
        var beforeThisMetrics: SummaryChartMetrics? = null
        while (current <= currWeekEnd) { // we are always showing a week rather than a month view currently
            val item = workouts[current]
            val thisWorkoutLocalDate = LocalDate.of(current.year, current.month, current.dayOfMonth)
            // A run counts as completed only when executedRunCount is above zero, and a missing
            // item counts as zero.
            val isRunCompleted = (item?.executedRunCount ?: 0) > 0

            val (leftValue, rightValue) = getItemWeekdayBottomValue(
                expectedMetricsFoWeek,
                actualMetricsForWeek,
                selectedMetric,
                unit,
                thisWorkoutLocalDate,
                isRunCompleted
            )

            //todo please optimize cause this is slow
            if (chosenWeek.isDaySelectedInWeek && selectedDate == thisWorkoutLocalDate) {
                // The selected day's own numbers are kept aside instead of being added to the row
                // totals, so they take the place of the weekly figures in the metric buttons
                // further down.
                beforeThisMetrics = SummaryChartMetrics(
                    null,
                    item?.stress ?: 0.0,
                    item?.distance ?: 0.0,
                    item?.duration ?: 0.0,
                    item?.gain ?: 0.0,
                    item?.executedRunCount ?: 0,
                    item?.lowerBodyStress ?: 0.0
                )
            } else {
                // Every other day is added into the newest totals entry. A zeroed entry is
                // appended whenever a row closes, so each entry sums one row.
                chartBarsContainer.last().apply {
                    stress += item?.stress ?: 0.0
                    distance += item?.distance ?: 0.0
                    duration += item?.duration ?: 0.0
                    gain += item?.gain ?: 0.0
                    runCount += item?.executedRunCount ?: 0
                    lowerBodyStress += item?.lowerBodyStress ?: 0.0
                }
            }

            // The three colors are faded, full and faded, and barY below lists its three heights
            // in the same order.
            val previousBarColor = selectedMetric.getColor().withAlpha(0.2)
            val barGraphColors = arrayListOf<Int>(
                previousBarColor,
                selectedMetric.getColor(),
                previousBarColor,
            )

            // The planned height is the expected value over maxValue for dates that isInPast
            // rejects, and 0 for past dates. For example, expected 5 with maxValue 10 gives 0.5.
            val lastY = if (!thisWorkoutLocalDate.isInPast() && maxValue > 0) {
                (expectedMetricsFoWeek[thisWorkoutLocalDate] ?: 0.0) / maxValue
            } else {
                0.0
            }.toFloat()

            val isDateInSelectedRange = chosenWeek.isDaySelectedInWeek && chosenWeek.selectedDate == thisWorkoutLocalDate
            val dateIsNotSelected = !chosenWeek.isDaySelectedInWeek

            // Exactly one of curY and nextY carries the actual share. curY carries it when no day
            // is selected or this is the selected day. nextY carries it for the other days while a
            // day is selected, matching the faded third color. With maxValue 10 and actual 4, one
            // gets 0.4 and the other 0.
            val curY = if ((maxValue > 0.0) && (isDateInSelectedRange || dateIsNotSelected)) {
                (actualMetricsForWeek[thisWorkoutLocalDate] ?: 0.0) / maxValue
            } else {
                0.0
            }.toFloat()

            val nextY = if ((maxValue > 0.0) && !(isDateInSelectedRange || dateIsNotSelected)) {
                (actualMetricsForWeek[thisWorkoutLocalDate] ?: 0.0) / maxValue
            } else {
                0.0
            }.toFloat()

            val barY = arrayListOf(lastY, curY, nextY)

            // Each cell gets a seventh of the screen width in pixels, for example 1080 / 7 =
            // 154.29, rounded to 154.
            val bigOrSmallBarWidth = (App.instance.resources.displayMetrics.widthPixels.toFloat() / DayOfWeek.entries.size).roundToInt()

            // While a day is selected, only that day is in the primary color. Otherwise future
            // days are grey, today is grey until a run is completed, and past days are primary.
            val dateColor = if (chosenWeek.isDaySelectedInWeek) {
                if (isDateInSelectedRange) R.color.textColorPrimary else R.color.colorGray8D
            } else {
                if (thisWorkoutLocalDate.isInFuture()) {
                    R.color.colorGray8D
                } else {
                    if (thisWorkoutLocalDate.isToday() && !isRunCompleted) R.color.colorGray8D else R.color.textColorPrimary
                }
            }
            // dimmed whenever the date text is greyed out
            val leftBarAlpha = if (dateColor == R.color.textColorPrimary) 1.0 else 0.3
            // This is grey only for the unselected days while some day is selected. Labels, icon
            // and short type text all use this color.
            val dateColorIfNotCurrOrFutureWhenSelected =
                if (chosenWeek.isDaySelectedInWeek && !isDateInSelectedRange) R.color.colorGray8D else R.color.textColorPrimary

            val todayTextColor = if (today == thisWorkoutLocalDate) R.color.colorBlue else dateColorIfNotCurrOrFutureWhenSelected
            // Today is drawn in blue. Its alpha drops to 0.6 only while a different day is
            // selected, and every other day stays fully opaque.
            val dateTextColor = ColorUtil.getColor(todayTextColor).withAlpha(
                if (today == thisWorkoutLocalDate && chosenWeek.isDaySelectedInWeek && selectedDate != today)
                    0.6
                else
                    1.0
            )
            // dayNumber holds the upper-cased short weekday name in the default locale, while
            // dayInMonth holds the day number. Both share dateTextColor.
            val dayNumber = thisWorkoutLocalDate.dayOfWeek.getDisplayName(TextStyle.SHORT, defaultLocale).uppercase(defaultLocale)
                .toSpannableAttributed(colorInt = dateTextColor)
            val dayInMonth = thisWorkoutLocalDate.dayOfMonth.toString().toSpannableAttributed(colorInt = dateTextColor)

            // Days with an event priority show a fixed character instead of the workout letter.
            // Otherwise the first character of the workout type's display text is used, or "-"
            // when there is no item, no type or empty text.
            val workoutPlanName = if (item?.eventPriority == null)
                item?.workoutType?.getDisplayText(nonNullContext)?.firstOrNull()?.toString()?.uppercase(defaultLocale) ?: "-"
            else "\ud83c\udf89"

            val hasColorDateFirstTwoLetters = workoutPlanName.toSpannableAttributed(
                colorInt = ColorUtil.getColor(dateColorIfNotCurrOrFutureWhenSelected)
            )

            // The workout icon is a copy tinted like the labels. It is null for events or days
            // without a workout type.
            var workoutImage = if (item?.eventPriority == null)
                item?.workoutType?.getSummaryIconDrawable()?.let {
                    it.getNewCopy(
                        ColorUtil.getColor(dateColorIfNotCurrOrFutureWhenSelected)
                    )
                } else null

            // Events get the plain event string with no color span. Other days get the type's
            // short string tinted like the labels, or null when there is no type.
            val defaultWorkoutTypeIfPlanHasAssignedButNoValueSelected: CharSequence? = if (item?.eventPriority == null)
                item?.workoutType?.let {
                    getStringFromRes(it.shortStringRes)
                        .toSpannableAttributed(
                            colorInt = ColorUtil.getColor(dateColorIfNotCurrOrFutureWhenSelected)
                        )
                }
            else getStringFromRes(R.string.event)

            // The left value uses the metric color at full alpha, or at 0.3 when dateColor is
            // grey. The right value takes dateColor itself.
            val leftBarPoints = leftValue.toSpannableAttributed(colorInt = selectedMetric.getColor().withAlpha(leftBarAlpha))

            val rightBarPoints = rightValue.toSpannableAttributed(colorInt = ColorUtil.getColor(dateColor))

            // This is the same test as isDateInSelectedRange and marks the cell as the single
            // selected day.
            val displayingOnlySingleDate = selectedDate == thisWorkoutLocalDate && chosenWeek.isDaySelectedInWeek
            val weeklyCalendarSummaryItem =
                ItemWeekdaySummary(
                    thisWorkoutLocalDate,
                    dayNumber,
                    dayInMonth,
                    hasColorDateFirstTwoLetters,
                    workoutImage,
                    leftBarPoints,
                    rightBarPoints,
                    displayingOnlySingleDate,
                    today == thisWorkoutLocalDate,
                    item?.eventPriority,
                    showPlan,
                    barGraphColors,
                    barY,
                    bigOrSmallBarWidth,
                    defaultWorkoutTypeIfPlanHasAssignedButNoValueSelected,
                    {
                        // On tap, the recommendation index resets to 0 and the recommendation
                        // panel is hidden before the selection changes.
                        summaryFragmentViewModel.selectedNonRecommendationIndex.value = 0
                        summaryFragmentViewModel.workoutRecommendationShow.value =
                            summaryFragmentViewModel.workoutRecommendationShow.value.copy(
                                showRecommendation = false
                            )

                        // tapping the already chosen day clears the day selection and falls back to today
                        val shouldUpdate = !chosenWeek.isDaySelectedInWeek || thisWorkoutLocalDate != chosenWeek.selectedDate
                        // chosenIndex is read at tap time, while chosenWeek was captured when
                        // these items were built. The week index is kept, shouldUpdate goes in as
                        // the third argument of copy, and null goes in as the fourth.
                        val chosenIndex = summaryFragmentViewModel.chosenSummaryDayWithCurrentDisplayedWeekIndex.value
                        summaryFragmentViewModel.chosenSummaryDayWithCurrentDisplayedWeekIndex.value =
                            chosenIndex.copy(if (!shouldUpdate) LocalDate.now() else thisWorkoutLocalDate, chosenIndex.selectedWeek, shouldUpdate, null)
                    }
                )

            currentListForRow.add(weeklyCalendarSummaryItem)

            // A row is closed only on the configured last weekday. The cells gathered so far
            // become one seven-column row.
            if (thisWorkoutLocalDate.dayOfWeek == indicatedLastDayOfDayWeek) {
                // Dashed decorations are added only when showPlan is set, and horizontal padding
                // and all margins are forced to 0.
                val workoutRowMonth = DefaultItemWithAdapter(
                    innerRecyclerType = InnerRecyclerType.VERTICAL,
                    cols = DayOfWeek.entries.size,
                    context = nonNullContext,
                    items = currentListForRow,
                    itemDecorations = if (showPlan) arrayListOf(DashedLineItemDecoration()) else emptyList(),
                    horizontalPaddingForced = 0,
                    marginStart = 0,
                    marginEnd = 0,
                    marginBottom = 0
                )

                summaryItemsList.add(workoutRowMonth)
                // A new list and a new zeroed totals entry start the next row.
                currentListForRow = arrayListOf()

                chartBarsContainer.add(
                    SummaryChartMetrics(
                        null,
                        0.0,
                        0.0,
                        0.0,
                        0.0,
                        0,
                        0.0
                    )
                )
            }

            current = current.plusDays(1)
        }

        val lastDayOfList = when(weekStartDate) {
            // This computes the start of the current week. With the rolling setting it is six days
            // before today. Otherwise it is the latest day, today included, on the start weekday,
            // and the !! throws if that setting has no dayOfWeek. For example, with a Monday start
            // and a Wednesday the 10th, this gives Monday the 8th.
            WeekSummaryStartDate.TODAY_IS_LAST_DAY_OF_WEEK -> today.minusDays(DayOfWeek.entries.size.toLong() - 1)
            else -> today.with(TemporalAdjusters.previousOrSame(weekStartDate.dayOfWeek!!))
        }
        // The date moves back SUMMARY_WEEK_BOUNDS weeks and then forward selectedWeek weeks. So
        // selectedWeek equal to SUMMARY_WEEK_BOUNDS shows the current week, and 0 shows the
        // earliest.
        val weekStartDateToShow = lastDayOfList.minusWeeks(SummaryFragmentViewModel.SUMMARY_WEEK_BOUNDS).plusWeeks(selectedWeek)
        // The end mirrors indicatedLastDayOfDayWeek, but in the else branch the !! throws instead
        // of falling back to today.
        val weekEndDateToShow = when(weekStartDate) {
            WeekSummaryStartDate.MONDAY -> weekStartDateToShow.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY))
            WeekSummaryStartDate.TODAY_IS_LAST_DAY_OF_WEEK -> weekStartDateToShow.plusDays(
                DayOfWeek.entries.size.toLong() - 1
            )
            else -> weekStartDateToShow.with(TemporalAdjusters.nextOrSame(WeekSummaryStartDate.entries.getSafe(weekStartDate.ordinal - 1)?.dayOfWeek!!))
        }

        // A selected day shows its own name. Otherwise a week inside one month reads like "March 3
        // - 9" in English, and a week spanning two months joins both nice names with " - ".
        val currentWeek =
            if (chosenWeek.isDaySelectedInWeek) {
                selectedDate.toNiceNameIfPossibleIncludeDayName(nonNullContext)
            } else {
                if (weekStartDateToShow.month == weekEndDateToShow.month) {
                    weekStartDateToShow.month.getDisplayName(TextStyle.FULL, Locale.getDefault()) + " " + weekStartDateToShow.dayOfMonth + " - " + weekEndDateToShow.dayOfMonth
                } else {
                    weekStartDateToShow.toNiceNameIfPossible(nonNullContext) + " - " + weekEndDateToShow.toNiceNameIfPossible(nonNullContext)
                }
            }

        // only shows metrics if there is data to show
        val weeklyMetrics = beforeThisMetrics ?: chartBarsContainer.getSafe(selectedWeek.toInt())

        // A selected day's numbers take priority. Otherwise the totals entry at index selectedWeek
        // is used, and when neither exists no buttons or button row are built.
        val summariesAdapterItems = weeklyMetrics?.let {
            getSummaryMetricButtons(it, selectedMetric)
        }

        // The button grid has one column per metric button, quarter-margin spacing between cells
        // and half-margin vertical padding.
        val buttonRecyclerView: DefaultItemWithAdapter? =
            summariesAdapterItems?.let { nonNullMetrics ->
                DefaultItemWithAdapter(
                    InnerRecyclerType.VERTICAL,
                    nonNullMetrics.size,
                    nonNullContext,
                    itemDecorations = listOf(
                        GridSpacingItemDecoration(
                            nonNullMetrics.size,
                            DrawUtil.marginQuarter,
                            false
                        )
                    ),
                    items = nonNullMetrics,
                    verticalPadding = DrawUtil.marginHalf
                )
            }

        // This is true when today falls outside the shown week, where the range includes both its
        // start and end dates.
        val dateIsOutsideRangeOfCurrentWeek = !(weekStartDateToShow..weekEndDateToShow).contains(today)

        // Everything above runs on the caller's dispatcher. Only the final assembly switches to
        // the main dispatcher, and its result is what gets returned.
        return withContext(Dispatchers.Main) {
            weekCalendarSummaryItems(
                summaryItemsList,
                currentWeek,
                showPlan,
                dateIsOutsideRangeOfCurrentWeek,
                selectedWeek,
                buttonRecyclerView
            )
        }
    }
