/*
 * Stores one saved calendar filter as a Room row and applies it to calendar items. Each criterion
 * is a nullable field: null means the criterion is off, and a non-null value, even an empty list,
 * means it is on. isChecked reads that state, and setIsChecked writes it by seeding an empty list
 * or a default range that callers then fill in. doesItemPassFilter requires an item to meet every
 * active criterion and returns false at the first one it fails. description builds a comma-joined
 * summary of the same criteria, and the companion's filterableRangeText renders each range through
 * its formatter.
 */
package com.lordeza.pioneer.model.filter

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import android.content.Context
import android.util.Range
import androidx.core.util.toRange
import com.lordeza.pioneer.R
import com.lordeza.pioneer.calendar.CalendarItem
import com.lordeza.pioneer.enums.TemperatureUnitType
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.extensions.getStringWithEmbeddedRes
import com.lordeza.pioneer.extensions.isNotNullOrEmpty
import com.lordeza.pioneer.extensions.pluralDateStringRes
import com.lordeza.pioneer.filter.FilterItemType
import com.lordeza.pioneer.filter.FilterItemType.*
import com.lordeza.pioneer.filter.create.CalendarFilterRangeDistanceFormatter
import com.lordeza.pioneer.filter.create.CalendarFilterRangeDurationFormatter
import com.lordeza.pioneer.filter.create.CalendarFilterRangeElevationFormatter
import com.lordeza.pioneer.filter.create.CalendarFilterRangeFormatter
import com.lordeza.pioneer.filter.create.CalendarFilterRangePowerFormatter
import com.lordeza.pioneer.filter.create.CalendarFilterRangeStressFormatter
import com.lordeza.pioneer.filter.create.CalendarFilterRangeTimeOfDayFormatter
import com.lordeza.pioneer.filter.create.CalendarHumidityRangeFormatter
import com.lordeza.pioneer.filter.create.CalendarTemperatureRangeFormatter
import com.lordeza.pioneer.model.ActivityType
import com.lordeza.pioneer.model.Feel
import com.lordeza.pioneer.model.PerceivedEffort
import com.lordeza.pioneer.model.SurfaceType
import com.lordeza.pioneer.room.DatabaseItem
import com.lordeza.pioneer.util.MeasurementUnit
import org.threeten.bp.DayOfWeek
import java.util.UUID

/**
 * Represents the CalendarFilter configurations that can be stored in a database. Is it also used to apply filters to the list of [CalendarItem] instances
 *
 * @property id The identifier for the [CalendarFilter] row.
 */
@Entity(tableName = "CalendarFilter")
data class CalendarFilter(
    @PrimaryKey
    val id: UUID = UUID.randomUUID(),

    var title: String = "",

    var favoritesOnly: Boolean = false,

    var workoutsOnly: Boolean = false,

    var eventsOnly: Boolean = false,

    var excludedOnly: Boolean = false,

    var rssRange: Range<Double>? = null,

    var distanceRange: Range<Double>? = null,

    var durationRange: Range<Double>? = null,

    var avgPowerRange: Range<Double>? = null,

    var elevGainRange: Range<Double>? = null,

    var timeOfDayRange: Range<Double>? = null,

    var temperatureRange: Range<Double>? = null,

    var humidityRange: Range<Double>? = null,

    var gpsData: List<GPSData>? = null,

    var perceivedEfforts: List<PerceivedEffort>? = null,

    var weekdays: List<DayOfWeek>? = null,

    var runTypes: List<ActivityType>? = null,

    var surfaceTypes: List<SurfaceType>? = null,

    var feels: List<Feel>? = null,

    var tags: List<String>? = null,

    var shoeIds: List<Long>? = null,

    @ColumnInfo(name = "viewFilterType")
    var filterType: ViewFilterType = ViewFilterType.ANALYSIS,

    var runsOnly: Boolean = false,

    var supplements: Boolean = false,

    ) : DatabaseItem {

    /**
     * Returns a String that describes what this filter does, in terms that a user would understand. Supports strings with embedded resources
     */
    fun description(unit: MeasurementUnit, tempUnit: TemperatureUnitType?, context: Context): String {
        // Parts are added in a fixed order: weekdays, time of day, the flags, types and tags, the
        // value ranges, then shoes and excluded. The joined text follows that order, not the order
        // the user picked criteria in.
        var description: ArrayList<String> = ArrayList()

        /*
        / Days Added
        */

        weekdays?.let { days ->
            for (day in days) {
                // Each selected weekday adds its own plural string, so Monday and Friday give two
                // separate entries.
                description.add(context.getString(day.pluralDateStringRes()))
            }
        }

        timeOfDayRange?.let {
            // Time of day is always measured against its default range, so an upper bound at or
            // past the default upper is shown as open-ended (see filterableRangeText).
            description.add(filterableRangeText(it, FilterItemType.TIME_OF_DAY.getCorrectDefaultRange(), CalendarFilterRangeTimeOfDayFormatter()))
        }

        // The boolean flags add a fixed title only when true; a false flag adds nothing.
        if (favoritesOnly) {
            description.add(context.getString(R.string.calendar_filter_title_favorites))
        }

        if (workoutsOnly) {
            description.add(context.getString(R.string.calendar_filter_title_workouts))
        }
        if (eventsOnly) {
            description.add(context.getString(R.string.title_events))
        }
        if (runsOnly) {
            description.add(context.getString(R.string.title_only_runs))
        }
        if (supplements) {
            description.add(context.getString(R.string.title_supplement))
        }

        /*
        / Run Types Added
        */

        runTypes?.let { types ->
            for (type in types) {
                // Run types use the plural display text, while surfaces and perceived efforts use
                // the plain display text.
                description.add(type.getPluralDisplayText(context))
            }
        }

        surfaceTypes?.let { types ->
            for (type in types) {
                description.add(type.getDisplayText(context))
            }
        }

        feels?.let { feels ->
            for (feel in feels) {
                // Each feel is inserted into the title_felt template through
                // getStringWithEmbeddedRes, giving one entry per selected feel.
                description.add(
                    context.getStringWithEmbeddedRes(
                        R.string.title_felt, feel.displayTextStringRes
                    )
                )
            }
        }

        tags?.let { tags ->
            for (tag in tags) {
                // Tags get a leading "#", so the tag "trail" is shown as "#trail".
                description.add("#" + tag)
            }
        }
        /*
        / Value Ranges Added
         */
        distanceRange?.let {
            // Distance and elevation pass the measurement unit both to the default range and to
            // the formatter, so the open-ended cutoff and the units shown match the user's unit.
            description.add(
                filterableRangeText(
                    it,
                    FilterItemType.DISTANCE.getCorrectDefaultRange(unit),
                    CalendarFilterRangeDistanceFormatter(unit, context)
                )
            )
        }
        // Duration, power and stress use unit-independent default ranges.
        durationRange?.let {
            description.add(
                filterableRangeText(
                    it,
                    FilterItemType.DURATION.getCorrectDefaultRange(),
                    CalendarFilterRangeDurationFormatter()
                )
            )
        }
        avgPowerRange?.let {
            description.add(
                filterableRangeText(
                    it,
                    FilterItemType.AVG_POWER.getCorrectDefaultRange(),
                    CalendarFilterRangePowerFormatter(context)
                )
            )
        }
        rssRange?.let {
            description.add(
                filterableRangeText(
                    it,
                    FilterItemType.RUNNING_STRESS.getCorrectDefaultRange(),
                    CalendarFilterRangeStressFormatter(context),
                )
            )
        }

        // Perceived efforts sit among the ranges here but are a list, one entry per selected
        // effort.
        perceivedEfforts?.let { efforts ->
            for (effort in efforts) {
                description.add(effort.getDisplayText(context))
            }
        }

        elevGainRange?.let {
            description.add(
                filterableRangeText(
                    it,
                    FilterItemType.ELEV_GAIN.getCorrectDefaultRange(unit),
                    CalendarFilterRangeElevationFormatter(unit, context)
                )
            )
        }

        // A checked GPS criterion with an empty list shows the no-GPS title, and one with any
        // entry shows the GPS title; the contents are not listed.
        gpsData?.let { gpsData ->
            description.add(context.getString(if (gpsData.isEmpty()) R.string.calendar_filter_title_no_gps else R.string.calendar_filter_title_gps))
        }

        // A null tempUnit falls back to the user's preferred unit, once for the default range and
        // once for the formatter, so both use the same unit.
        temperatureRange?.let {
            description.add(
                filterableRangeText(
                    it,
                    FilterItemType.TEMPERATURE.getCorrectDefaultRange(
                        temperatureUnitType = tempUnit ?: TemperatureUnitType.getUserPreferredTemperatureUnit()
                    ),
                    CalendarTemperatureRangeFormatter(
                        tempUnit ?: TemperatureUnitType.getUserPreferredTemperatureUnit(),
                        context
                    )
                )
            )
        }

        // Humidity adds its label after the formatted range, separated by a space.
        humidityRange?.let {
            description.add(
                filterableRangeText(
                    it,
                    FilterItemType.HUMIDITY.getCorrectDefaultRange(),
                    CalendarHumidityRangeFormatter(
                        context
                    )
                ) + " " + context.getString(R.string.msg_humidity)
            )
        }

        // Shoes add a single generic title whether zero or many ids are selected.
        shoeIds?.let {
            description.add(context.getString(R.string.title_activity_shoes))
        }

        if (excludedOnly) {
            description.add(context.getString(R.string.calendar_filter_title_excluded))
        }


        // A filter with no active criteria still gets a non-empty description, the active-days
        // title.
        if (description.isEmpty()) {
            description.add(context.getString(R.string.calendar_filter_title_active_days))
        }

        // Show all values chosen, separated by a comma.
        return description.joinToString()
    }


    /**
     * Takes a particular calendar item and returns true if the particular item matches the filters of the [CalendarFilter] instance
     *
     * @param item [CalendarItem] instance to check
     */
    fun doesItemPassFilter(item: CalendarItem?): Boolean {
        // Return false for no item
        if (item == null) return false

        //Favorites Test
        if (favoritesOnly && !item.filterableIsFavorite()) return false

        //Workouts Test
        if (workoutsOnly && !item.filterableIsWorkout() && !(supplements &&
            item.itemItemType == CalendarItem.Type.Supplement)
        ) return false

        // From here each active criterion must hold; any failure returns false at once, so later
        // filterable* getters are not called for that item.
        if (excludedOnly && !item.filterableIsExcluded()) return false

        if (eventsOnly && !item.filterableIsEvent()) return false

        // runsOnly compares the item type directly, so only items of type Run pass.
        if (runsOnly && item.itemItemType != CalendarItem.Type.Run) return false

        /**
         * Excludes non-supplement workouts when supplements are selected without workouts
         */
        if (supplements && item.itemItemType != CalendarItem.Type.Supplement && !workoutsOnly &&
            item.filterableIsWorkout()
        ) return false

        //Running Stress Test
        rssRange?.let {
            // Each range test below rejects items with no value for that metric, so setting a
            // range also hides items that lack the metric.
            val stress = item.filterableStress()

            // android.util.Range.contains is inclusive at both ends; with a range of 5.0..10.0,
            // the values 5.0 and 10.0 both pass.
            if (stress == null || !it.contains(stress)) return false
        }

        //Distance Test
        distanceRange?.let {
            // Distance is compared as the item reports it; the range is not converted here.
            val distance = item.filterableDistance()

            if (distance == null || !it.contains(distance)) return false
        }

        //Duration Test
        durationRange?.let {
            // Duration, power, elevation, temperature and humidity follow the same rule: null or
            // out of range fails.
            val duration = item.filterableDuration()

            if (duration == null || !it.contains(duration)) return false
        }

        //Average Power Test
        avgPowerRange?.let {
            val avgPower = item.filterableAveragePower()

            if (avgPower == null || !it.contains(avgPower)) return false
        }

        //Elevation Gain Test
        elevGainRange?.let {
            val elevationGain = item.filterableElevationGain()

            if (elevationGain == null || !it.contains(elevationGain)) return false
        }

        //Temperature Test
        temperatureRange?.let {
            val temperature = item.filterableTemperature()

            if (temperature == null || !it.contains(temperature)) return false
        }

        //Humidity Test
        humidityRange?.let {
            val humidity = item.filterableHumidity()

            if (humidity == null || !it.contains(humidity)) return false
        }

        //GPS Data Test
        gpsData?.let { gpsData ->
            if (gpsData.isNotEmpty()) {
                // With any GPS option selected, items that cannot carry a polyline are rejected
                // outright.
                if (!item.filterableSupportsPolyline()) return false

                // A polyline counts as data only if it is neither null nor empty.
                val hasData = item.filterablePolyline().isNotNullOrEmpty()

                // If both HAS_GPS_DATA and NO_DATA are selected, every polyline-capable item
                // passes these two checks; an empty gpsData list skips the whole test.
                if (hasData && !gpsData.contains(GPSData.HAS_GPS_DATA)) return false
                if (!hasData && !gpsData.contains(GPSData.NO_DATA)) return false
            }
        }


        //Run Type Test
        runTypes?.let { runTypes ->
            if (runTypes.isNotEmpty()) {
                // An empty run type list, as seeded by setIsChecked, places no restriction; the
                // same holds for surfaces, feels, tags, shoes and efforts.
                val runType = item.filterableRunType()

                // An item with no run type fails whenever at least one run type is selected.
                if (runType == null || !runTypes.contains(runType)) return false
            }
        }

        //Surface Type Test
        surfaceTypes?.let { surfaceTypes ->
            if (surfaceTypes.isNotEmpty()) {
                // Items with no surface type fail as soon as any surface is selected.
                val surfaceType = item.filterableSurfaceType()

                if (surfaceType == null || !surfaceTypes.contains(surfaceType)) return false
            }

        }


        /**
         * Feel Test
         */
        feels?.let { feels ->
            if (feels.isNotEmpty()) {
                val feel = item.filterableFeel()
                // The elvis branch makes an item with no feel fail whenever feels are selected.
                feel?.let {
                    if (!feels.contains(feel)) return false
                } ?: return false//items without feelings are false. if you care about feeling you better be smart!
            }
        }
        /**
         * Tags Test
         */
        tags?.let { cachedTags ->
            if (cachedTags.isNotEmpty()) {
                val itemTags = item.filterableTags()
                // Tags match with OR logic: one shared tag is enough. Selecting "hill" and "easy"
                // passes an item tagged only "easy".
                if (itemTags == null || itemTags.none {
                        cachedTags.contains(
                            it
                        )
                    }) {
                    // A null tag list fails the same way as an item with no matching tag.
                    return false
                }
            }

        }

        /**
         * Apparel Test
         */
        shoeIds?.let { cachedIds ->
            if (cachedIds.isNotEmpty()) {
                val itemApparelIds = item.filterableApparelIds()
                // Apparel works like tags: the item passes if any of its apparel ids is among the
                // selected shoe ids.
                if (itemApparelIds == null || itemApparelIds.none {
                        cachedIds.contains(it)
                    }) {
                    return false
                }
            }

        }

        /**
         * Perceived effort test
         */
        perceivedEfforts?.let { cachedEfforts ->
            if (cachedEfforts.isNotEmpty()) {
                val itemPerceivedEffort = item.filterablePerceivedEffort()

                // A missing perceived effort fails whenever efforts are selected.
                if (itemPerceivedEffort == null || !cachedEfforts.contains(itemPerceivedEffort)) return false
            }
        }

        //checking to see if this qualifies for a particular weekday filter
        weekdays?.let {
            // The item's date supplies the weekday; an empty weekday list places no restriction.
            if (it.isNotEmpty() && !it.any { day -> day == item.filterableDate().dayOfWeek }) return false
        }

        //hour of day check
        timeOfDayRange?.let {
            // toInt truncates the bounds, so 6.7 becomes hour 6.
            val min = it.lower.toInt()
            val max = it.upper.toInt()
            val activityHour = item.filterableDate().hour

            // The hour window is half-open, lower included and upper excluded: with 6.0..9.0,
            // hours 6, 7 and 8 pass and 9 fails.
            if (!(min <= activityHour && activityHour < max)) return false
        }


        //Run has passed the filters.

        return true
    }


    /* ---------- Other functions to modify filters ------------ */

    /**
     * returns whether or not an item should be checked in a list
     * @param filterItemType the item to check
     * @return true if the item type's filter is included with this filter. false if not applied.
     */
    fun isChecked(filterItemType: FilterItemType): Boolean {
        // List and range criteria count as checked when they are non-null even if empty; flags are
        // read directly. The when covers every FilterItemType, so a new enum value will not
        // compile until it is handled here.
        return when (filterItemType) {
            DAYS_OF_WEEK -> weekdays != null
            TIME_OF_DAY -> timeOfDayRange != null
            FAVORITE -> favoritesOnly
            RUN_TYPE -> runTypes != null
            SURFACE_TYPE -> surfaceTypes != null
            FEEL -> feels != null
            TAG -> tags != null
            SHOE -> shoeIds != null
            DISTANCE -> distanceRange != null
            DURATION -> durationRange != null
            AVG_POWER -> avgPowerRange != null
            RUNNING_STRESS -> rssRange != null
            PERCEIVED_EFFORT -> perceivedEfforts != null
            ELEV_GAIN -> elevGainRange != null
            TEMPERATURE -> temperatureRange != null
            HUMIDITY -> humidityRange != null
            GPS_DATA -> gpsData != null
            EXCLUDED -> excludedOnly
            EVENTS -> eventsOnly
            WORKOUTS -> workoutsOnly
            ONLY_RUNS -> runsOnly
            SUPPLEMENTS -> supplements
        }
    }


    /**
     * Sets the value of the filter when checked or unchecked
     * @param  filterItemType the type of filter
     * @param isChecked
     */
    fun setIsChecked(filterItemType: FilterItemType, isChecked: Boolean) {
        // No-op condition
        if ((this.isChecked(filterItemType) && isChecked) ||
            ((!this.isChecked(filterItemType) && !isChecked))
        ) {
            // Returning early when the state already matches keeps an active criterion's chosen
            // values, so checking an item again does not reset its list or range to the default.
            return
        }

        // Checking seeds a neutral value: an empty list, which doesItemPassFilter treats as no
        // restriction, or the type's default range.
        if (isChecked) {
            when (filterItemType) {
                DAYS_OF_WEEK -> { weekdays = arrayListOf<DayOfWeek>() }
                // Range types take getCorrectDefaultRange with no arguments, so distance,
                // elevation and temperature start from its no-argument defaults rather than
                // unit-specific ones.
                TIME_OF_DAY -> { timeOfDayRange = filterItemType.getCorrectDefaultRange() }
                FAVORITE -> { favoritesOnly = true }
                RUN_TYPE -> { runTypes = arrayListOf<ActivityType>() }
                SURFACE_TYPE -> { surfaceTypes = arrayListOf<SurfaceType>() }
                FEEL -> { feels = arrayListOf<Feel>() }
                TAG -> { tags = arrayListOf<String>() }
                SHOE -> { shoeIds = arrayListOf<Long>() }
                DISTANCE -> { distanceRange = filterItemType.getCorrectDefaultRange() }
                DURATION -> { durationRange = filterItemType.getCorrectDefaultRange() }
                AVG_POWER -> { avgPowerRange = filterItemType.getCorrectDefaultRange() }
                RUNNING_STRESS -> { rssRange = filterItemType.getCorrectDefaultRange() }
                PERCEIVED_EFFORT -> { perceivedEfforts = arrayListOf<PerceivedEffort>() }
                ELEV_GAIN -> { elevGainRange = filterItemType.getCorrectDefaultRange() }
                TEMPERATURE -> { temperatureRange = filterItemType.getCorrectDefaultRange() }
                HUMIDITY -> { humidityRange = filterItemType.getCorrectDefaultRange() }
                GPS_DATA -> { gpsData = arrayListOf<GPSData>() }
                EXCLUDED -> { excludedOnly = true }
                EVENTS -> { eventsOnly = true }
                WORKOUTS -> { workoutsOnly = true }
                ONLY_RUNS -> { runsOnly = true }
                SUPPLEMENTS -> { supplements = true }
            }.exhaustive()
        } else {
            // Unchecking sets the field back to null or false, which drops any values chosen for
            // it; checking it again starts from the default.
            when (filterItemType) {
                DAYS_OF_WEEK -> { weekdays = null }
                TIME_OF_DAY -> { timeOfDayRange = null }
                FAVORITE -> { favoritesOnly = false }
                RUN_TYPE -> { runTypes = null }
                SURFACE_TYPE -> { surfaceTypes = null }
                FEEL -> { feels = null }
                TAG -> { tags = null }
                SHOE -> { shoeIds = null }
                DISTANCE -> { distanceRange = null }
                DURATION -> { durationRange = null }
                AVG_POWER -> { avgPowerRange = null }
                RUNNING_STRESS -> { rssRange = null }
                PERCEIVED_EFFORT -> { perceivedEfforts = null }
                ELEV_GAIN -> { elevGainRange = null }
                TEMPERATURE -> { temperatureRange = null }
                HUMIDITY -> { humidityRange = null }
                GPS_DATA -> { gpsData = null }
                EXCLUDED -> { excludedOnly = false }
                EVENTS -> { eventsOnly = false }
                WORKOUTS -> { workoutsOnly = false }
                ONLY_RUNS -> { runsOnly = false }
                SUPPLEMENTS -> { supplements = false }
            }.exhaustive()
        }
    }

    /**
     * Lives on the companion so callers can format a range without building a filter.
     */
    companion object {
        /**
         * Takes a range of values and converts it into a string using the filter's range formatter.
         */
        fun filterableRangeText(
            selectedRange: Range<Double>,
            defaultRange: Range<Double>,
            rangeFormatter: CalendarFilterRangeFormatter
        ): String {
            // The upper bound is clamped only when it reaches the default upper; the lower bound
            // is passed through unchanged.
            var range = selectedRange
            var lastIsOpen = false
            // Example: with a default of 0.0..50.0 and a selection of 10.0..60.0, the range
            // becomes 10.0..50.0 and lastIsOpen is true, so the formatter can show the top as
            // open-ended. A selection of 10.0..40.0 passes through unchanged.
            if (selectedRange.upper >= defaultRange.upper) {
                range = (selectedRange.lower..defaultRange.upper).toRange()
                lastIsOpen = true
            }
            // The formatter alone decides how the range and the open-ended flag appear, so units
            // and wording differ between formatter types.
            return rangeFormatter.getRangeText(range, lastIsOpen)
        }
    }

}
