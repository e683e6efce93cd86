/*
 * Defines the Room row for a workout library, along with its Parcel form. The write and read sides
 * must keep the same four fields in the same order, with source first.
 */
package com.lordeza.pioneer.model.workout_library

import androidx.room.Entity
import androidx.room.PrimaryKey
import android.os.Parcelable
import com.lordeza.pioneer.membership.SubscriptionAccessLevel
import com.lordeza.pioneer.model.Source
import com.lordeza.pioneer.room.DatabaseItem

/**
 * Collection of [WorkoutCollection]s.
 */
@Entity(tableName = "workout_library_table")
data class WorkoutLibrary(
    val source: Source = Source.USER,

    @PrimaryKey
    val id: String = "",

    var title: String = "",

    val accessLevel: SubscriptionAccessLevel = SubscriptionAccessLevel.FULL
) : DatabaseItem, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        // Source is written first because createFromParcel reads positionally into a constructor
        // whose first parameter is source.
        parcel.writeString(source.name)
        parcel.writeString(id)
        parcel.writeString(title)
        // Access level is written by name and restored with valueOf, which throws if that name no
        // longer exists.
        parcel.writeString(accessLevel.name)
    }

    companion object CREATOR : Parcelable.Creator<WorkoutLibrary> {
        override fun createFromParcel(parcel: android.os.Parcel): WorkoutLibrary {
            // All four reads are asserted non-null, so a missing value throws rather than falling
            // back to the constructor defaults.
            return WorkoutLibrary(
                Source.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                parcel.readString()!!,
                SubscriptionAccessLevel.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<WorkoutLibrary?> {
            return arrayOfNulls(size)
        }
    }
}
