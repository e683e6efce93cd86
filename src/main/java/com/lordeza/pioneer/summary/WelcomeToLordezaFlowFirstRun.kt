/*
 * Returns a copy of the state holding the given first-run data; passing null replaces any earlier
 * value with null.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.network.model.WelcomeToLordezaFirstRun

internal fun WelcomeToLordezaState.welcomeToLordezaFirstRun(firstRun: WelcomeToLordezaFirstRun?) =
    copy(
        welcomeToLordezaFirstRun = firstRun
    )
