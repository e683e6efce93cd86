/*
 * Describes bands of an RSB score, each with texts, a half-open value range and a color, and maps
 * a score to its band. getCategories builds six bands from localized strings in a fixed order
 * whose ranges join end to end from -45 to 45. rsbToCategory rebuilds that list on every call and
 * scans it in order, so the two must keep the same order and ranges.
 */
package com.lordeza.pioneer.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.R
import java.io.Serializable

/**
 * Fields are mutable and default to empty or zero so Gson can fill them by their serialized names;
 * colorID holds a color resource id, not a color value.
 */
data class RSBCategory(
        @SerializedName("title")
        var title: String = "",

        @SerializedName("description")
        var description: String = "",

        @SerializedName("youDescription")
        var youDescription: String = "",

        @SerializedName("minValue")
        var minValue: Float = 0.0f,

        @SerializedName("maxValue")
        var maxValue: Float = 0.0f,

        @SerializedName("colorID")
        var colorID: Int = 0

) : Serializable {
    companion object {
        fun getCategories(context: Context): List<RSBCategory> {
            val categories = arrayOfNulls<RSBCategory>(6)
            categories[0] = RSBCategory(context.getString(R.string.rsb_overreaching_title),
                    context.getString(R.string.rsb_overreaching_description),
                    context.getString(R.string.rsb_overreaching_description_you),
                    -45.0f, -40.0f, R.color.colorPurple)
            categories[1] = RSBCategory(context.getString(R.string.rsb_cautionary_title),
                    context.getString(R.string.rsb_cautionary_description),
                    context.getString(R.string.rsb_cautionary_description_you),
                    -40.0f, -25.0f, R.color.colorPurpleLight)
            // This band's youDescription comes from the shared default string rather than a
            // band-specific one.
            categories[2] = RSBCategory(context.getString(R.string.rsb_productive_title),
                    context.getString(R.string.rsb_productive_description),
                    context.getString(R.string.rsb_default_description),
                    -25.0f, -10.0f, R.color.colorBlue)
            categories[3] = RSBCategory(context.getString(R.string.rsb_maintenance_title),
                    context.getString(R.string.rsb_maintenance_description),
                    context.getString(R.string.rsb_maintenance_description_you),
                    -10.0f, 5.0f, R.color.colorTeal)
            categories[4] = RSBCategory(context.getString(R.string.rsb_performance_title),
                    context.getString(R.string.rsb_performance_description),
                    context.getString(R.string.rsb_performance_description_you),
                    5.0f, 25.0f, R.color.colorTealDark)
            // The last band reuses its description as its youDescription.
            categories[5] = RSBCategory(context.getString(R.string.rsb_NA_title),
                    context.getString(R.string.rsb_NA_description),
                    context.getString(R.string.rsb_NA_description),
                    25.0f, 45.0f, R.color.colorGray)

            // All six slots are set above, so filterNotNull yields a non-null list of six in index
            // order.
            return categories.filterNotNull()
        }

        // Values below the first range or above the last one fall into the edge categories.
        fun rsbToCategory(rsb: Int, context: Context): RSBCategory {
            val categories = getCategories(context)
            // Each range includes its min and excludes its max, so a boundary score goes to the
            // upper band: -30 fails band 0 (-45 to -40) and matches band 1 (-40 to -25), -40 also
            // lands in band 1, and 25 lands in the last band.
            categories.forEachIndexed { index, rsbCategory ->
                when {
                    (index == 0 && rsb < rsbCategory.maxValue) -> return categories[index]
                    (rsb >= rsbCategory.minValue && rsb < rsbCategory.maxValue) -> return categories[index]
                    (index == categories.lastIndex && rsb >= rsbCategory.minValue) -> return categories[index]
                }
            }
            return categories[0]
        }
    }
}
