/*
 * Computes missing race power calculations in parallel and caches each result in the view model's
 * powerCalculations map. When any work was launched, it notifies listeners through both a LiveData
 * and a StateFlow.
 */
package com.lordeza.pioneer.room

import com.lordeza.pioneer.util.FuelUtil
import java.util.UUID
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * For a HashSet of PowerCalculationParameters, see if any of those need to be calculated and if so, run the calculations.
 */
internal suspend fun LordezaViewModel.calculateRacePowers(eventParametersToCalculate: HashSet<FuelUtil.PowerCalculationParameters>) {
    // Skips parameters that are already cached or already being calculated by another call.
    val parametersToCalculate = eventParametersToCalculate.filter { !powerCalculations.containsKey(it) && !powerBeingCalculated.contains(it) }

    coroutineScope {
        val deferRes = parametersToCalculate.map { parameters ->
            async {
                powerBeingCalculated.add(parameters)

                val (powerCalculation, _) = FuelUtil.getPowerCalculation(parameters)

                powerCalculation?.let { calc ->
                    powerCalculations[parameters] = calc
                    powerBeingCalculated.remove(parameters)
                }
            }
        }

        // There is one result per launched job, so the list is non-empty whenever any parameter
        // was launched, even if every calculation returned null.
        val results = deferRes.awaitAll()
        if (results.isNotEmpty()) {
            eventPowerCalculationCacheUpdated.postValue(Unit)
            // A fresh random UUID gives the StateFlow a value that differs from the last one,
            // because StateFlow does not emit a value equal to its current one.
            eventPowerCalculationCacheUpdatedStateFlow.value = UUID.randomUUID()
        }
    }
}
