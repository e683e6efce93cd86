/*
 * Captures List<RaceChoice?>? at runtime so Gson converts elements as RaceChoice.
 */
package com.lordeza.pioneer.util

import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.training_plans.RaceChoice

class WorkoutRaceChoicesFilterTypeToken :
    TypeToken<List<RaceChoice?>?>()
