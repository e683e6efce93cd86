package com.lordeza.pioneer.calendar

import android.os.Parcel
import android.os.Parcelable

import com.lordeza.pioneer.model.DayCellDisplayMode


import org.threeten.bp.LocalDate

/**
 * Date selection info for choosing a day in the calendar
 * @param cellDisplayMode controls how the day cells are displayed
 * @param mode selection mode
 */
data class ChooseDayInfo(var startDate: LocalDate, var endDate: LocalDate, val currentVisibleDate: LocalDate, var cellDisplayMode: DayCellDisplayMode = DayCellDisplayMode.Default, val mode: Int = ChooseDayFragment.MODE_CHOOSE_DATE) : Parcelable {
    companion object {
        /** Default CREATOR to allow reading from a parcel. Automagically used by Android for the Parcelable interface */
        @JvmField
        val CREATOR = object : Parcelable.Creator<ChooseDayInfo> {
            override fun createFromParcel(parcel: Parcel): ChooseDayInfo {
                // Reads must match the write order in writeToParcel exactly. An unknown or null
                // display-mode name throws rather than falling back to Default.
                return ChooseDayInfo(parcel.readSerializable() as LocalDate, parcel.readSerializable() as LocalDate, parcel.readSerializable() as LocalDate, DayCellDisplayMode.valueOf(parcel.readString()!!), parcel.readInt())
            }

            override fun newArray(size: Int): Array<ChooseDayInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write ChooseDayInfo vars to the parcel
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This field order is what createFromParcel reads back, so a new field must go at the same
        // position in both.
        dest.apply {
            writeSerializable(startDate)
            writeSerializable(endDate)
            writeSerializable(currentVisibleDate)
            // Written by name, so reordering DayCellDisplayMode constants is harmless, but
            // renaming one makes parcels holding the old name unreadable.
            writeString(cellDisplayMode.name)
            writeInt(mode)
        }
    }
}
