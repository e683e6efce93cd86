/*
 * Base for rows in the add-block list, each with its own layout.
 */
package com.lordeza.pioneer.workoutbuilder.addblock

import android.content.Context
import android.view.View

abstract class AddBlockItem(open val layoutRes: Int) {
    abstract fun setupWith(itemView: View, dynamicContext: () -> Context)
}
