/*
 * Captures Pair<Long?, Int?>? so Gson reads first as Long, second as Int.
 */
package com.lordeza.pioneer.util

import com.google.gson.reflect.TypeToken
import kotlin.Pair

class LastWidgetBatteryUpdateTypeToken :
    TypeToken<Pair<Long?, Int?>?>()
