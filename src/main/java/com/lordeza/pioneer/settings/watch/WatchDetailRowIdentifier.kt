/*
 * Gives each watch detail row its title color and builds its localized title, inserting the
 * brand's name where the row text needs it. Rows default to white titles; CHANGE_NICKNAME is blue
 * and DELETE_WATCH is red.
 */
package com.lordeza.pioneer.settings.watch

import android.content.Context

import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.capitalizeWords
import com.lordeza.pioneer.settings.SettingsRowAdapter
import com.lordeza.pioneer.wizard.watch_setup.WatchSetupWizard

enum class WatchDetailRowIdentifier(
    val textColor: SettingsRowAdapter.SettingsRowTitleColor = SettingsRowAdapter.SettingsRowTitleColor.White
) {

    WATCH_CONFIG,
    GETTING_PACE_AND_DISTANCE,
    PERFORMING_WORKOUTS,
    TROUBLESHOOTING,

    CHANGE_NICKNAME(SettingsRowAdapter.SettingsRowTitleColor.Blue),
    DELETE_WATCH(SettingsRowAdapter.SettingsRowTitleColor.Red);

    fun getSettingString(brand: WatchSetupWizard.Brand?, context: Context): String {
        return when (this) {
            WATCH_CONFIG -> {
                // GARMIN uses the lordeza_zones string; any other brand uses its capitalized
                // backendString followed by a space and the title_watch string; a null brand
                // yields an empty string, so the format gets blank text.
                val wearableString = when (brand) {
                    WatchSetupWizard.Brand.GARMIN -> context.getString(R.string.lordeza_zones)
                    else -> {
                        brand?.backendString?.capitalizeWords()?.let {
                            it + " " + context.getString(R.string.title_watch)
                        }.orEmpty()
                    }
                }
                context.getString(R.string.configuring_s, wearableString)
            }
            GETTING_PACE_AND_DISTANCE -> context.getString(R.string.action_getting_pace_and_distance_from_lordeza)
            PERFORMING_WORKOUTS -> {
                // Unlike WATCH_CONFIG, no suffix is added and GARMIN gets no special case; a null
                // brand gives empty text.
                val wearableString = brand?.backendString?.capitalizeWords().orEmpty()
                context.getString(R.string.performing_workouts_on_s, wearableString)
            }
            TROUBLESHOOTING -> context.getString(R.string.troubleshooting)
            CHANGE_NICKNAME -> context.getString(R.string.action_change_nickname)
            DELETE_WATCH -> context.getString(R.string.delete_watch)
        }
    }
}
