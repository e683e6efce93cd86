/*
 * Lists the user's running states, each pairing a title string and color resource with the inner
 * states it allows.
 */
package com.lordeza.pioneer.model.user

import android.content.Context
import androidx.annotation.ColorRes
import com.lordeza.pioneer.R

@Suppress("EnumEntryName")
enum class UserRunningState(
    val titleRes: Int,
    @ColorRes val colorRes: Int,
    val innerStatus: Set<UserRunningInnerState> = setOf()
) {
    HEALTHY(R.string.title_healthy, R.color.colorBatteryGood),
    /**
     * SICK and INJURED accept every inner state, while HEALTHY and PAUSED keep the empty default
     * set.
     */
    SICK(R.string.title_sick, R.color.colorBatteryMedium, UserRunningInnerState.entries.toSet()),
    INJURED(R.string.title_injured, R.color.colorBatteryLow, UserRunningInnerState.entries.toSet()),
    PAUSED(R.string.title_paused, R.color.colorGray8D);

    fun getString(context: Context) = context.getString(titleRes)

}
