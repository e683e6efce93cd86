/*
 * A dialog button listener that does nothing, so the dialog just closes when it is pressed.
 */
package com.lordeza.pioneer.training_plans

import android.content.DialogInterface

internal object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface, p1: Int) {
    }
}
