package com.lordeza.pioneer.model.summary

import android.content.Context
import androidx.annotation.StringRes
import com.github.mikephil.charting.formatter.ValueFormatter
import com.lordeza.pioneer.R
import com.lordeza.pioneer.summary.summary_chart.SummaryDayRangeFormatter
import com.lordeza.pioneer.summary.summary_chart.SummaryMonthFormatter
import com.lordeza.pioneer.summary.summary_chart.SummaryWeekRangeFormatter
import kotlin.math.ceil
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit
import org.threeten.bp.temporal.TemporalAdjusters

/**
 * Determines the range being visualized by the summary tab, currently supports per day, week and month.
 * Holds information on data required to work with the summary chart.
 * Supply:
 * 1. [itemsNeeded] The amount of data items for this range that needs to be provided to the summary chart
 * 2. [intervalType] The type of data run needed for this range
 * 3. [stringDatePattern] The date pattern to use for this particular range
 * 4. [rangeSummaryStringRes] The string res template to use for this range summary item
 * 5. [rangeButtonStringRes] The string res for this range button
 * */
enum class SummaryRange(val itemsNeeded: Int,
                        val intervalType: ChronoUnit,
                        val stringDatePattern: String,
                        @StringRes val rangeSummaryStringRes: Int,
                        @StringRes val rangeButtonStringRes: Int,
                        // whether the summary should show title and subtitle view when fetching the metrics for this range
                        val titleSubtitleFormat: Boolean = true,
                        // hint param for the user when selecting a range type in advanced selector with a date range selected
                        // compared to number of days for data run, auto select which range to use.
                        val suggestedMinIntervalDays: Int? = null) {

    DAY(7, ChronoUnit.DAYS, "dd EE",
            R.string.summary_label_last_seven_days,
            R.string.button_text_1_weeks,
            true, 7),

    WEEK(12, ChronoUnit.WEEKS, "dd MMM",
            R.string.summary_label_last_twelve_weeks,
            R.string.button_text_12_weeks,
            true, 90),
    /**
     * Has no suggested interval, and getSuggestedDaysAmount does not read it for MONTH.
     */
    MONTH(12, ChronoUnit.MONTHS, "MMM yy",
            R.string.summary_label_last_twelve_months,
            R.string.button_text_1_year,
            false);

    /**
     * Finds the correct date adjuster to latest date for this range when provided [endDate] (defaults to today).
     * */
    fun getLatestDate(endDate: LocalDate = LocalDate.now()): LocalDate = when(this) {
        DAY -> endDate
        // Weeks start on Monday, and a Monday stays as it is.
        WEEK -> endDate.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
        // The first of the month keys each month.
        MONTH -> endDate.withDayOfMonth(1)
    }

    /**
     * Month and weekday names follow the default locale.
     */
    fun getDateTimeFormatter(): DateTimeFormatter = DateTimeFormatter.ofPattern(stringDatePattern)
    val dateTimeFormatter: DateTimeFormatter
        @JvmName("dateTimeFormatterRef") get() = getDateTimeFormatter()

    fun getRangeSummaryString(c: Context) = c.getString(rangeSummaryStringRes)

    fun getRangeButtonString(c: Context) = c.getString(rangeButtonStringRes)

    /**
     * Gives a string to describe the range floating from the date that has been provided
     * when current date is provided. So, when DAY range is selected:
     * 1. If current date == provided date, then it returns Today
     * 2. If current date - 1 == provided date, then it returns Yesterday
     * 3. Otherwise, it calculates the day of the week of the date and returns this, ex: Sunday, Monday, etc...
     * */
    fun getFriendlyDescriptionRangeFor(date: LocalDate, c: Context): String {
        // Today is read once, so every comparison below uses the same day.
        val now = LocalDate.now()
        return when(this) {
            DAY -> {
                // Any date other than today or yesterday, including a future one, shows its
                // weekday name.
                if(now == date) c.getString(R.string.title_today)
                else if(now.minusDays(1) == date) c.getString(R.string.summary_label_yesterday)
                else date.format(DateTimeFormatter.ofPattern("EEEE"))
            }
            WEEK -> {
                // Moves each date to the Monday of its Monday-to-Sunday week, so any two days in
                // the same week compare equal.
                if(date.with(DayOfWeek.MONDAY) == now.with(DayOfWeek.MONDAY))
                    c.getString(R.string.summary_label_this_week)
                else if(date.with(DayOfWeek.MONDAY) == now.minusWeeks(1).with(DayOfWeek.MONDAY))
                    c.getString(R.string.summary_label_last_week)
                else date.format(DateTimeFormatter.ofPattern("'Week of' MMM d"))
            }
            MONTH -> {
                val currentMonth = YearMonth.from(now)
                // YearMonth includes the year, so the same month a year ago is not "this month".
                if(currentMonth == YearMonth.from(date))
                    c.getString(R.string.summary_label_this_month)
                else if(YearMonth.from(now.minusMonths(1)) == YearMonth.from(date))
                    c.getString(R.string.summary_label_last_month)
                else date.format(DateTimeFormatter.ofPattern("MMMM yyyy"))
            }
        } ?: ""
    }

    /**
     * Returns a chart [ValueFormatter] based on this range enum.
     * @param endDate - The last item date for this range
     * @param itemsNeeded - The number of items that need to be displayed relative from
     *        [endDate], it also supports numbers higher than what is specified by the enum,
     *        this helps in retrieving a dynamic number of items when the user selects a section
     *        from the data run that is higher or lower than the set default items needed by this range.
     * @param startDate - Required when [itemsNeeded] has higher value than the original items
     *        needed specified by this range, the formatter will refer to this [startDate]
     *        when generating the label values for weeks and months, it is used to translate a given
     *        x value to that time during the data run defined by [startDate] and [endDate].
     * */
    fun getCorrectDateValueFormatter(endDate: LocalDate = LocalDate.now(),
                                     itemsNeeded: Int? = null,
                                     startDate: LocalDate? = null): ValueFormatter {
        return when(this) {
            // Day labels need no start date, unlike weeks and months.
            DAY -> SummaryDayRangeFormatter(endDate, itemsNeeded)
            WEEK -> SummaryWeekRangeFormatter(endDate, itemsNeeded, startDate)
            MONTH  -> SummaryMonthFormatter(endDate, itemsNeeded, startDate)
        }
    }

    /**
     * In general, this will give a recommended amount of days needed to view the range properly.
     * So, for example, for 12 weeks, this counts the days from the Monday on or before 90 days ago up to today
     * */
    fun getSuggestedDaysAmount(): Long {
        val currentDate = LocalDate.now()
        return when(this) {
            // Returns 6, the days between the first and last of seven days. Only DAY and WEEK set
            // suggestedMinIntervalDays, so the !! holds for these branches.
            DAY -> suggestedMinIntervalDays!!.toLong() - 1
            WEEK -> {
                // Goes back 90 days, then to the Monday on or before that day, so the result is 90
                // to 96 days.
                val firstDate = currentDate.minusDays(suggestedMinIntervalDays!!.toLong()).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
                ChronoUnit.DAYS.between(firstDate, currentDate)
            }
            MONTH -> {
                // Counts from the first day of the month eleven months back, so the current month
                // is the twelfth and the result is always under a year.
                val firstDate = currentDate.minusYears(1).plusMonths(1).withDayOfMonth(1)
                ChronoUnit.DAYS.between(firstDate, currentDate)
            }
        }
    }

    /**
     * Based on the enum type, you get the suggested amount of items needed to cover
     * that amount of days, using this enum to define how it should be displayed
     * (should days be calculated per 7/4, should if be calculated per month, etc..)
     * */
    fun getSuggestedItemsNeededForChart(startDate: LocalDate, endDate: LocalDate): Int {
        return when(this) {
            // Inclusive of both ends, so equal dates give 1 item.
            DAY -> ChronoUnit.DAYS.between(startDate, endDate).plus(1).toInt()
            WEEK -> {
                // Rounds up partial weeks. For example, 90 days apart gives 13 items.
                ceil(ChronoUnit.DAYS.between(startDate, endDate).toFloat().div(7)).toInt()
            }
            MONTH -> {
                // Counts calendar months inclusively and ignores the day of the month. A start in
                // one month and an end two months later gives 3.
                ChronoUnit.MONTHS.between(YearMonth.from(startDate), YearMonth.from(endDate)).plus(1).toInt()
            }
        }
    }

    companion object {
        fun getSuggestedRangeBasedOnDaysAmount(daysApartForDataRunBounds: Long): SummaryRange {
            // Sorted by span: DAY 6, WEEK 90 to 96, MONTH about 335 to 365. The first range whose
            // span covers the input wins. For example, 30 days gives WEEK, and anything past every
            // span falls back to MONTH.
            val values = values().map { value -> Pair(value.getSuggestedDaysAmount(), value) }.sortedBy { pair -> pair.first }
            return values.firstOrNull { pair -> daysApartForDataRunBounds <= pair.first }?.second ?: MONTH
        }
    }
}
