package com.lordeza.pioneer.room

import androidx.room.Entity

/**
 * A stored run linked to a calendar event; LordezaDAO.getRunsAssociatedWithEventsList reads it.
 */
@Entity(primaryKeys = ["runSummaryId", "calendarEventId"])
data class RunEventCrossRef(
    val runSummaryId: Long,
    val calendarEventId: Long
)
