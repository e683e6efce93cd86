/*
 * Defines the apparel kinds, each read by Gson from its own lowercase hyphenated JSON string.
 */
package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName

enum class ApparelType {
    /**
     * Gson reads an unlisted string as null, which fits ApparelModel's nullable type.
     */
    @SerializedName("shoe")
    SHOE,

    @SerializedName("running-shoe")
    RUNNING_SHOE,

    @SerializedName("running-spike")
    RUNNING_SPIKE
}
