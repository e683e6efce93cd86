/*
 * Sorts exercise items on one key: a present supplement note maps to 0 and an absent one to 1.
 */
package com.lordeza.pioneer.analysis.currentplan

import com.lordeza.pioneer.training_plans.planbuilder.exercise.ExerciseItem

// Items whose supplement has a note come first
class ExerciseItemSupplementNoteComparator : Comparator<ExerciseItem> {
    override fun compare(o1: ExerciseItem, o2: ExerciseItem): Int {
        val valNotNull = if (o1.supplement.note != null) 0 else 1
        val valNotNull2 = if (o2.supplement.note != null) 0 else 1
        // Two items that both have notes, or both lack them, compare as equal.
        return valNotNull.compareTo(valNotNull2)
    }
}
