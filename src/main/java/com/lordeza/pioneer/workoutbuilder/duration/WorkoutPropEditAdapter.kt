/*
 * Binds three kinds of WorkoutPropItem rows: a titled selector, an editable number with a unit
 * selector, and a number picker. Each row forwards user input to one of the constructor callbacks
 * together with the item's index, so the owner can tell which row fired. Diffing treats rows with
 * the same layout as the same row. When only an editable row's value changed, that value is sent
 * as the payload, so the binding step can skip rebinding a field whose text already shows it.
 */
package com.lordeza.pioneer.workoutbuilder.duration

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.LordezaListAdapter
import com.lordeza.pioneer.custom_views.StretchedHorizontalTitleDescriptionView
import com.lordeza.pioneer.custom_views.flexiblenumberpicker.FlexibleNumberPicker
import com.lordeza.pioneer.custom_views.selector.ItemSelector
import com.lordeza.pioneer.custom_views.selector.ItemSelectorView
import com.lordeza.pioneer.extensions.afterTextChanged
import com.lordeza.pioneer.extensions.visibleIf

class WorkoutPropEditAdapter(
    val onSelectorItemSelected: ((index: Int, item: ItemSelector) -> Unit)? = null,
    val onEditableTextChanged: ((index: Int, newValue: String) -> Unit)? = null,
    var onPickerItemSelected: ((index: Int, type: Any, value: Int) -> Unit)? = null,

    ) : LordezaListAdapter<WorkoutPropItem>(
    areItemsTheSame = { oldItem, newItem -> oldItem.itemViewRes == newItem.itemViewRes },
    areContentsTheSame = { oldItem, newItem -> oldItem == newItem },
    getChangePayload = { oldItem, newItem ->
        if (oldItem is EditableTextWithSelector && newItem is EditableTextWithSelector && oldItem.currentValue != newItem.currentValue) {
            newItem.currentValue
        } else {
            newItem
        }
    }
) {
    override fun getItemViewForItem(item: WorkoutPropItem): Int {
        return item.itemViewRes
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val itemView = holder.itemView

        // This payload check covers only the row the user is typing in: when the text already
        // parses to the payload, rebinding would reset the field and its cursor. For example,
        // typing "5" stores 5.0, the diff sends 5.0 back, and the bind is skipped.
        payloads.firstOrNull()?.let { payload ->
            if (payload is Double) {
                val intFromItem = itemView.findViewById<View>(R.id.editTextItem)
                    ?.findViewById<TextInputEditText>(R.id.stringInput)?.text?.toString()?.toDoubleOrNull()
                    ?: 0.0
                if (intFromItem == payload) {
                    // Do not need update
                    return
                }
            }
        }
        // Other payloads, a mismatched value, or no payload at all go through the base adapter's
        // normal binding.
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onBindViewHolder(itemView: View, item: WorkoutPropItem) {
        when (item) {
            is ItemTitleSelector -> {
                itemView.findViewById<ItemSelectorView>(R.id.itemSelectorView)?.apply {
                    title = item.title
                    updateWithItems(item.options)
                    // The selector's callback is replaced on every bind, so a recycled view
                    // reports the index of the item it currently shows.
                    onItemSelected = {
                        this@WorkoutPropEditAdapter.onSelectorItemSelected?.invoke(item.index, it)
                    }
                }
            }
            is EditableTextWithSelector -> {
                val editText = itemView.findViewById<View>(R.id.editTextItem)
                    ?.findViewById<TextInputEditText>(R.id.stringInput)?.apply {
                        setText(item.currentValue.toString())
                        inputType = item.inputType
                        hint = item.inputTitle
                    }

                itemView.findViewById<ItemSelectorView>(R.id.bottomSelector)?.apply {
                    title = item.selectorTitle
                    updateWithItems(item.options)
                    onItemSelected = {
                        this@WorkoutPropEditAdapter.onSelectorItemSelected?.invoke(item.index, it)
                    }
                }

                editText?.apply {
                    afterTextChanged { }
                    // This listener is added after setText above, so the text set during binding
                    // is not delivered through it.
                    afterTextChanged {
                        onEditableTextChanged?.invoke(item.index, it)
                    }
                }
            }
            is PickerWithTitle -> {
                itemView.findViewById<StretchedHorizontalTitleDescriptionView>(R.id.titleTextView)?.apply {
                    visibleIf(!item.title.isNullOrBlank())
                    title = item.title ?: ""
                    text = item.description ?: ""
                }

                itemView.findViewById<FlexibleNumberPicker>(R.id.flexibleNumberPicker)
                    ?.apply {
                        setupWithItems(item.minMaxValFormatters)
                    }
                    ?.onPickerItemSelected = { type, value ->
                        this.onPickerItemSelected?.invoke(item.index, type, value)
                    }
            }
        }
    }
}
