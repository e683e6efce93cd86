package com.lordeza.pioneer.training_plans

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.google.android.material.chip.Chip
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.equalsIgnoreCase

/**
 * These are the possible training plan types that we can offer.
 */
enum class RaceChoice(
    @StringRes val displayTextResID: Int,
    val serverValue: String,
    @DrawableRes val associatedImg: Int? = null
) {
    /**
     * Declaration order sets the ordinal that the companion lists sort by; only these first seven
     * entries carry an image.
     */
    Marathon(R.string.event_distance_marathon, "marathon", R.drawable.ic_marathon),
    HalfMarathon(R.string.event_distance_half_marathon, "half marathon", R.drawable.ic_half_marathon),
    TenK(R.string.event_distance_10k, "10k", R.drawable.ic_ten_k),
    FiveK(R.string.event_distance_5k, "5k", R.drawable.ic_five_k),
    Build(R.string.event_distance_build, "build", R.drawable.ic_fitness_build),
    Maintenance(R.string.maintenance, "maintenance", R.drawable.ic_maintenance),
    Intro(R.string.event_distance_intro, "intro", R.drawable.ic_intro_plan),
    ULTRAMARATHON(R.string.event_distance_ultramarathon, "ultramarathon"),
    HALF_IRONMAN(R.string.event_distance_half_ironman, "half ironman"),
    IRONMAN(R.string.event_distance_ironman, "ironman"),
    CP_ONE_WEEK(R.string.event_distance_one_week_cp, "cp test");

    /**
     * A function that will create a Chip with the necessary details.
     *
     * @param context a Context needed to create a Chip.
     * @param selectedRaceGoals if we need to show the Chip as selected,
     *  pass in the list of selected [RaceChoice] items and we will only
     *  select the chip if the current item is in the `selectedRaceGoals`
     *  list.
     * @param onChipTapped if we need to do something when the user taps the
     *  Chip, pass such a lambda in and it will be run when the chip is
     *  tapped. Pass `null` if you do not wish to do anything when the chip
     *  is tapped.
     */
    fun getChip(
        context: Context,
        selectedRaceGoals: List<RaceChoice>?,
        onChipTapped: ((RaceChoice) -> Unit)? = null
    ): Chip {
        return Chip(context, null, R.attr.ChipStyle).apply {
            text = context.getString(displayTextResID)
            tag = serverValue
            // A null selection list leaves the chip unchecked.
            val selectChip = selectedRaceGoals?.contains(this@RaceChoice) == true
            isChecked = selectChip
            setChipBackgroundColorResource(
                if (selectChip) {
                    R.color.colorBlue
                } else {
                    R.color.colorBackgroundTertiary
                }
            )

            // Without a callback the chip takes no taps or focus, and any earlier click listener
            // is cleared.
            isClickable = onChipTapped != null
            isFocusable = onChipTapped != null

            onChipTapped?.run {
                setOnClickListener { onChipTapped(this@RaceChoice) }
            } ?: setOnClickListener(null)
        }
    }

    fun getDisplayName(c: Context): String = c.getString(displayTextResID)

    companion object {

        /**
         * Creates and returns a list of RaceChoice filtered to the types we wish to show as
         * options for "Type of Plan" when browsing through the list of training plans
         * @return List<RaceChoice>
         */
        fun typeOfPlanTypes(): List<RaceChoice> = values().filter {
            // Excludes the four choices that have no image, leaving Marathon through Intro.
            it != ULTRAMARATHON
                    && it != HALF_IRONMAN
                    && it != IRONMAN
                    && it != CP_ONE_WEEK
        }.sortedBy { it.ordinal }

        /**
         * Return the enum (or null) matching the given server string.
         */
        fun getFromServerValue(serverString: String?): RaceChoice? = values().firstOrNull {
            // Exact, case-sensitive match; a null or unknown string yields null.
            serverString == it.serverValue
        }

        fun raceGoals(): List<RaceChoice> = values().filter {
            // Excludes the CP test, Intro and Build; the ultra and triathlon distances stay in.
            it != CP_ONE_WEEK
                    && it != Intro
                    && it != Build
        }.sortedBy { it.ordinal }

        fun getRaceGoalDisplayNameValues(c: Context): List<String> =
            raceGoals().map { it.getDisplayName(c) }

        fun possibleWorkoutFilters(): List<RaceChoice> {
            // Unlike the other lists, this one is not re-sorted and keeps values() order.
            val filtered = values().filter {
                it != Maintenance
                        && it != Build
                        && it != Intro
                        && it != CP_ONE_WEEK
            }
            return filtered
        }

        fun getUserPreferredRaceType(): RaceChoice {
            // A missing preference defaults to the 10k server value.
            val userRacePreference = App.prefs.getString("user_race", TenK.serverValue)
            val preferred = values().firstOrNull {
                // The stored value is matched ignoring case; anything unmatched falls back to
                // TenK.
                it.serverValue.equalsIgnoreCase(userRacePreference)
            }
            return preferred ?: TenK
        }
    }
}
