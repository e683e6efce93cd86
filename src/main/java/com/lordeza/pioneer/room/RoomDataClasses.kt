/*
 * Compares two UserEventDetail lists position by position on id, user event, event and course, so
 * the same items in a different order count as unequal.
 */
package com.lordeza.pioneer.room

fun List<UserEventDetail>.contentsEqual(otherList: List<UserEventDetail>): Boolean {
    // zip stops at the shorter list, so without this check a prefix would compare as equal.
    if (this.size != otherList.size) return false

    val contentsEqual = zip(otherList).all { pair ->
        pair.first.id == pair.second.id &&
                pair.first.userEvent == pair.second.userEvent &&
                pair.first.eventAndCourse.event == pair.second.eventAndCourse.event &&
                pair.first.eventAndCourse.course == pair.second.eventAndCourse.course
    }

    return contentsEqual
}
