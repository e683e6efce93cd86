/*
 * Returns a copy of the state with firstLoginSyncDone set to the given flag; all other fields keep
 * their values.
 */
package com.lordeza.pioneer.summary

internal fun WelcomeToLordezaState.welcomeToLordezaExpanded(isExpanded: Boolean) =
    copy(
        firstLoginSyncDone = isExpanded
    )
