/*
 * Lays out SmallRoundedSquareText items in a horizontal row. When only the contents change, it
 * rebinds the existing child views, and otherwise it rebuilds them. Models, views and selection
 * are kept in parallel lists that updateLayout reads to stretch selected items and set the
 * spacing.
 */
package com.lordeza.pioneer.custom_views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.items.SmallRoundedSquareText
import com.lordeza.pioneer.util.DrawUtil

class SpreadOutTextsContainer(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
    }

    private val textViews: MutableList<SmallRoundedSquareText> = ArrayList()
    private val textViewsUI: MutableList<View> = ArrayList()
    private val selectedStates: MutableList<Any> = ArrayList()

    fun setTexts(texts: List<SmallRoundedSquareText>, selectedStates: List<Any>) {
        this.selectedStates.clear()
        this.selectedStates.addAll(selectedStates)

        if (textViews.size == texts.count() && texts.isNotEmpty()) { // Same size for textViews and new values so we are updating.
            // An item counts as changed when the new item at the same index is not
            // areContentsTheSame with it.
            val changedTexts = textViews.filterIndexed { index, item -> texts.getSafe(index)?.areContentsTheSame(item) != true }
            if (changedTexts.isNotEmpty()) {  // Some of the values changed.
                texts.forEachIndexed { index, imperialValue -> textViewsUI.getSafe(index)?.let { imperialValue.setupWith(it) } } // Update only the View, no need to recreate the views.
                textViews.clear()
                textViews.addAll(texts)
                updateLayout()
                return
            }
        }
        // Reached when the sizes differ, the list is empty or nothing changed. If the children
        // still match textViewsUI, the method returns here without rebuilding.
        if (childCount == textViewsUI.size && childCount != 0) return // Views already exist, nothing to rebuild.
        removeAllViews()
        textViewsUI.clear()
        textViews.clear()

        // textViewsUI was just cleared, so every item gets a fresh view with a generated id.
        texts.forEachIndexed { index, item ->
            val view = textViewsUI.getSafe(index) ?: item.createItemView(context).apply {
                id = View.generateViewId()
            }.also { textViewsUI.add(it) }
            addView(view)
            item.setupWith(view)
            textViews.add(item)
        }
        updateLayout()
    }

    private fun updateLayout() {
        // Items whose item value is in selectedStates get width 0 and weight 1 and share the spare
        // width, while the others wrap their content. For example, with three items and the middle
        // one selected, the middle item stretches.
        val selected = textViews.mapIndexedNotNull { index, item -> if (selectedStates.contains(item.item)) index else null }
        val hasSelected = selected.count() > 0
        (0 until childCount).forEach { index ->
            val layoutParams = (getChildAt(index).layoutParams as LinearLayout.LayoutParams)
            val defaultState = !(hasSelected && selected.contains(index))
            layoutParams.width = if (defaultState) LayoutParams.WRAP_CONTENT else 0
            layoutParams.weight = if (defaultState) 0f else 1f
            getChildAt(index).layoutParams = layoutParams
        }
        textViewsUI.forEachIndexed { index, view ->
            (view.layoutParams as? MarginLayoutParams)?.let {
                // The outer edges get no margin, so neighbours end up two marginQuarter apart.
                it.marginStart = if (index == 0) 0 else DrawUtil.marginQuarter
                it.marginEnd = if (index == textViewsUI.lastIndex) 0 else DrawUtil.marginQuarter
                view.layoutParams = it
            }
        }
    }
}
