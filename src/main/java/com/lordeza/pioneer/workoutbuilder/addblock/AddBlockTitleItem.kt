/*
 * Section header row for the add-block list. It fills the horizontalTitle view with the title, and
 * does nothing if that view is absent from the layout.
 */
package com.lordeza.pioneer.workoutbuilder.addblock

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.lordeza.pioneer.R

data class AddBlockTitleItem(
    val title: String,
    override val layoutRes: Int = R.layout.item_horizontal_title_description
) : AddBlockItem(layoutRes) {
    override fun setupWith(itemView: View, dynamicContext: () -> Context) {
        with(itemView) {
            findViewById<AppCompatTextView>(R.id.horizontalTitle)?.text = title
        }
    }
}
