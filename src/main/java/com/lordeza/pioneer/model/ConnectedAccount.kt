/*
 * Enumerates the third-party platforms a user can connect, each with its service identifier,
 * display text, supported import and export permissions, and whether it accepts deep links. The
 * companion lookups turn an incoming platform string into an entry. Permissions reach the settings
 * screen through ConnectedAccountPermission.rowID.
 */
package com.lordeza.pioneer.model

import com.lordeza.pioneer.extensions.equalsIgnoreCase

/**
 * supportsDeepLink defaults to false, so among the entries below only COROS and WAHOO set it to
 * true.
 */
enum class ConnectedAccount(
    val platform: String, val text: String, val allowedPermissions: List<ConnectedAccountPermission>, val supportsDeepLink: Boolean = false
) {
    Garmin(
        platform = "garmin",
        text = "Garmin",
        allowedPermissions = listOf(
            ConnectedAccountPermission.ActivityFetch,
            ConnectedAccountPermission.WorkoutPush
        )
    ),
    COROS(
        platform = "coros",
        text = "COROS",
        allowedPermissions = listOf(ConnectedAccountPermission.ActivityFetch),
        supportsDeepLink = true
    ),
    Suunto(
        platform = "suunto-app",
        text = "Suunto",
        allowedPermissions = listOf(ConnectedAccountPermission.ActivityFetch)
    ),
    Polar(
        platform = "polar",
        text = "Polar",
        allowedPermissions = listOf(ConnectedAccountPermission.ActivityFetch)
    ),
    TodaysPlan(
        platform = "todaysplan",
        text = "Today's Plan",
        allowedPermissions = listOf(ConnectedAccountPermission.ActivityPush)
    ),
    Strava(
        platform = "strava",
        text = "Strava",
        allowedPermissions = listOf(ConnectedAccountPermission.ActivityPush)
    ),
    TWOPEAK(
        platform = "2peak",
        text = "2PEAK",
        allowedPermissions = listOf(
            ConnectedAccountPermission.ActivityPush,
            ConnectedAccountPermission.WorkoutFetch
        )
    ),
    FinalSurge(
        platform = "finalsurge",
        text = "Final Surge",
        allowedPermissions = listOf(
            ConnectedAccountPermission.ActivityPush,
            ConnectedAccountPermission.WorkoutFetch
        )
    ),
    TrainingPeaks(
        platform = "trainingpeaks",
        text = "Training Peaks",
        allowedPermissions = listOf(
            ConnectedAccountPermission.ActivityPush,
            ConnectedAccountPermission.WorkoutFetch
        )
    ),
    WAHOO(
        platform = "wahoo",
        text = "Wahoo",
        allowedPermissions = listOf(
            ConnectedAccountPermission.ActivityFetch
        ),
        supportsDeepLink = true
    );

    companion object {
        /**
         * Because the filter requires supportsDeepLink, only COROS or WAHOO can be returned. For
         * example, "wahoo" gives WAHOO, while "garmin" gives null even though Garmin is an entry.
         */
        fun getDeeplinkSupportedConnectedAccount(platform: String) : ConnectedAccount? {
            return entries.firstOrNull { it.supportsDeepLink && platform.equalsIgnoreCase(it.platform) }
        }

        /**
         * Accepts any of three spellings per entry: platform, enum name or display text. For
         * example, "suunto-app" and "Suunto" both give Suunto, and "TodaysPlan" matches by name.
         * Null returns null, and entries are tried in declaration order, so the first match wins.
         */
        fun getConnectedAccountFromServiceId(serviceId: String?) : ConnectedAccount? {
            return entries.firstOrNull { serviceId != null &&
                    (serviceId.equalsIgnoreCase(it.platform) ||
                            serviceId.equalsIgnoreCase(it.name) ||
                            serviceId.equalsIgnoreCase(it.text)) }
        }
    }
}
