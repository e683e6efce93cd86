/*
 * Captures List<Apparel?>? so Gson builds Apparel elements, not maps.
 */
package com.lordeza.pioneer.util

import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.model.Apparel

class GetApparelTypeToken : TypeToken<List<Apparel?>?>()
