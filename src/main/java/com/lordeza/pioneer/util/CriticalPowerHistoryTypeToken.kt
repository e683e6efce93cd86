/*
 * Captures List<CriticalPowerHistoricalPoint?>? at runtime so Gson deserializes typed list
 * elements.
 */
package com.lordeza.pioneer.util

import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.model.CriticalPowerHistoricalPoint

class CriticalPowerHistoryTypeToken :
    TypeToken<List<CriticalPowerHistoricalPoint?>?>()
