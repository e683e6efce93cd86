/*
 * Captures List<String?>? as a runtime type for Gson list conversion.
 */
package com.lordeza.pioneer.util

import com.google.gson.reflect.TypeToken

class WorkoutFilterCollectionsTypeToken :
    TypeToken<List<String?>?>()
