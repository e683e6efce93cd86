package com.lordeza.pioneer.workout_lib

/** Helper class for storing sort by data. **/
data class SortBy(val sortByOption: SortByOption, val order: SortingOrder) {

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
