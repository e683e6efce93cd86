/*
 * Lists run types, each with a lookup string, singular and plural label resources, and a workout
 * flag. Labels are resolved through a Context. A raw string is turned back into an entry by
 * matching it against each value with equalsIgnoreCase.
 */
package com.lordeza.pioneer.model

import android.content.Context

import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.equalsIgnoreCase

/**
 * isWorkout defaults to false, so only entries that pass true, such as TEMPO or STRIDE, count as
 * workouts.
 */
enum class ActivityType(
        val value: String,
        val displayTextStringRes: Int,
        val pluralDisplayTextStringRes: Int,
        val isWorkout: Boolean = false
) {
    WARMUP("warmup", R.string.run_type_warmup, R.string.title_plural_run_type_warmup),
    COOLDOWN("cooldown", R.string.run_type_cooldown, R.string.title_plural_run_type_cooldown),
    RECOVERY("recovery", R.string.run_type_recovery_run, R.string.title_plural_run_type_recovery),
    EASY("easy", R.string.run_type_easy_run, R.string.title_plural_run_type_easy),
    BRICK("brick", R.string.run_type_brick, R.string.title_plural_run_type_brick),
    RUNWALK("run walk", R.string.run_type_run_walk, R.string.title_plural_run_type_run_walk),
    WALK("walk", R.string.run_type_walk, R.string.title_plural_run_type_walk),
    HIKE("hike", R.string.run_type_hike, R.string.title_plural_run_type_hike),

    /**
     * MODERATE uses its singular resource for the plural label too, as do CRUISEINTERVAL,
     * INTERVAL, HILLREPEAT and STRIDE.
     */
    MODERATE("moderate", R.string.run_effort_moderate, R.string.run_effort_moderate, true),
    TEMPO("tempo", R.string.run_type_tempo_run, R.string.title_plural_run_type_tempo, true),
    /**
     * LONG, like RACE, CRITICALTEST and TIME_TRIAL, keeps the default isWorkout of false.
     */
    LONG("long", R.string.run_type_long_run, R.string.title_plural_run_type_long),
    FARTLEK("fartlek", R.string.run_type_fartlek, R.string.title_plural_run_type_fartlek, true),
    THRESHOLD("threshold", R.string.run_type_threshold, R.string.title_plural_run_type_threshold, true),

    CRUISEINTERVAL("cruise interval", R.string.run_type_cruise_intervals, R.string.run_type_cruise_intervals, true),
    INTERVAL("interval", R.string.run_type_intervals, R.string.run_type_intervals, true),
    PACE("pace", R.string.run_type_pace_run, R.string.title_plural_run_type_pace, true),
    RACE("race", R.string.run_type_race, R.string.title_plural_run_type_race),
    CRITICALTEST("critical test", R.string.run_type_critical_power_test, R.string.title_plural_run_type_critical_power_test),
    TIME_TRIAL("time trial", R.string.title_run_type_time_trial, R.string.title_plural_run_type_time_trial),


    HILLREPEAT("hill repeat", R.string.run_type_hill_repeats, R.string.run_type_hill_repeats, true),
    STRIDE("stride", R.string.run_type_strides, R.string.run_type_strides, true),
    PROGRESSION("progression", R.string.run_type_progression_run, R.string.title_plural_run_type_progression, true),
    ;

    /**
     * Get the localized string for an [ActivityType]
     * @param context [Context]
     * @return String translated by Android
     */
    fun getDisplayText(context: Context) = context.getString(this.displayTextStringRes)

    /**
     * Works like getDisplayText but reads the plural resource, which for some entries is the same
     * as the singular one.
     */
    fun getPluralDisplayText(context: Context) = context.getString(this.pluralDisplayTextStringRes)

    companion object {
        // Scans entries in declaration order and returns the first whose value passes
        // equalsIgnoreCase with the input, or null when none does.
        fun getActivityTypeByValue(value: String?): ActivityType? = entries.firstOrNull { it.value.equalsIgnoreCase(value) }
    }
}
