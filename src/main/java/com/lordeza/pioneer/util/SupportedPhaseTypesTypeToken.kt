/*
 * Captures Map<String?, PhaseType?>? so Gson builds PhaseType values keyed by string.
 */
package com.lordeza.pioneer.util

import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.network.model.PhaseType

class SupportedPhaseTypesTypeToken : TypeToken<Map<String?, PhaseType?>?>()
