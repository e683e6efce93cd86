/*
 * Converts between LocalDate, LocalDateTime, epoch-second timestamps and ISO-8601 instant strings
 * with ThreeTenBP. Unless a zone or the UTC flag is passed, zone-dependent conversions use the
 * device's default zone, so one timestamp can map to different dates on different devices. Only
 * timestampMillisToLocalDateTime takes milliseconds.
 */
package com.lordeza.pioneer.util

import java.text.SimpleDateFormat
import java.util.Locale
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeParseException

object DateUtil {
    /**
     * XXX matches an offset such as +02:00, or Z for UTC.
     */
    const val FORMAT_LONG_DATE_WITH_TIME_ZONE: String = "yyyy-MM-dd'T'HH:mm:ssXXX"
    fun localDateToLocalDateTime(date: LocalDate): LocalDateTime {
        return date.atStartOfDay(ZoneId.systemDefault()).toLocalDateTime()
    }

    fun localDateTimeToLocalDate(localDateTime: LocalDateTime): LocalDate {
        return localDateTime.toLocalDate()
    }

    /**
     * With atEndOfDay, the result is the start of the next day minus one second, which is the
     * date's last second (23:59:59).
     */
    fun localDateToTimestamp(date: LocalDate, atEndOfDay: Boolean = false, isUtcTime: Boolean = false): Long {
        val dateToConvert = if (atEndOfDay) date.plusDays(1).atStartOfDay(if (isUtcTime) ZoneId.of("UTC") else ZoneId.systemDefault()).minusSeconds(1) else date.atStartOfDay(if (isUtcTime) ZoneId.of("UTC") else ZoneId.systemDefault())

        return dateToConvert.toEpochSecond()
    }

    fun timestampToLocalDate(timestamp: Long, isUtcTime: Boolean = false): LocalDate {
        return Instant.ofEpochSecond(timestamp).atZone(if (isUtcTime) ZoneId.of("UTC") else ZoneId.systemDefault()).toLocalDate()
    }

    /**
     * Takes midnight in the device zone and prints it in UTC, so at +02:00 it prints 22:00Z on the
     * previous day.
     */
    fun localDateToInstantString(date: LocalDate): String {
        return date.atStartOfDay(ZoneId.systemDefault()).toInstant().toString()
    }

    fun instantStringToLocalDate(string: String): LocalDate {
        return instantStringToLocalDateTime(string).toLocalDate()
    }

    fun localDateTimeToTimestamp(localDateTime: LocalDateTime): Long {
        return localDateTime
            .atZone(ZoneId.systemDefault())
            .toEpochSecond()
    }

    fun timestampToLocalDateTime(timestamp: Long): LocalDateTime {
        return Instant.ofEpochSecond(timestamp).atZone(ZoneId.systemDefault())
            .toLocalDateTime()
    }


    /**
     * Same as [timestampToLocalDateTime] except that the timestamp is assumed to be in milliseconds
     */
    fun timestampMillisToLocalDateTime(timestamp: Long): LocalDateTime {
        return Instant.ofEpochMilli(timestamp).atZone(ZoneId.systemDefault())
            .toLocalDateTime()
    }

    fun localDateTimeToInstantString(localDateTime: LocalDateTime): String {
        return localDateTime.atZone(ZoneId.systemDefault()).toInstant().toString()
    }

    fun instantStringToLocalDateTime(string: String, zoneId: ZoneId = ZoneId.systemDefault()): LocalDateTime {
        return LocalDateTime.ofInstant(Instant.parse(string), zoneId)
    }

    fun timestampToInstantString(timestamp: Long): String {
        return Instant.ofEpochSecond(timestamp).toString()
    }

    /**
     * If Instant.parse rejects the string, for example one with a numeric offset, the string is
     * parsed with FORMAT_LONG_DATE_WITH_TIME_ZONE instead. Either way, dividing by 1000 drops
     * sub-second precision.
     */
    fun instantStringToTimestamp(string: String): Long {
        return try {
            Instant.parse(string) // seems to fail with the format yyyy-MM-dd'T'HH:mm:ssXXX
        } catch (e: DateTimeParseException) {
            getEpochMilliFromTimezonedString(string)
        }.toEpochMilli() / 1000
    }

    fun min(localDateTime: LocalDate, anotherLocalDate: LocalDate): LocalDate {
        return if (localDateTime.isBefore(anotherLocalDate)) localDateTime else anotherLocalDate
    }

    fun max(localDateTime: LocalDate, anotherLocalDate: LocalDate): LocalDate {
        return if (anotherLocalDate.isBefore(localDateTime)) localDateTime else anotherLocalDate
    }

    /**
     * Multiplies by 1000 because format takes milliseconds, and the result, such as 3:05 PM, is in
     * the default time zone.
     */
    fun timestampToFriendlyTime(timestamp: Long): String {
        return SimpleDateFormat("h:mm a", Locale("en", "US")).format(timestamp * 1000)
    }

    /**
     * Throws ParseException when the string doesn't match the pattern.
     */
    fun getEpochMilliFromTimezonedString(it: String): Instant {
        return Instant.ofEpochMilli(SimpleDateFormat(FORMAT_LONG_DATE_WITH_TIME_ZONE, Locale.US).parse(it)!!.time)
    }

}
