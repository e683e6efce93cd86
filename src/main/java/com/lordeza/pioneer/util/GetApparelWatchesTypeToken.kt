/*
 * Captures List<ApparelWatch?>? so Gson can rebuild each element as ApparelWatch.
 */
package com.lordeza.pioneer.util

import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.model.ApparelWatch

class GetApparelWatchesTypeToken : TypeToken<List<ApparelWatch?>?>()
