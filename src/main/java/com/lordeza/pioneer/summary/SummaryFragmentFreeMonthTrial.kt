/*
 * If the free-month trial flag is enabled, picks a new random index on the fragment, then posts a
 * fresh UUID to updatedGetStarted.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.FeatureFlag
import java.util.UUID

internal class SummaryFragmentFreeMonthTrial(private val fragment: SummaryFragment) {
    suspend operator fun invoke(it: UUID?) {
        if (FeatureFlag.FREE_MONTH_MEMBERSHIP_TRIAL.isEnabled) {
            fragment.freeMonthMembershipRandomIndex =
                fragment.getRandomFreeMonthMembershipIndex()
            fragment.lordezaViewModel.updatedGetStarted.value =
                UUID.randomUUID()
        }
    }
}
