/*
 * Names the four import and export directions a connected account can allow, pairing each with the
 * string resource for its label and the settings row that shows it.
 */
package com.lordeza.pioneer.model

import com.lordeza.pioneer.R
import com.lordeza.pioneer.settings.SettingsRowAdapter

enum class ConnectedAccountPermission(
    val stringID: Int, val rowID: SettingsRowAdapter.SettingsRowID
) {
    ActivityPush(R.string.settings_export_activities_to, SettingsRowAdapter.SettingsRowID.ExportActivities),
    ActivityFetch(R.string.settings_import_activities_from, SettingsRowAdapter.SettingsRowID.ImportActivities),
    WorkoutFetch(R.string.settings_import_workouts_from, SettingsRowAdapter.SettingsRowID.ImportWorkouts),
    WorkoutPush(R.string.settings_export_workouts_to, SettingsRowAdapter.SettingsRowID.ExportWorkouts)
}
