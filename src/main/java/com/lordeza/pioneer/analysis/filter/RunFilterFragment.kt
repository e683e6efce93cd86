/*
 * Adds a date range section to the shared filter screen for run analysis. The range state lives in
 * RunFilterViewModel, which is fetched at activity scope. Each checkbox, date field and date
 * picker writes to that view model and then reposts observeFilters, so that observers of the
 * filter list are notified again. Picking the custom range shows from and to fields, and each
 * field opens a date picker whose limits depend on the other date. When the end button is pressed,
 * the chosen range is copied into GlobalVar before the base action runs.
 */
package com.lordeza.pioneer.analysis.filter

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.R
import com.lordeza.pioneer.analysis.filter.create.CreateAnalysisFilterActivity
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.filter.BaseFilterFragment
import com.lordeza.pioneer.filter.BaseFilterViewModel
import com.lordeza.pioneer.filter.DatePickerOpened
import com.lordeza.pioneer.filter.DateRangeSelector
import com.lordeza.pioneer.items.CheckboxItem
import com.lordeza.pioneer.items.CheckboxType
import com.lordeza.pioneer.items.EditTextNonEditableItem
import com.lordeza.pioneer.items.SectionItem
import com.lordeza.pioneer.items.LordezaDatePicker
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.GlobalVar
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle

class RunFilterFragment : BaseFilterFragment() {

    /**
     * The getter calls provideFilterViewModel on every access and casts the result. The cast holds
     * because that method always builds a RunFilterViewModel.
     */
    val viewRunFilterViewModel: RunFilterViewModel
        get() = provideFilterViewModel() as RunFilterViewModel

    /**
     * Scoping to requireActivity() keeps the filter state alive when the fragment is recreated. It
     * also shares that state with any other code using the activity's provider.
     */
    override fun provideFilterViewModel(): BaseFilterViewModel =
        ViewModelProvider(requireActivity()).get(RunFilterViewModel::class.java)

    override fun goToCreateNewFilter() {
        // The result of the launched screen is handled by registerForCreatedFilter, which the base
        // class provides.
        registerForCreatedFilter.launch(Intent(activity, CreateAnalysisFilterActivity::class.java))
    }

    override fun getSelectedFilterId() = AnalysisFilterHelper.initialSelectedFilterUuid

    // Stores the chosen date range in GlobalVar, then runs the base action.
    override var onEndTextButtonAction: (() -> Unit)? = {
        val selectedDateRange = viewRunFilterViewModel.selectedDateRange
        when (selectedDateRange) {
            // In custom mode, -1 is written as the lower bound, and the from/to pair is written as
            // the custom range.
            DateRangeSelector.CUSTOM_RANGE -> {
                val rangePair =
                    Pair<LocalDate, LocalDate>(viewRunFilterViewModel.fromDateRange, viewRunFilterViewModel.toDateRange)
                // This write passes updateLiveData = false, so only the following write of the
                // custom range can notify observers.
                GlobalVar.setAnalysisTabAllDataLowerBoundDays(-1, updateLiveData = false)
                GlobalVar.setAnalysisTabAllDataCustomRange(rangePair)
            }
            else -> {
                // The custom range is cleared without notifying observers, and then the day count
                // is written. A null days value is stored as 0.
                GlobalVar.setAnalysisTabAllDataCustomRange(null, updateLiveData = false)
                GlobalVar.setAnalysisTabAllDataLowerBoundDays(selectedDateRange.days ?: 0)
            }
        }
        super.onEndTextButtonAction?.invoke()
    }

    override fun getExtraFilters(): List<DefaultAdapterItem> {
        val list = mutableListOf<DefaultAdapterItem>(
            SectionItem(text = getStringFromRes(R.string.title_date_range_filter)))
        list += DateRangeSelector.entries.map { dateRange ->
            CheckboxItem(
                isChecked = viewRunFilterViewModel.selectedDateRange == dateRange,
                text = dateRange.getString(getNonNullContext()),
                type = CheckboxType.SINGLE_CHECKBOX
            ) {
                // The selection only updates state. Reposting the current, unchanged value of
                // observeFilters is what sets off observers; if it holds null, nothing is posted.
                viewRunFilterViewModel.selectedDateRange = dateRange
                observeFilters?.value?.let { observeFilters?.postValue(it) }
            }
        }
        // The from and to fields and their pickers are added only while the custom range option is
        // selected.
        if (viewRunFilterViewModel.selectedDateRange == DateRangeSelector.CUSTOM_RANGE) {
            val datePickerFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
            val fromDateText = EditTextNonEditableItem(
                title = getString(R.string.title_from),
                text = viewRunFilterViewModel.fromDateRange.format(datePickerFormatter),
                identifier = "FROM_TEXT",
                onEditTextClicked = {
                    viewModel.datePickerOpened =
                        if (viewModel.datePickerOpened == DatePickerOpened.FROM_DATE_PICKER) {
                            null
                        } else {
                            DatePickerOpened.FROM_DATE_PICKER
                        }
                    observeFilters?.value?.let { observeFilters?.postValue(it) }
                }
            )
            list.add(fromDateText)
            if (viewModel.datePickerOpened == DatePickerOpened.FROM_DATE_PICKER) {
                val now = LocalDate.now()
                val selectedDate = viewRunFilterViewModel.fromDateRange
                // The from date can reach neither today nor past the current to date. For example,
                // if the to date is ten days ago, the picker stops ten days ago.
                val maxValue = DateUtil.min(now, viewRunFilterViewModel.toDateRange)
                // The earliest selectable date is one year before today.
                val minValue = now.minusYears(1L)
                list.add(
                    LordezaDatePicker(
                        id = "FROM_DATE_PICKER",
                        localDateStart = selectedDate,
                        maxDate = maxValue,
                        minDate = minValue,
                        onDateChanged = { newDate ->
                            viewRunFilterViewModel.fromDateRange = newDate
                            observeFilters?.value?.let { observeFilters?.postValue(it) }
                        }
                    )
                )
            }
            val toDateText = EditTextNonEditableItem(
                title = getString(R.string.title_to),
                text = viewRunFilterViewModel.toDateRange.format(datePickerFormatter),
                identifier = "TO_TEXT",
                onEditTextClicked = {
                    viewModel.datePickerOpened =
                        if (viewModel.datePickerOpened == DatePickerOpened.TO_DATE_PICKER) {
                            null
                        } else {
                            DatePickerOpened.TO_DATE_PICKER
                        }
                    observeFilters?.value?.let { observeFilters?.postValue(it) }
                }
            )
            list.add(toDateText)
            if (viewModel.datePickerOpened == DatePickerOpened.TO_DATE_PICKER) {
                val now = LocalDate.now()
                val selectedDate = viewRunFilterViewModel.toDateRange
                // The mirror of the from picker's limits: the to date cannot precede the from date
                // or fall more than a year back, and it can be no later than today.
                val minValue = DateUtil.max(now.minusYears(1L), viewRunFilterViewModel.fromDateRange)
                val maxValue = now
                list.add(
                    LordezaDatePicker(
                        id = "TO_TEXT",
                        localDateStart = selectedDate,
                        maxDate = maxValue,
                        minDate = minValue,
                        onDateChanged = { newDate ->
                            viewRunFilterViewModel.toDateRange = newDate
                            observeFilters?.value?.let { observeFilters?.postValue(it) }
                        }
                    )
                )
            }
        }
        // The date section comes after whatever the base fragment shows, and its item count
        // changes with the selected range and the open picker.
        return list
    }
}
