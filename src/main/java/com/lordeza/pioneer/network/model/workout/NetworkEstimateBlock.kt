/*
 * Carries one block of a workout estimate (stress, per-zone intensity values, duration and
 * distance) and lets it travel in a Parcel. Each nullable field is written as a flag, 1 if present
 * or 0 if null, followed by its value. createFromParcel must read fields in the same order
 * writeToParcel writes them: stress, zones, duration, distance.
 */
package com.lordeza.pioneer.network.model.workout

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.model.activity.Intensity

data class NetworkEstimateBlock(
    var stress: Double? = null,
    @SerializedName("intensity_zones") val intensityZones: List<Int>? = Intensity.values().map { 0 },
    var duration: Double? = null,
    var distance: Double? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        stress?.let {
            dest.writeInt(1)
            dest.writeDouble(it)
        } ?: run { dest.writeInt(0) }

        intensityZones?.let { intensityZones ->
            dest.writeInt(1)

            // The length goes before the entries so the reader knows how many ints follow; an
            // empty list writes flag 1 and count 0, and reads back as an empty list, not null.
            dest.writeInt(intensityZones.count())
            intensityZones.forEach {
                dest.writeInt(it)
            }
        } ?: run { dest.writeInt(0) }

        duration?.let {
            dest.writeInt(1)
            dest.writeDouble(it)
        } ?: run { dest.writeInt(0) }

        distance?.let {
            dest.writeInt(1)
            dest.writeDouble(it)
        } ?: run { dest.writeInt(0) }
    }

    companion object CREATOR : Parcelable.Creator<NetworkEstimateBlock> {
        override fun createFromParcel(source: Parcel): NetworkEstimateBlock {
            var stress: Double? = null
            var intensityZones: List<Int>? = null
            var duration: Double? = null
            var distance: Double? = null

            if (source.readInt() != 0) {
                stress = source.readDouble()
            }

            if (source.readInt() != 0) {
                val count = source.readInt()
                intensityZones = ArrayList<Int>(count)
                (0 until count).forEach { _ ->
                    intensityZones.add(source.readInt())
                }
            }

            if (source.readInt() != 0) {
                duration = source.readDouble()
            }

            if (source.readInt() != 0) {
                distance = source.readDouble()
            }

            // A zone flag of 0 passes an explicit null here, so the zero-filled constructor
            // default is not applied.
            return NetworkEstimateBlock(stress = stress, intensityZones = intensityZones, duration = duration, distance = distance)
        }

        override fun newArray(size: Int): Array<NetworkEstimateBlock?> {
            return arrayOfNulls(size)
        }
    }
}
