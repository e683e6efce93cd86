/*
 * A titled compound view with three NumberPicker columns. setupWithItems gives each column its
 * range, formatter and selected value from one list entry, and hides columns that have no entry.
 * Each column's value changes are passed to onPickerItemSelected together with that entry's type
 * tag. itemsSameAsVals checks whether the visible pickers still match a given list. The binding is
 * inflated before anything else in the constructor because the title setter writes into it.
 */
package com.lordeza.pioneer.custom_views.flexiblenumberpicker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.NumberPicker
import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.ViewFlexibleNumberPickerWithTitleBinding
import com.lordeza.pioneer.extensions.fixFormatterBug
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.isVisible
import com.lordeza.pioneer.extensions.visibleIf

class FlexibleNumberPicker : FrameLayout {
    /**
     * 값 변경 리스너
     *
     * - @param value 선택된 피커의 Type 값 (MinMaxValFormatter.type)
     * - @param newVal 새로운 값
     */
    var onPickerItemSelected : ((value: Any, newVal : Int) -> Unit)? = null

    var title: CharSequence = ""
        set(value) {
            field = value

            // Touching the binding here means title can only be assigned after the constructor has
            // inflated it, or the lateinit access throws.
            viewFlexibleNumberPickerWithTitleBinding.titleTextView.text = value
            // Whitespace-only titles count as blank and hide the text view.
            viewFlexibleNumberPickerWithTitleBinding.titleTextView.visibleIf(!value.isBlank())
        }
    private lateinit var viewFlexibleNumberPickerWithTitleBinding: ViewFlexibleNumberPickerWithTitleBinding

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs, 0) {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        viewFlexibleNumberPickerWithTitleBinding =
            ViewFlexibleNumberPickerWithTitleBinding.inflate(inflater, this, true)

        context.obtainStyledAttributes(attrs,
            R.styleable.FlexibleNumberPicker, 0, 0).run {
            // Reads index 0 of the FlexibleNumberPicker styleable through the title setter; a
            // missing attribute becomes an empty, hidden title.
            title = getString(0) ?: ""
            recycle()
        }

        listOf(viewFlexibleNumberPickerWithTitleBinding.picker1,
            viewFlexibleNumberPickerWithTitleBinding.picker2,
            viewFlexibleNumberPickerWithTitleBinding.picker3).forEach {
            initializePicker(it)
        }
    }

    private fun initializePicker(picker: NumberPicker?) {
        picker?.fixFormatterBug()
    }

    /**
     * Only the first three entries are used; a null from getSafe hides that picker and leaves its
     * listener silent.
     */
    fun setupWithItems(items: List<MinMaxValFormatter>) {
        with(viewFlexibleNumberPickerWithTitleBinding) {
            setupPickerWith(picker1, items.getSafe(0))
            setupPickerWith(picker2, items.getSafe(1))
            setupPickerWith(picker3, items.getSafe(2))
        }
    }

    /**
     * Every column must match, so a list with fewer than three entries always gives false, for
     * example the single hour entry from showOnlyHours.
     */
    fun itemsSameAsVals(items: List<MinMaxValFormatter>) : Boolean {
        with(viewFlexibleNumberPickerWithTitleBinding) {
            return itemSameAsVal(picker1, items.getSafe(0)) && itemSameAsVal(picker2, items.getSafe(1))
                    && itemSameAsVal(picker3, items.getSafe(2))
        }
    }

    fun itemSameAsVal(picker: NumberPicker, settingItem: MinMaxValFormatter?) : Boolean {
        // A null selectedValue never equals picker.value, even though setup shows such an entry at
        // 0.
        return ((picker.isVisible())
                && (settingItem != null)
                && (picker.value == settingItem.selectedValue)
                && (picker.maxValue == settingItem.max)
                && (picker.minValue == settingItem.min))
    }

    private fun setupPickerWith(picker: NumberPicker, settingItem: MinMaxValFormatter?) {
        if (settingItem != null) {
            picker.visibleIf(true)
            settingItem.run {
                picker.setFormatter(formatter)
                picker.wrapSelectorWheel = false
                // Min and max are set before value so the selected value is applied within the new
                // range.
                picker.minValue = min
                picker.maxValue = max
                // A missing selection defaults to 0.
                picker.value = selectedValue ?: 0
            }
        } else {
            picker.visibleIf(false)
        }

        // Each setup call replaces the previous listener, so the callback always uses the latest
        // entry. Entries with no type never notify.
        picker.setOnValueChangedListener { _, _, newVal ->
            if (settingItem != null && settingItem.type != null) {
                onPickerItemSelected?.invoke(settingItem.type, newVal)
            }
        }
    }

}
