package com.lordeza.pioneer.model.trainingplan

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.calendar.CalendarItem
import com.lordeza.pioneer.extensions.equalsIgnoreCase
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.util.DateUtil
import org.threeten.bp.LocalDateTime

/**
 * Supplemental Training object used for training plans and calendar views.
 */
@Entity(tableName = "SupplementalInfo")
data class SupplementalInfo(
    var exercise: Exercise? = null,
    var note: SupplementalNote? = null,
    var day: Int? = null,
    var deleted: Boolean = false,
    var date: LocalDateTime? = null,
    var completed: Boolean? = null,

    /* index of items, not serialized */
    @Transient
    var index: Int? = null,

    @PrimaryKey
    var id: Long? = null,
    var source: String? = null,
    @SerializedName("source_id")
    var sourceId: String? = null
) : CalendarItem() {

    /**
     * Creates a new copy used in a Training Plan representation, will automatically do the correct
     * day calculation if a [hardCodedDay] is not supplied.
     *
     * @param dayShift can be negative or positive, it will shift the copy a certain number of days.
     */
    fun createNewCopy(dayShift: Int? = 0, hardCodedDay: Int? = null): SupplementalInfo {
        // Copied separately because the data-class copy below is shallow and would otherwise share
        // these objects with the original.
        val copyExercise = exercise?.copy()
        val copyNote = note?.copy()

        val actualDayToShiftWith = when (hardCodedDay) {
            // A null day stays null and a null shift counts as zero, e.g. day 3 with shift -2
            // gives day 1.
            null -> day?.plus(dayShift ?: 0)
            // hardcoded day overrides any shift that is passed in
            else -> hardCodedDay
        }

        return copy(exercise = copyExercise, note = copyNote, day = actualDayToShiftWith)
    }

    /**
     * Throws NullPointerException when date is null, as getItemId does when id is null.
     */
    override val itemTimestamp get() = DateUtil.localDateTimeToTimestamp(date!!)

    override val itemId get() = id!!

    override val itemItemType: Type get() = Type.Supplement

    /**
     * Edits and deletions are allowed only for items that have an id, come from the "lordeza"
     * source and carry a non-blank source id.
     */
    fun isEditableOrDeletable(): Boolean {
        return id != null &&
                source?.equalsIgnoreCase("lordeza") == true &&
                sourceId.isNotNullOrBlank()
    }
}
