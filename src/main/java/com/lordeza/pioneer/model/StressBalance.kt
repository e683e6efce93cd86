/*
 * Room row of nullable fitness, fatigue and form values, keyed by the timestamp stored in column
 * timestampUTC.
 */
package com.lordeza.pioneer.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "StressBalance")
data class StressBalance(
    val fitness: Double?,
    val fatigue: Double?,
    val form: Double?,
    @PrimaryKey
    @ColumnInfo(name = "timestampUTC")
    val date: Long) {
}
