/*
 * Binds one shoe summary row: a name, a runs line, add and view-all click handlers, and a labeled
 * progress indicator, all optional. setupWith pushes the values into the views found by id and
 * skips any view the layout lacks. The adapter then matches rows by name text with areItemsTheSame
 * and uses areContentsTheSame to decide whether to rebind.
 */
package com.lordeza.pioneer.summary

import android.view.View
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.custom_views.LabeledProgressIndicatorView
import com.lordeza.pioneer.extensions.setLordezaOnClickListener

@Suppress("LongParameterList")
class DefaultShoeItem(
    val name: CharSequence? = null,
    val runsText: CharSequence? = null,
    val fillText: String? = null,
    val totalText: String? = null,
    val fillPercentage: Float? = null,
    @ColorRes val fillColorRes: Int? = null,
    val onAddNewShoe: (() -> Unit)? = null,
    val onViewAllShoesClicked: (() -> Unit)? = null
) :
    DefaultAdapterItem(R.layout.item_default_shoe) {
    override fun setupWith(itemView: View) {
        itemView.findViewById<AppCompatTextView>(R.id.shoeName)?.apply {
            text = name
        }

        itemView.findViewById<AppCompatTextView>(R.id.shoeRuns)?.apply {
            text = runsText
        }

        itemView.findViewById<View>(R.id.addNewShoesButton)?.setLordezaOnClickListener(
            onAddNewShoe
        )

        itemView.findViewById<View>(R.id.viewAllShoes)?.setLordezaOnClickListener(onViewAllShoesClicked)

        itemView.findViewById<LabeledProgressIndicatorView>(R.id.progressIndicatorView)?.apply {
            fillValuePercentage = fillPercentage
            // Falls back to colorBlueLight when no color is given, and null fill and total texts
            // become empty strings.
            fillColorRes = this@DefaultShoeItem.fillColorRes ?: R.color.colorBlueLight
            fillText = this@DefaultShoeItem.fillText ?: ""
            totalText = this@DefaultShoeItem.totalText ?: ""

            // Update view, after views size would be calculated
            post {
                notifyDataChanged()
            }
        }
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // Compares names as plain strings, so a styled and an unstyled name with the same
        // characters count as one item; two nameless items also match.
        return oldItem is DefaultShoeItem && name?.toString() == oldItem.name?.toString()
    }

    /**
     * fillColorRes is not compared, so a change to only the color does not by itself mark the
     * contents as changed.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is DefaultShoeItem
                && oldItem.runsText == runsText
                && oldItem.fillText == fillText
                && oldItem.totalText == totalText
                && oldItem.fillPercentage == fillPercentage
    }
}
