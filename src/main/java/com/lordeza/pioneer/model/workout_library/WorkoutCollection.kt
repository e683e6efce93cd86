/*
 * Defines the Room row for a workout collection, tied to its library through the libId column. It
 * can also be flattened into an Android Parcel and rebuilt from one. writeToParcel and
 * createFromParcel must handle the same ten fields in the same order, with both enums carried as
 * their names. A change on one side needs the matching change on the other.
 */
package com.lordeza.pioneer.model.workout_library

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.membership.SubscriptionAccessLevel
import com.lordeza.pioneer.model.Source
import com.lordeza.pioneer.room.DatabaseItem

/**
 * Collection of [Workout]s.
 *
 * Belongs to a [WorkoutLibrary] through [libraryId].
 */
@Entity(tableName = "workout_collection_table")
data class WorkoutCollection(
    @PrimaryKey
    val id: String = "",

    var title: String = "",

    val description: String? = null,

    @SerializedName("image_url")
    val imageUrl: String? = null,

    var order: Int = 0,

    @ColumnInfo(name = "libId")
    val libraryId: String? = null,

    val source: Source = Source.USER,

    val accessLevel: SubscriptionAccessLevel = SubscriptionAccessLevel.FULL,

    @SerializedName("how_to_text")
    val tooltipText: String? = null,

    @SerializedName("how_to_url")
    val tooltipLink: String? = null
) : Parcelable, DatabaseItem {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        // This write order is the parcel layout, and createFromParcel reads it back purely by
        // position.
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(imageUrl)
        parcel.writeInt(order)
        parcel.writeString(libraryId)
        // The enums are written as their name strings and restored with valueOf, so renaming a
        // constant breaks parcels that hold the old name.
        parcel.writeString(source.name)
        parcel.writeString(accessLevel.name)
        parcel.writeString(tooltipText)
        parcel.writeString(tooltipLink)
    }

    companion object CREATOR : Parcelable.Creator<WorkoutCollection> {
        override fun createFromParcel(parcel: android.os.Parcel): WorkoutCollection {
            // Reads follow the constructor's argument order, and id and title are asserted
            // non-null. A parcel carrying null in those slots throws here.
            return WorkoutCollection(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                Source.valueOf(parcel.readString()!!),
                SubscriptionAccessLevel.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<WorkoutCollection?> {
            // Returns an empty array of nulls of the requested size.
            return arrayOfNulls(size)
        }
    }
}
