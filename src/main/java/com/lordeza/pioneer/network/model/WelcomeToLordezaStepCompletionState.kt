/*
 * Three step states, which Gson maps to and from the lowercase strings named in each annotation.
 */
package com.lordeza.pioneer.network.model

import com.google.gson.annotations.SerializedName

enum class WelcomeToLordezaStepCompletionState {
    @SerializedName("incomplete") INCOMPLETE,
    @SerializedName("complete") COMPLETE,
    @SerializedName("skipped") SKIPPED
}
