/*
 * Holds optional callbacks: finishedDragging takes two Ints, mayNeedRefresh takes none.
 */
package com.lordeza.pioneer.base.adapter

interface ItemTouchHelperKnowWhenDrop {
    var finishedDragging: ((Int, Int) -> Unit)?
    var mayNeedRefresh: (() -> Unit)?
}
