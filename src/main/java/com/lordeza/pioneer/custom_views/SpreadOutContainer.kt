/*
 * Shows up to four title-description-icon items in fixed slots of an inflated layout and hides any
 * slot that has no item. updateWithItems binds each slot through updateViewWithItem and can
 * optionally set all four slots to width 0.
 */
package com.lordeza.pioneer.custom_views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import com.lordeza.pioneer.base.adapter.reusable.TitleDescIconItem
import com.lordeza.pioneer.databinding.ViewSpreadOutVerticalTitleDescriptionBinding
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.visibleIf

class SpreadOutContainer(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs, 0) {
    private val viewSpreadOutVerticalTitleDescriptionBinding: ViewSpreadOutVerticalTitleDescriptionBinding =
            ViewSpreadOutVerticalTitleDescriptionBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Slot i takes list[i]. Items past the fourth are ignored, and a shorter list hides the slots
     * it leaves empty.
     */
    fun updateWithItems(list: List<TitleDescIconItem>, forceSameWidth: Boolean = false) {
        updateViewWithItem(viewSpreadOutVerticalTitleDescriptionBinding.include1.verticalTitleContainer, list.getSafe(0))
        updateViewWithItem(viewSpreadOutVerticalTitleDescriptionBinding.include2.verticalTitleContainer, list.getSafe(1))
        updateViewWithItem(viewSpreadOutVerticalTitleDescriptionBinding.include3.verticalTitleContainer, list.getSafe(2))
        updateViewWithItem(viewSpreadOutVerticalTitleDescriptionBinding.include4.verticalTitleContainer, list.getSafe(3))
        // A ConstraintLayout width of 0 lets each slot's constraints set its width. When the flag
        // is false, the widths are left as they already are.
        if(forceSameWidth) {
            viewSpreadOutVerticalTitleDescriptionBinding.include1.verticalTitleContainer.updateLayoutParams { width=0 }
            viewSpreadOutVerticalTitleDescriptionBinding.include2.verticalTitleContainer.updateLayoutParams { width=0 }
            viewSpreadOutVerticalTitleDescriptionBinding.include3.verticalTitleContainer.updateLayoutParams { width=0 }
            viewSpreadOutVerticalTitleDescriptionBinding.include4.verticalTitleContainer.updateLayoutParams { width=0 }
        }
        invalidate()
    }

    /**
     * Visibility follows nullness, so a null item only hides the view and binds nothing.
     */
    fun updateViewWithItem(view: View, item: TitleDescIconItem? = null) {
        view.visibleIf(visible = item != null)
        item?.setupWith(view)
    }
}
