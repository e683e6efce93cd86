/*
 * Defines five ordered sections of a power-duration curve, each with a color, string resources and
 * an exclusive end duration. A section's range starts where the previous section ends, so the code
 * looks sections up by `sortOrder` as an index into `values()`, which must match declaration
 * order. `getTimeRangeText` formats that range. `filterUsedSections` returns the sections up to
 * the one that contains a given second.
 */
package com.lordeza.pioneer.insights.power

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.formatters.DurationMetric
import org.threeten.bp.Duration

enum class PDCSection(val sortOrder: Int,
                          @ColorRes val colorRes: Int,
                          @StringRes val sectionTitleSegmentContributionRes: Int, // the segment at the top, Aerobic training
                          @StringRes val titleSegmentContributionRes: Int, // the title at the bottom of the card
                          @StringRes val descriptionSegmentContributionRes: Int, // the long description of the segment
                          @StringRes val suggestedReplacement: Int,
                          // must be the last value listed in the section, endOfRange is EXCLUSIVE
                          val endOfRangeSeconds:Duration?) {

    S_0(0, R.color.colorIntensity,
        R.string.title_phosphagen_system,
        R.string.title_sprint_training,
        R.string.description_pdc_section_1,
        R.string.pdc_section_1_suggested_training,
        Duration.ofSeconds(10)),
    S_1(1, R.color.colorIntensity,
        R.string.title_phosphagen_system,
        R.string.title_speed_training,
        R.string.description_pdc_section_2,
        R.string.pdc_section_2_suggested_training,
        Duration.ofSeconds(90)),
    S_2(2, R.color.colorCoolIntensity,
        R.string.title_anaerobic_glycolytic_system,
        R.string.title_anaerobic_training,
        R.string.description_pdc_section_3,
        R.string.pdc_section_3_suggested_training,
        Duration.ofMinutes(5)),
    S_3(3, R.color.colorEasyIntensity,
        R.string.title_aerobic_system,
        R.string.title_aerobic_training,
        R.string.description_pdc_section_4,
        R.string.pdc_section_4_suggested_training,
        Duration.ofHours(1)),
    S_4(4, R.color.colorTextTertiary,
        R.string.title_aerobic_system,
        R.string.title_endurance_training,
        R.string.description_pdc_section_5,
        R.string.pdc_section_5_suggested_training,
        null);

    fun getTitleSegmentContributionRes(nonNullContext:Context) =
        nonNullContext.getString(titleSegmentContributionRes)
    fun getPdcSectionTitleRes(nonNullContext:Context) =
        nonNullContext.getString(sectionTitleSegmentContributionRes)
    fun getDescriptionSegmentContributionRes(nonNullContext:Context) =
        nonNullContext.getString(descriptionSegmentContributionRes)
    fun getSuggestedWorkoutsText(nonNullContext:Context) =
        nonNullContext.getString(suggestedReplacement)

    /**
     * For example, S_2 gives the `title_section` text followed by " 3", because `sortOrder` counts
     * from zero.
     */
    fun getSectionName(nonNullContext:Context) =
        nonNullContext.getString(R.string.title_section) + " " + (sortOrder + 1)

    // returns the range of time covered by this section, as a string
    fun getTimeRangeText() : CharSequence {

        // the segment before this section(for it's end, we can only use a segment with an endOfRangeSeconds)
        val prevSegment =  values().getSafe(sortOrder - 1)

        // If there is no previous entry, or its end is null, the range starts at `Duration.ZERO`.
        // S_0 therefore spans 0 to 10 seconds.
        val rangeStart = prevSegment?.endOfRangeSeconds ?: Duration.ZERO

        // Each section gets its own unit. For example, S_1 reads "10 - 90" plus the seconds unit.
        return when(this) {
            // The `!!` holds because S_0 to S_3 all declare an end. S_4, the only section with a
            // null end, takes its own branch.
            S_0, S_1 -> "${rangeStart.seconds} - ${endOfRangeSeconds!!.seconds}${App.instance.getString(DurationMetric.secUnitString)}"
            S_2 -> "${DurationMetric.timeString(rangeStart)} - ${DurationMetric(endOfRangeSeconds!!, true).formattedString}${App.instance.getString(DurationMetric.minUnitString)}"
            S_3 -> "${DurationMetric.timeString(rangeStart)} - ${DurationMetric(endOfRangeSeconds!!, true).formattedString}${App.instance.getString(DurationMetric.hourUnitString)}"
            // S_4 starts at S_3's end of one hour and is open-ended, so it is written with a
            // trailing "+".
            S_4 -> "${DurationMetric.timeString(rangeStart)}${App.instance.getString(DurationMetric.hourUnitString)} +"
        }
    }

    companion object {
        /**
         * Using the input endSecond, determine which sections would come before or would contain
         *  endSecond. Each section's end is EXCLUSIVE.
         */
        fun filterUsedSections(endSecond:Long) : List<PDCSection> {
            // Ends are exclusive, so a value equal to a section's end belongs to the next section.
            val endValue = Duration.ofSeconds(endSecond)
            // Sorting by `sortOrder` makes each list position equal to the section's `sortOrder`,
            // which the `take` below relies on.
            val sorted = values().sortedBy { it.sortOrder }

            // A null end never matches, so S_4 is reached only as the fallback. For 120 seconds,
            // S_0 (10) and S_1 (90) fail, S_2 (300) matches, and the result is three sections. For
            // 10 seconds the result is S_0 and S_1. For 4000 seconds all five sections are
            // returned.
            val endSection = sorted.firstOrNull { it.endOfRangeSeconds?.let { it > endValue }?: false } ?: S_4

            return sorted.take(endSection.sortOrder + 1)
        }
    }
}
