/*
 * Stores a plan library as a Room row in the PlanLibrary table keyed by id, and implements
 * Parcelable by hand so it can be passed in a Parcel. writeToParcel and createFromParcel must keep
 * the same field order, because the parcel holds values without names.
 */
package com.lordeza.pioneer.model.trainingplan

import androidx.room.Entity
import androidx.room.PrimaryKey
import android.os.Parcel
import android.os.Parcelable
import com.lordeza.pioneer.room.DatabaseItem

@Entity(tableName = "PlanLibrary")
data class PlanLibrary(
        @PrimaryKey
        val id: String,
        val title: String,
        val order: Int,
        val system: Boolean,
        val description: String? = null,
        val tags: List<String>? = null,
        val imageUrl: String? = null,
        val parentLibraryId: String? = null
) : DatabaseItem, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeInt(order)
        // system goes in as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (system) 1 else 0)
        parcel.writeString(description)
        parcel.writeStringList(tags)
        parcel.writeString(imageUrl)
        parcel.writeString(parentLibraryId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlanLibrary> {
        override fun createFromParcel(parcel: Parcel): PlanLibrary {
            // id and title are non-null, so the !! throws if the parcel held null for either of
            // them.
            return PlanLibrary(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.createStringArrayList(),
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<PlanLibrary?> {
            return arrayOfNulls(size)
        }
    }
}
