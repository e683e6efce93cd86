/*
 * Logs one analytics event for a tap on pod detail info from the settings screen.
 */
package com.lordeza.pioneer.settings

import com.lordeza.pioneer.App
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.TapToPodDetailInfoFrom

fun SettingsFragment.settingsRowTapToPodDetailInfo() {
	// Two properties are sent: a fixed true for going to the duo view, and the settings screen's
	// id as the source.
	AnalyticsUtil.logEvent(
		App.analytics,
		AnalyticsUtil.Event.PodDetailInfoTapped,
		listOf(
			AnalyticsUtil.EventProperty.PodDetailInfoTappedGoingToDuoView.id to true,
			AnalyticsUtil.EventProperty.PodDetailInfoTappedFrom.id to TapToPodDetailInfoFrom.SETTINGS.analyticId
		)
	)
}
