/*
 * Race distances, each pairing a string resource for display with the text stored under the
 * "user_race" preference; the lookups by stored text or by displayed name fall back to TEN_K when
 * nothing matches.
 */
package com.lordeza.pioneer.enums

import android.content.Context
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R

enum class RaceType(val stringRes: Int, val backend: String) {
    FIVE_K(R.string.event_distance_5k, "5k"),
    TEN_K(R.string.event_distance_10k, "10k"),
    HALF_MARATHON(R.string.event_distance_half_marathon, "half marathon"),
    MARATHON(R.string.event_distance_marathon, "marathon"),
    ULTRAMARATHON(R.string.event_distance_ultramarathon, "ultramarathon"),
    HALF_IRONMAN(R.string.event_distance_half_ironman, "half ironman"),
    IRONMAN(R.string.event_distance_ironman, "ironman");

    fun getDisplayName(c: Context): String = c.getString(stringRes)

    companion object {
        fun getDisplayNameValues(c: Context) = values().map { v -> v.getDisplayName(c) }
        fun getUserPreferredRaceType(): RaceType {
            // A missing preference yields "10k", which also resolves to TEN_K.
            val backend = App.prefs.getString("user_race", "10k")
            return values().firstOrNull { v -> v.backend == backend } ?: TEN_K
        }

        // Matching compares against names localized through this context, so the name passed in
        // must come from the same locale.
        fun getRaceTypeByDisplayName(displayName: String, c: Context) = values().firstOrNull { v ->
            v.getDisplayName(c) == displayName
        } ?: TEN_K
    }
}
