package com.lordeza.pioneer.workout_lib

/** Helper class for storing sort by data. **/
data class SortBy(val sortByOption: SortByOption, val order: SortingOrder) {

    companion object {
        /** The starting sort, under which a library's collections keep the order the user gave them. */
        val ORDER = SortBy(SortByOption.TITLE, SortingOrder.ASCENDING)
    }

    /** Helper method for flipping ascending to descending and vice versa. **/
    fun getCorrectSortBy(sortingOption: SortByOption?): SortBy? {
        // Null gives null; otherwise the given option with the order flipped, e.g. (X, ASCENDING)
        // with Y gives (Y, DESCENDING).
        return sortingOption?.let {
            SortBy(
                it , when(order) {
                SortingOrder.ASCENDING -> SortingOrder.DESCENDING
                SortingOrder.DESCENDING -> SortingOrder.ASCENDING
            } )
        }
    }
}
