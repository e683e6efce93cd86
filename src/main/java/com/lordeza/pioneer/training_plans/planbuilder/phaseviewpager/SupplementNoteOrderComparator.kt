/*
 * Sorts exercise items that have a supplement note ahead of those without; two items that both
 * have one, or both lack one, compare equal.
 */
package com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager

import com.lordeza.pioneer.training_plans.planbuilder.exercise.ExerciseItem

import kotlin.comparisons.compareValues

class SupplementNoteOrderComparator<T> : Comparator<ExerciseItem> {
    override fun compare(o1: ExerciseItem, o2: ExerciseItem): Int {
        // A noted item maps to 0 and an unnoted one to 1, so the noted item sorts first.
        val note1 = if(o1.supplement.note != null) 0 else 1
        val note2 = if(o2.supplement.note == null) 1 else 0
        return compareValues(note1, note2)
    }
}
