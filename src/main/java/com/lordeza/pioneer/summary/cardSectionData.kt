/*
 * Wraps the user feature access and closed card flags, either of which may be null, into a
 * CardSectionData.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.model.UserFeatureAccess

internal inline fun cardSectionData(
    sharedPrefsUserAccess: UserFeatureAccess?,
    closedCardMap: Map<SummaryTabClosableCard, Boolean>?
) = SummaryFragment.CardSectionData(sharedPrefsUserAccess, closedCardMap)
