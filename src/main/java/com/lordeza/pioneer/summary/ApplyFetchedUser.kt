package com.lordeza.pioneer.summary

import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.model.User

private fun SummaryFragment.applyFetchedUser(user: User) {
    // Does nothing when the fragment is detached, because activity is null.
    activity?.let { activity ->
        summaryFragmentViewModel.handleLanguage(user, activity)
        (activity as? MainActivity)?.launchSingleCPRunErrorIfRequired()
    }
}
