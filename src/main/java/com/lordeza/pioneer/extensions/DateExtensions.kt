/*
 * Extension functions on threetenbp date and time types, Period, Duration and numbers that turn
 * them into display strings, plus one helper that measures fractional months between two
 * date-times. The relative labels for today, yesterday and tomorrow come from string resources
 * through the given Context, or through App.getInstance() when none is passed. Localized output
 * uses the default locale's MEDIUM date or SHORT time style. Functions that read LocalDate.now()
 * depend on the device's current date, so the same input can give different text on different
 * days.
 */
package com.lordeza.pioneer.extensions

import android.content.Context
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.formatters.DurationMetric
import java.text.NumberFormat
import java.util.Locale
import org.threeten.bp.DayOfWeek
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.Period
import org.threeten.bp.YearMonth
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle
import org.threeten.bp.format.TextStyle
import org.threeten.bp.temporal.ChronoUnit

// Last nanosecond of the last day of this month
val LocalDateTime.atLastDayTimeOfMonth: LocalDateTime
    get() = this.withDayOfMonth(YearMonth.from(this).lengthOfMonth())
        .toLocalDate()
        .atStartOfDay()
        .plusDays(1) //up to but not including the start of the next day
        .minusNanos(1) //making it actually exclusive last time of previous day

/**
 * Start of the next day minus one nanosecond, e.g. 2017-06-02 gives 2017-06-02T23:59:59.999999999.
 */
val LocalDate.atEndOfDay: LocalDateTime
    get() = this.plusDays(1).atStartOfDay().minusNanos(1)

/**
 * Relative label when the date is within one day of today, otherwise the MEDIUM localized date.
 */
fun LocalDate.toNiceNameIfPossible(
    context: Context? = null,
    removeYear: Boolean = false
): String {
    val niceDay: String
    val today = LocalDate.now()
    if(today == this){
        niceDay = context?.getString(R.string.title_today) ?: App.getInstance().getString(R.string.title_today)
    } else if(today.minusDays(1) == this) {
        niceDay = context?.getString(R.string.summary_label_yesterday) ?: App.getInstance().getString(R.string.summary_label_yesterday)
    } else if(today.plusDays(1) == this) {
        niceDay = context?.getString(R.string.title_tomorrow) ?: App.getInstance().getString(R.string.title_tomorrow)
    } else {
        var niceDayWithoutYear = format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
        // Keeps the text before the first comma, e.g. "Jun 2, 2017" becomes "Jun 2"; if the
        // localized pattern has no comma, split returns the whole string unchanged.
        if (removeYear) {
            niceDayWithoutYear = niceDayWithoutYear.split(",").firstOrNull() ?: niceDayWithoutYear
        }
        niceDay = niceDayWithoutYear
    }
    return niceDay
}

/**
 * Same labels as toNiceNameIfPossible, but the MEDIUM date is always returned whole, with no
 * option to drop the year.
 */
fun LocalDate.toNiceNameOrMediumFormatOtherwise(
    context: Context? = null
): String {
    val niceDay: String
    val today = LocalDate.now()
    if(today == this){
        niceDay = context?.getString(R.string.title_today) ?: App.getInstance().getString(R.string.title_today)
    } else if(today.minusDays(1) == this) {
        niceDay = context?.getString(R.string.summary_label_yesterday) ?: App.getInstance().getString(R.string.summary_label_yesterday)
    } else if(today.plusDays(1) == this) {
        niceDay = context?.getString(R.string.title_tomorrow) ?: App.getInstance().getString(R.string.title_tomorrow)
    } else {
        niceDay = format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
    }
    return niceDay
}

// "Today", "Yesterday", otherwise the number of days between this date and today, e.g. "4 days ago"
fun LocalDate.toNiceDaysAgo(
    context: Context? = null
): String {
    val niceDay: String
    val today = LocalDate.now()
    // Resolved once, so both the string and plural lookups below use the same Context.
    val ctx = context ?: App.getInstance()
    if(today == this){
        niceDay = ctx.getString(R.string.title_today)
    } else if(today.minusDays(1) == this) {
        niceDay = ctx.getString(R.string.summary_label_yesterday)
    } else {
        // Counts calendar days from this date to today, e.g. this = June 2 and today = June 6
        // gives 4; dates after today give a negative count. The value is passed both as the plural
        // quantity and as the format argument.
        val daysBetween = ChronoUnit.DAYS.between(this, today).toInt()
        niceDay = ctx.resources.getQuantityString(R.plurals.title_days_ago, daysBetween, daysBetween)
    }
    return niceDay
}

// For local dates today: "Today", yesterday "Yesterday", tomorrow: "Tomorrow" as applicable, if not then
// [DAY NAME], MEDIUM DATE e.g.:
// Friday, Jun 2, 2017
fun LocalDate.toNiceNameIfPossibleIncludeDayName(
    context: Context? = null,
    removeYear: Boolean = false
): String {
    val niceDay: String
    val today = LocalDate.now()
    if(today == this){
        niceDay = context?.getString(R.string.title_today) ?: App.getInstance().getString(R.string.title_today)
    } else if(today.minusDays(1) == this) {
        niceDay = context?.getString(R.string.summary_label_yesterday) ?: App.getInstance().getString(R.string.summary_label_yesterday)
    } else if(today.plusDays(1) == this) {
        niceDay = context?.getString(R.string.title_tomorrow) ?: App.getInstance().getString(R.string.title_tomorrow)
    } else {
        // Despite its name, this variable holds the MEDIUM date without the day name; the day name
        // is prefixed afterwards.
        var niceDayWithoutDayName = format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
        // The full day name in the default locale is looked up before the year is cut, so "Friday"
        // is prefixed to either "Jun 2, 2017" or "Jun 2".
        val dayName = dayOfWeek.getDisplayName(TextStyle.FULL, Locale.getDefault())
        if (removeYear) {
            niceDayWithoutDayName = niceDayWithoutDayName.split(",").firstOrNull() ?: niceDayWithoutDayName
        }
        niceDay = "$dayName, $niceDayWithoutDayName"
    }
    return niceDay
}

/**
 * Joins the non-zero years, months and days of the period with ", ", each formatted by
 * getPluralsWithAddedText with false as the last argument; a zero period gives an empty string,
 * and weeks only show up as days.
 */
fun Period.toNiceName(context: Context?): String {
    val ctx = context ?: App.getInstance()
    val niceName = mutableListOf<String>()
    if(years!=0) {
        niceName.add(ctx.getPluralsWithAddedText(R.plurals.plurals_years, years, false))
    }
    if(months!=0) {
        niceName.add(ctx.getPluralsWithAddedText(R.plurals.plurals_months, months, false))
    }
    if(days!=0) {
        niceName.add(ctx.getPluralsWithAddedText(R.plurals.plurals_days, days, false))
    }
    return niceName.joinToString(", ")
}


/**
 * Relative or MEDIUM date label from the LocalDate overload, a space, then the SHORT localized
 * time; the year is never removed here.
 */
fun LocalDateTime.toNiceNameIfPossible(
    context: Context? = null
): String {
    val dateString = toLocalDate().toNiceNameIfPossible(context)
    val fmt = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
        .withLocale(Locale.getDefault())
    return "$dateString ${toLocalTime().format(fmt)}"
}

/**
 * Minutes to H:MM, e.g. 125f gives hours 2 and a remainder of 5.0, which is formatted with at
 * least two integer digits and no decimals, giving "2:05".
 */
val Float.minutesToHourMinuteFormat: String
    get() {
        val minimumIntegerDigits = 2
        val maximumDecimals = 0
        val hours = (this/60).toInt()
        val nf: NumberFormat = NumberFormat.getInstance()
        nf.minimumIntegerDigits = minimumIntegerDigits
        nf.maximumFractionDigits = maximumDecimals
        return "$hours:${nf.format(this-(hours*60))}"
    }


/**
 * Builds the days, hours, minutes and, if asked, seconds parts of the duration, and each part is
 * added only when it is greater than zero, so a zero duration gives an empty string. E.g. 3725
 * seconds with addSeconds gives "1<h> 2<min> 5<sec>", with a space before each unit when
 * addSpaceToUnit is set.
 */
fun Duration.toHourMinuteOptionalSecondsFormatWithUnits(
    context: Context? = null,
    addSpaceToUnit: Boolean = false,
    addSeconds: Boolean = false
): String {
    val ctx = context ?: App.getInstance()
    var durationString = ""
    val spaceToUnit = if (addSpaceToUnit) {
        " "
    } else {
        ""
    }

    if (this.toDaysPart() > 0) {
        // getQuantityText picks the plural form of the day unit from the day count.
        durationString += "${this.toDaysPart()}${spaceToUnit}${ctx.resources.getQuantityText(R.plurals.plurals_days, this.toDaysPart().toInt())}"
    }
    if (this.toHoursPart() > 0) {
        durationString += "${this.toHoursPart()}${spaceToUnit}${ctx.getString(DurationMetric.getHourUnitString())}"
    }

    if (this.toMinutesPart() > 0) {
        // A space separates minutes from the preceding hour part only when an hour part was
        // written.
        if (this.toHoursPart() > 0) {
            durationString += " "
        }
        durationString += "${this.toMinutesPart()}${spaceToUnit}${ctx.getString(DurationMetric.getMinUnitString())}"
    }

    if (addSeconds && this.toSecondsPart() > 0) {
        // A space separates seconds from any earlier hour or minute part.
        if (this.toHoursPart() > 0 || this.toMinutesPart() > 0) {
            durationString += " "
        }
        durationString += "${this.toSecondsPart()}${spaceToUnit}${ctx.getString(DurationMetric.getSecUnitString())}"
    }
    return durationString
}

fun Int.secondsToHourMinuteFormat(
    context: Context? = null,
    addSpaceToUnit: Boolean = false,
    addSeconds: Boolean = false

): String {
    // Treats the receiver as a number of seconds and delegates all formatting to the Duration
    // overload.
    val duration = Duration.ofSeconds(this.toLong())
    return duration.toHourMinuteOptionalSecondsFormatWithUnits(context, addSpaceToUnit, addSeconds)
}

/**
 * Seconds to H:MM or H:MM:SS, e.g. 3725f gives hours 1, minutes 62 - 60 = 2 and seconds 3725 - 62
 * * 60 = 5, which is "1:02:05".
 */
fun Float.getSecondsToHourMinuteFormat(addSecondsToResult: Boolean): String {
    val minimumIntegerDigits = 2
    val hours = (this / 3600).toInt()

    val nf: NumberFormat = NumberFormat.getInstance()
    nf.minimumIntegerDigits = minimumIntegerDigits

    val minutes: Int = ((this / 60).toInt()) - (hours * 60)
    // Both toInt calls truncate toward zero, so for negative input all three parts share the sign,
    // e.g. -3725f gives -1, -2 and -5.
    val seconds = (this.toInt() - (minutes + (hours * 60)) * 60)

    var resultString = ""
    // The sign is written once and each part is then printed as an absolute value. With -30f and
    // no seconds, hours and minutes are 0, so no minus appears and the result is "0:00".
    if (hours < 0 || minutes < 0 || (seconds < 0 && addSecondsToResult)) {
        resultString += "-"
    }

    resultString += "${Math.abs(hours)}:${nf.format(Math.abs(minutes))}"

    if (addSecondsToResult) {
        resultString += ":${nf.format(Math.abs(seconds))}"
    }

    return resultString
}

/**
 * Seconds to hours with at most one decimal, e.g. 5400f gives "1.5" and 3600f gives "1", followed
 * by the hour unit. The decimal separator follows the default locale.
 */
val Float.secondsToHourWithDecimalWithShortUnit: String
    get() {
        val minimumIntegerDigits = 1
        val maximumDecimals = 1
        val hours = (this / 3600)
        val nf: NumberFormat = NumberFormat.getInstance()
        nf.minimumIntegerDigits = minimumIntegerDigits
        nf.maximumFractionDigits = maximumDecimals
        return "${nf.format(hours)} ${App.getInstance().getString(DurationMetric.getHourUnitString())}"
    }

fun Float.totalSecondsToTimeFormat(): String {

    // Only format finite values
    if (!this.isInfinite() && !this.isNaN()) {
        val minimumIntegerDigits = 2
        val maximumIntegerDigits = 2
        val maximumFracDigits = 0
        val nf: NumberFormat = NumberFormat.getInstance()
        nf.minimumIntegerDigits = minimumIntegerDigits
        nf.maximumIntegerDigits = maximumIntegerDigits
        nf.maximumFractionDigits = maximumFracDigits

        // toLong drops any fraction of a second before the parts are split.
        val duration = Duration.ofSeconds(this.toLong())
        // Durations of an hour or more give "H:MM:SS", e.g. 3725 gives "1:02:05"; shorter ones
        // give "M:SS", e.g. 125 gives "2:05".
        if (duration.toHours() > 0) {
            return "${duration.toHours()}:${nf.format(duration.toMinutesPart())}:${nf.format(duration.toSecondsPart())}"
        } else {
            return "${duration.toMinutesPart()}:${nf.format(duration.toSecondsPart())}"
        }
    }
    // NaN and infinite input fall through to this fixed zero text.
    return "0:00"
}

// Months between start and this, plus the elapsed fraction of this date's month
// (negated when within the same month and this lies before start).
fun LocalDateTime.getRelativeMonthTimeFrom(start: LocalDateTime): Float {
    // E.g. start 2021-01-15T00:00 and this 2021-03-10T12:00: the period is 1 month 23 days, so the
    // month count is 1. March has 31 days, so 9 * 86400 + 43200 = 820800 elapsed seconds over
    // 2678400 gives about 0.3065, and the result is about 1.3065.
    val intervalBetween = Period.between(start.toLocalDate(), toLocalDate())
    //Total month count, including whole years
    val monthTime = intervalBetween.toTotalMonths().toInt()
    val oneDaySec = Duration.ofDays(1).seconds
    val daysInMonth = YearMonth.from(this@getRelativeMonthTimeFrom).lengthOfMonth()
    val floatDaysInMonth = daysInMonth.toFloat()
    val fOneDaySec = oneDaySec.toFloat()
    val secondsThisMonth =
        fOneDaySec * (this@getRelativeMonthTimeFrom.dayOfMonth - 1) + //minus one so the current day only counts its elapsed time
                Duration.ofHours(this@getRelativeMonthTimeFrom.hour.toLong()).seconds +
                Duration.ofMinutes(this@getRelativeMonthTimeFrom.minute.toLong()).seconds +
                this@getRelativeMonthTimeFrom.second
    // Share of this date's own month that has passed, from 0 at its first instant to just under 1
    // at its last second.
    val monthFractionalTime = secondsThisMonth / (floatDaysInMonth * fOneDaySec)
    // The fraction is negated only when the period has no whole months and negative days, e.g.
    // start March 20 and this March 10 gives 0 minus the March fraction.
    val finalNumber = monthTime + if (
        intervalBetween.months == 0 && intervalBetween.days < 0
    ) {
        -1f * monthFractionalTime
    } else {
        monthFractionalTime
    }
    return finalNumber
}

/**
 * Maps each of the seven days to its plural-name string resource; the when covers every enum
 * value, so no else branch is needed.
 */
fun DayOfWeek.pluralDateStringRes(): Int {
    return when (this) {
        DayOfWeek.MONDAY -> R.string.calendar_day_monday_plural
        DayOfWeek.TUESDAY -> R.string.calendar_day_tuesday_plural
        DayOfWeek.WEDNESDAY -> R.string.calendar_day_wednesday_plural
        DayOfWeek.THURSDAY -> R.string.calendar_day_thursday_plural
        DayOfWeek.FRIDAY -> R.string.calendar_day_friday_plural
        DayOfWeek.SATURDAY -> R.string.calendar_day_saturday_plural
        DayOfWeek.SUNDAY -> R.string.calendar_day_sunday_plural
    }
}
