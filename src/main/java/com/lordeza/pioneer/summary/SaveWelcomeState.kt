/*
 * Persists the given first-run welcome state by handing it directly to
 * FuelUtil.updateWelcomeState.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.network.model.WelcomeToLordezaFirstRun
import com.lordeza.pioneer.util.FuelUtil

private suspend fun saveWelcomeState(state: WelcomeToLordezaFirstRun) {
    FuelUtil.updateWelcomeState(state)
}
