package com.lordeza.pioneer.room

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A lap of a stored run; LordezaDAO.hasAtLeastOneRun reads the runs that have one.
 */
@Entity
data class Lap(
    @PrimaryKey val id: Long,
    val runSummaryId: Long
)
