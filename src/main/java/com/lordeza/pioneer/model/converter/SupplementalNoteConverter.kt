/*
 * Stores a whole SupplementalNote in one Room text column as JSON, encoding and decoding it with
 * the Gson on App.instance.
 */
package com.lordeza.pioneer.model.converter

import androidx.room.TypeConverter
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.trainingplan.SupplementalNote

class SupplementalNoteConverter {
    @TypeConverter
    fun fromSupplementalNoteToString(note: SupplementalNote?): String? {
        return note?.let {
            App.instance.gson.toJson(it)
        }
    }

    @TypeConverter
    fun fromStringToSupplementalNote(value: String?): SupplementalNote? {
        // A null column skips Gson entirely and yields null.
        return value?.let {
            App.instance.gson.fromJson(it, SupplementalNote::class.java)
        }
    }
}
