/*
 * Compound view that inflates a titled layout and reads its title from XML. It feeds ItemSelector
 * rows to a RecyclerView adapter and forwards taps on those rows to onItemSelected.
 */
package com.lordeza.pioneer.custom_views.selector

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.addDividerItemDecorator

class ItemSelectorView(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs, 0) {

    val view: View
    val adapter: ItemSelectorAdapter

    var title: CharSequence = ""
    set(value) {
        field = value
        // The first call comes from init after inflation. The null-safe lookup skips the update if
        // the layout has no titleTextView.
        findViewById<AppCompatTextView>(R.id.titleTextView)?.text = value
    }

    var onItemSelected: ((ItemSelector) -> Unit)? = null

    init {
        view = LayoutInflater.from(context).inflate(R.layout.view_item_title_selector, this, true)

        context.obtainStyledAttributes(attrs, R.styleable.ItemSelectorView, 0, 0).also {
            // Index 0 is the first ItemSelectorView styleable attribute. A missing attribute gives
            // an empty title.
            title = it.getString(0) ?: ""
            it.recycle()
        }

        // onItemSelected is read when the tap happens, so a listener set after construction still
        // gets taps.
        adapter = ItemSelectorAdapter { onItemSelected?.invoke(it) }
        findViewById<RecyclerView>(R.id.selectorOptionsRecycler).apply {
            adapter = this@ItemSelectorView.adapter
            addDividerItemDecorator(
                paddingStart = R.dimen.margin_half,
                paddingEnd = R.dimen.margin_half,
                colorRes = R.color.colorBackgroundFourth
            )
        }
    }

    fun updateWithItems(list: List<ItemSelector>) {
        adapter.submitList(list)
    }
}
