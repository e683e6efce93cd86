/*
 * Wraps a list of workout ids under the JSON key workout_ids.
 */
package com.lordeza.pioneer.network.model

import com.google.gson.annotations.SerializedName

data class EasyRunIds(@SerializedName("workout_ids") val workoutIds: List<Long>)
