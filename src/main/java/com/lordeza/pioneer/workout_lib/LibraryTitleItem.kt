/*
 * A list row that shows a title, an optional leading icon and an optional tappable trailing text,
 * drawn from a shared layout. setupWith finds each view by id and tolerates any that are missing,
 * since every lookup is null-safe. RecyclerView-style diffing treats two rows as the same item
 * when their ids match. It treats their contents as equal when background color and title text
 * match.
 */
package com.lordeza.pioneer.workout_lib

import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

data class LibraryTitleItem(
        val titleString: CharSequence,
        val startDrawable: Drawable? = null,
        val endStringText: String? = null,
        val backgroundColor: Int = ColorUtil.getColor(R.color.colorTransparent),
        val id: String,
        val item: Any? = null,
        val paddingHorizontal: Int? = null,
        val onEndTextClicked: (() -> Unit)? = null
) : DefaultAdapterItem(
        layoutRes = R.layout.view_horizontal_title_description
) {

    override fun setupWith(itemView: View) {
        val mainContainer = itemView.findViewById<View>(R.id.mainContainer)
        // Keeps the current left and right padding, sets the top to marginHalf and clears the
        // bottom to 0.
        mainContainer?.setPadding(mainContainer.paddingLeft, DrawUtil.marginHalf, mainContainer.paddingRight, 0)
        itemView.setBackgroundColor(backgroundColor)

        val horizontalViewTitle = itemView.findViewById<AppCompatTextView>(R.id.horizontalViewTitle)
        val endIconView = itemView.findViewById<AppCompatTextView>(R.id.endIconView)
        horizontalViewTitle?.text = titleString
        // A null text becomes empty, and blank text hides the view; for example, "  " is set but
        // hidden.
        endIconView?.text = endStringText ?: ""
        endIconView?.visibleIf(!endStringText.isNullOrBlank())

        // Horizontal padding on viewContainer changes only when a value is given; otherwise the
        // layout's own padding stays.
        paddingHorizontal?.let { padding ->
            val viewContainer = itemView.findViewById<View>(R.id.viewContainer)
            viewContainer?.setPadding(padding, viewContainer.paddingTop, padding, viewContainer.paddingBottom)
        }

        horizontalViewTitle?.compoundDrawablePadding = App.instance.resources.getDimensionPixelSize(R.dimen.margin_quarter)
        // Passing a null start drawable clears any icon left on a recycled view.
        horizontalViewTitle?.setCompoundDrawablesWithIntrinsicBounds(startDrawable, null, null, null)

        endIconView?.setLordezaOnClickListener(onEndTextClicked)


        // Resolves the theme's selectableItemBackground to a resource id so the trailing text
        // shows touch feedback.
        val outValue = TypedValue()
        App.instance.theme.resolveAttribute(
                android.R.attr.selectableItemBackground,
                outValue,
                true
        )
        endIconView?.setBackgroundResource(outValue.resourceId)

    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem) = oldItem is LibraryTitleItem &&
            oldItem.id == this.id

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // Titles compare by toString, so CharSequences with different spans but the same
        // characters count as equal.
        return oldItem is LibraryTitleItem &&
                oldItem.backgroundColor == this.backgroundColor &&
                oldItem.titleString.toString() == this.titleString.toString()
    }
}
