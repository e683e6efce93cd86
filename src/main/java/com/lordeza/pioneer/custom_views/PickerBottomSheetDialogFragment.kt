/*
 * Shows a bottom sheet with an hour wheel and a minute wheel for choosing a duration, and reports
 * each wheel change to the caller as a (type, value) pair. The caller sets titleString,
 * onPickerValueChanged and optionally itemsToSetUp before the view is created. onViewCreated then
 * hands the items to the picker, wires its callback and shows the title.
 */
package com.lordeza.pioneer.custom_views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lordeza.pioneer.R
import com.lordeza.pioneer.custom_views.flexiblenumberpicker.MinMaxValFormatter
import com.lordeza.pioneer.databinding.BottomSheetDurationPickerBinding
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.workoutbuilder.duration.InnerPickerType
import org.threeten.bp.Duration

class PickerBottomSheetDialogFragment : BottomSheetDialogFragment() {
    /**
     * In seconds: 30 minutes is 1800, which splits into an hours part of 0 and a minutes part of
     * 30. itemsToSetUp reads it only when the fragment is constructed, so changing it later does
     * not move the wheels.
     */
    var defaultItemsSelected = Duration.ofMinutes(30).seconds.toInt()
    var titleString = ""
    var onPickerValueChanged : ((Pair<InnerPickerType, Int>) -> Unit)? = null

    /**
     * Hours run from 0 to 4 and minutes from 0 to 59. Each formatter lambda reads the fragment's
     * context when it is invoked, so it needs the fragment to be attached.
     */
    var itemsToSetUp: java.util.ArrayList<MinMaxValFormatter> = arrayListOf<MinMaxValFormatter>(
        MinMaxValFormatter(0, 4, Duration.ofSeconds(defaultItemsSelected.toLong()).toHoursPart(), InnerPickerType.HOUR) {
            it.toString() + " " + getNonNullContext().getString(R.string.unit_only_hour)
        },
        MinMaxValFormatter(0, 59, Duration.ofSeconds(defaultItemsSelected.toLong()).toMinutesPart(), InnerPickerType.MINUTE) {
            it.toString() + " " + getNonNullContext().getString(R.string.unit_only_min)
        })

    private lateinit var bottomSheetDurationPickerBinding: BottomSheetDurationPickerBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        bottomSheetDurationPickerBinding = BottomSheetDurationPickerBinding.inflate(inflater, container, false)
        return bottomSheetDurationPickerBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bottomSheetDurationPickerBinding.flexibleNumberPicker.setupWithItems(itemsToSetUp)
        bottomSheetDurationPickerBinding.flexibleNumberPicker.onPickerItemSelected = { type, value ->
            if (type is InnerPickerType && value is Int) onPickerValueChanged?.invoke(Pair(type, value))
        }
        bottomSheetDurationPickerBinding.sheetTitle.text = titleString
        // Hides the title view when no title was set.
        bottomSheetDurationPickerBinding.sheetTitle.visibleIf(titleString.isNotBlank())
    }
}
