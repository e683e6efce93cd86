package com.lordeza.pioneer.room

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A stored run already paired with a workout; LordezaDAO.getUnpairedRunsForSource leaves these out.
 */
@Entity
data class RunPairingCrossRef(
    @PrimaryKey val id: Long,
    val runSummaryID: Long
)
