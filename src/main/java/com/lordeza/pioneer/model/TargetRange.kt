package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName

/**
 *  Provides a Range<Double> object and Key names for JSON deserialization of a range of values with a defined minimum and maximum
 */
data class TargetRange(
    @SerializedName("target")
    val target: Double,
    /** Minimum value - This should be the lowest acceptable value for the target value. */
    @SerializedName("min")
    val min: Double,
    /** Maximum value - This should be the highest acceptable value for the target value. */
    @SerializedName("max")
    val max: Double
) {
    /**
     *  Accessor to return a Closed Range of the provided minimum and maximum
     */
    val range : ClosedFloatingPointRange<Double> get() {
        // If min is greater than max the range is empty, so contains() is false for every value,
        // including target.
        return min..max
    }
}
