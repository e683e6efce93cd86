/*
 * Holds one workout slot of a training plan (day, order, stress, per-zone intensity, duration,
 * distance and several identifiers) and makes it Parcelable. writeToParcel flattens the fields in
 * a fixed order, and CREATOR.createFromParcel reads them back in exactly that order, so any field
 * that is added, removed or reordered must change both methods together.
 */
package com.lordeza.pioneer.model.trainingplan

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.model.activity.Intensity

@Keep
data class TrainingPlanWorkoutInfo(
    var id: Long = -1L,
    var order: Int = 0,
    var day: Int,
    var stress: Double? = null,
    // One zero per intensity zone by default
    @SerializedName("intensity_zones")
    val intensityZones: List<Int>? = Intensity.values().map { 0 },
    var duration: Int? = null,
    var distance: Double? = null,
    @SerializedName("activity_id")
    val activityId: String? = null,
    @SerializedName("workout_key")
    var workoutKey: String? = null,
    val deleted: Boolean = false,
    val trainingPlanId: String? = null
) : Parcelable {
    // Zero means the parcel carries no file descriptors or other special objects.
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeInt(order)
        dest.writeInt(day)
        // Nullable values are preceded by a presence flag
        val stress = stress
        if (stress == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(stress)
        }
        // A list is written as flag, size, then each element: listOf(3, 0, 5) becomes 1, 3, 3, 0,
        // 5, and null becomes a single 0.
        if (intensityZones == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(intensityZones.size)
            intensityZones.forEach {
                dest.writeInt(it)
            }
        }
        val duration = duration
        if (duration == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(duration)
        }
        val distance = distance
        if (distance == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(distance)
        }
        // Strings need no presence flag because writeString and readString carry null themselves.
        dest.writeString(activityId)
        dest.writeString(workoutKey)
        // Sent as 1 or 0, and any non-zero value reads back as true.
        dest.writeInt(if (deleted) 1 else 0)
        dest.writeString(trainingPlanId)

    }

    companion object CREATOR : Parcelable.Creator<TrainingPlanWorkoutInfo> {
        override fun createFromParcel(parcel: Parcel): TrainingPlanWorkoutInfo {
            val id = parcel.readLong()
            val order = parcel.readInt()
            val day = parcel.readInt()
            // Reading the flag first decides whether the following value is in the parcel at all,
            // so each read has to follow the write order.
            val stress = if (parcel.readInt() == 0) null else parcel.readDouble()
            val intensityZones = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                (0 until size).map {
                    parcel.readInt()
                }
            }
            val duration = if (parcel.readInt() == 0) null else parcel.readInt()
            val distance = if (parcel.readInt() == 0) null else parcel.readDouble()
            val activityId = parcel.readString()
            val workoutKey = parcel.readString()
            val deleted = parcel.readInt() != 0
            val trainingPlanId = parcel.readString()
            return TrainingPlanWorkoutInfo(
                id,
                order,
                day,
                stress,
                intensityZones,
                duration,
                distance,
                activityId,
                workoutKey,
                deleted,
                trainingPlanId
            )
        }

        /**
         * Lets Android allocate typed arrays of this class, with every slot starting as null.
         */
        override fun newArray(size: Int): Array<TrainingPlanWorkoutInfo?> {
            return arrayOfNulls(size)
        }

    }
}
