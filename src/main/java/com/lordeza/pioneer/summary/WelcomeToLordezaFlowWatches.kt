/*
 * Returns a copy of the state whose hasRegisteredWatches is true when the list holds at least one
 * watch and false when it is empty.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.model.UserWatchDb

internal fun WelcomeToLordezaState.welcomeToLordezaWatches(userWatches: List<UserWatchDb>) =
    copy(
        hasRegisteredWatches = userWatches.isNotEmpty()
    )
