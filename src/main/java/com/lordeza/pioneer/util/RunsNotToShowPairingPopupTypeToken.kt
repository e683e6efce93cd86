/*
 * Captures Set<Long?>? so Gson reads elements as Long instead of Double.
 */
package com.lordeza.pioneer.util

import com.google.gson.reflect.TypeToken

class RunsNotToShowPairingPopupTypeToken : TypeToken<Set<Long?>?>()
