package com.lordeza.pioneer.post_run

/**
 * Where a tile is inserted in the tile list.
 */
enum class TilePlaceToAdd {
    // during creation of recycler view
    FRONT,
    // when a tile is dragged out of screen, it goes to end of list
    LAST
}
