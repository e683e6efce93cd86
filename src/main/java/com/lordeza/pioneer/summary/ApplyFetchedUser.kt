/*
 * Applies a fetched user's language through the view model, then asks the main activity for its CP
 * run check.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.model.User

internal fun SummaryFragment.applyUserInfo(user: User) {
    // Skips all of this once the fragment is detached.
    activity?.let { activity ->
        summaryFragmentViewModel.handleLanguage(user, activity)
        (activity as? MainActivity)?.launchSingleCPRunErrorIfRequired()
    }
}
