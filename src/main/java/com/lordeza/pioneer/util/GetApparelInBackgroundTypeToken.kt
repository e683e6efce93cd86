/*
 * Captures List<Apparel?>?, the same type as GetApparelTypeToken, for Gson.
 */
package com.lordeza.pioneer.util

import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.model.Apparel

class GetApparelInBackgroundTypeToken : TypeToken<List<Apparel?>?>()
