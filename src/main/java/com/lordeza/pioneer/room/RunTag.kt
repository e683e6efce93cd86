package com.lordeza.pioneer.room

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A tag given to a stored run; LordezaDAO.fetchAllRunTags reads the tags in use.
 */
@Entity(tableName = "run_tag")
data class RunTag(
    @PrimaryKey val id: Long,
    val tag: String
)
