/*
 * Logs one analytics event for the tap on pairing a second next-gen pod from the settings screen.
 */
package com.lordeza.pioneer.settings

import com.lordeza.pioneer.App
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.PairSecondNextGenPodTappedFrom

fun SettingsFragment.settingsRowPairSecondNextGenPodTapped() {
	// The only property attached is the settings screen's id as the tap's source.
	AnalyticsUtil.logEvent(
		App.analytics,
		AnalyticsUtil.Event.PairSecondNextGenPodTapped,
		listOf(
			AnalyticsUtil.EventProperty.PairSecondNextGenPodTappedFrom.id to PairSecondNextGenPodTappedFrom.SETTINGS.analyticId
		)
	)
}
