/*
 * Collects a runner's best-effort time for the chosen race, plus temperature, humidity and
 * starting elevation, and submits them for a manual CP calculation. All values live in an
 * activity-scoped view model, so other fragments of the same activity see the same state.
 * updateAdapter builds every row. Clicking a row opens a picker bottom sheet whose callback writes
 * the new value into the view model and rebuilds the whole list. Continue rejects a zero duration
 * and runs the calculation in a coroutine. On success it opens the congratulations screen, records
 * a preference flag and closes the activity.
 */
package com.lordeza.pioneer.getstarted.besteffort

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.custom_views.PickerBottomSheetDialogFragment
import com.lordeza.pioneer.custom_views.flexiblenumberpicker.MinMaxValFormatter
import com.lordeza.pioneer.enums.TemperatureUnitType
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.secondsToHourMinuteFormat
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.getstarted.testplanschedule.setupForGetStarted
import com.lordeza.pioneer.items.ClickableInputTypeItem
import com.lordeza.pioneer.items.EditTextItem
import com.lordeza.pioneer.training_plans.BaseCreationTemplateFragment
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.workoutbuilder.duration.InnerPickerType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.Duration

class BestEffortTimeFragment : BaseCreationTemplateFragment() {
    /**
     * Assigned by initializeViewModel. Because it is lateinit, any read before that call throws,
     * so onViewCreated and updateAdapter depend on that call having run first.
     */
    lateinit var viewModel: BestEffortFragmentViewModel
    /**
     * One adapter instance serves the fragment's lifetime, and updateAdapter replaces its whole
     * list on every change rather than editing single rows.
     */
    val defaultAdapter = DefaultAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupForGetStarted()
        // Keeps the subtitle's other padding values and only reduces the bottom to half a margin.
        with(fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle) {
            text = getStringFromRes(R.string.title_run_details)
            setPadding(
                paddingLeft,
                paddingTop,
                paddingRight,
                DrawUtil.marginHalf
            )
        }

        // The title embeds the localized name of the race already chosen in the view model.
        fragmentSuggestedPlanFlowViewBinding.signupTitle.title.text =
            getStringFromRes(
                R.string.title_enter_your_details_about_your,
                viewModel.raceChoice.getDisplayName(getNonNullContext())
            )

    }

    override fun onContinueClicked() {
        // A zero best-effort time is blocked before any loading indicator or calculation starts.
        if (viewModel.bestEffortDuration == Duration.ZERO) {
            showSnackBarError(R.string.zero_duration_not_allowed)
            return
        }
        showLoading()
        // The calculation runs in the launched coroutine, and UI work is moved back to the Main
        // dispatcher once it returns.
        launch {
            val result = viewModel.doManualCPCalculation()

            withContext(Dispatchers.Main) {
                hideLoading()
                // A null result means success, and any non-null value is an error handed to the
                // default error snackbar.
                if (result == null) {
                    startActivity(
                        Intent(
                            requireActivity(),
                            CongratsStartRunningActivity::class.java
                        )
                    )
                    // Marks the get-started card as closed in shared preferences before the
                    // activity finishes, and apply writes the change asynchronously.
                    App.prefs.edit().putBoolean(
                        "PREF_NOTIFICATION_GET_STARTED_WITH_LORDEZA_CARD_CLOSED",
                        true
                    ).apply()
                    // activity is null if the fragment has detached during the calculation, and in
                    // that case no activity is finished.
                    activity?.finish()
                } else {
                    showSnackBarDefaultError(result)
                }
            }
        }
    }

    override fun initializeViewModel() {
        // Scoped to the hosting activity rather than the fragment, so the view model and its
        // entered values outlive this fragment and are shared with others in the activity.
        viewModel = ViewModelProvider(
            requireActivity()
        )[BestEffortFragmentViewModel::class.java]
    }

    override fun updateOptionsSelectors() {
        // The list sits over a top-to-bottom gradient that runs from transparent to the background
        // colour at 40% alpha.
        addRecyclerView(
            ColorUtil.createGradientFromColors(
                intArrayOf(
                    ColorUtil.getColor(R.color.colorTransparent),
                    ColorUtil.getColorWithAlphaFromRes(
                        R.color.colorBackground,
                        0.4
                    )
                ), GradientDrawable.Orientation.TOP_BOTTOM
            ), true
        ).also { recyclerView ->
            recyclerView.adapter = defaultAdapter
        }
        fragmentSuggestedPlanFlowViewBinding.planCreatorInnerContent.setPadding(
            DrawUtil.marginNormal,
            fragmentSuggestedPlanFlowViewBinding.planCreatorInnerContent.paddingTop,
            DrawUtil.marginNormal,
            DrawUtil.marginNormal
        )

        // Fills the list once the recycler view exists, and later refreshes come from the row
        // callbacks.
        updateAdapter()

    }

    private fun updateAdapter() {
        // Rebuilt from scratch on each call from the current view-model values, always in the
        // order time, temperature, humidity, elevation.
        val item: MutableList<DefaultAdapterItem> = arrayListOf()


        val raceChoice = viewModel.raceChoice
        val bestEffortTime =
            "${raceChoice.getDisplayName(getNonNullContext())} ${getStringFromRes(
                R.string.best_effort_time
            )}"
        // Shows the duration's whole seconds formatted as hours and minutes. Clicking opens the
        // time picker and clears focus, so an elevation edit in progress loses it.
        item.add(
            ClickableInputTypeItem(
                title = bestEffortTime,
                text = viewModel.bestEffortDuration.seconds.toInt()
                    .secondsToHourMinuteFormat(getNonNullContext(), true),
                any = bestEffortTime,
                showBottomDivider = true,
                onItemClicked = {
                    onBestEffortTimeClicked()
                    view?.clearFocus()
                },
                backgroundRes = R.color.colorBackground
            )

        )

        val temperatureBottomDialog: String =
            "${getStringFromRes(R.string.runs_temperature)} (${TemperatureUnitType.getUserPreferredTemperatureUnit().unitText})"
        // Temperature is shown truncated to an integer and labelled with the user's preferred
        // unit.
        item.add(
            ClickableInputTypeItem(
                title = temperatureBottomDialog,
                text = "${viewModel.temperature.toInt()}",
                any = temperatureBottomDialog,
                showBottomDivider = true,
                onItemClicked = {
                    onTemperatureClicked()
                    view?.clearFocus()
                },
                backgroundRes = R.color.colorBackground
            )

        )

        val humidityBottomDialog: String =
            "${getStringFromRes(R.string.runs_humidity)} (%)"
        item.add(
            ClickableInputTypeItem(
                title = humidityBottomDialog,
                text = "${viewModel.humidity}",
                any = humidityBottomDialog,
                showBottomDivider = true,
                onItemClicked = {
                    onHumidityClicked()
                    view?.clearFocus()
                },
                backgroundRes = R.color.colorBackground
            )
        )

        val startingElevationText =
            "${getStringFromRes(R.string.runs_starting_elevation)} (${MeasurementUnit.getGlobalVarUnit().getUnitShortString(getNonNullContext())})"
        // Elevation is the only free-text row, and empty or non-numeric input is stored as 0.
        item.add(
            EditTextItem(
                title = startingElevationText,
                text = "${viewModel.startingElevation}",
                inputType = InputType.TYPE_CLASS_NUMBER,
                any = startingElevationText,
                showBottomDivider = false,
                backgroundRes = R.color.colorBackground
            ) { vInput, _ ->
                viewModel.startingElevation =
                    vInput.toIntOrNull() ?: 0
                // Rebuilds the list on every text change, so the row text is re-derived from the
                // stored integer. For example, typing "abc" gives a new row with text "0".
                updateAdapter()
            }

        )

        defaultAdapter.submitList(item)

    }

    private fun onTemperatureClicked() {
        val bottomSheetDialogFragment = PickerBottomSheetDialogFragment()
        bottomSheetDialogFragment.titleString = (
            getStringFromRes(
                R.string.title_temperature
            )
        )
        // Picker values start at 0, so they are shifted by this offset to allow negative temperatures
        var minDegree = 0
        // Fahrenheit uses offset 58 and Celsius 50, so picker index i means i minus minDegree
        // degrees. For example, a stored 20 °C opens at index 70.
        when (TemperatureUnitType.getUserPreferredTemperatureUnit()) {
            TemperatureUnitType.FAHRENHEIT -> {
                minDegree = 58
            }
            TemperatureUnitType.CELSIUS -> {
                minDegree = 50
            }
        }


        bottomSheetDialogFragment.defaultItemsSelected = (viewModel.temperature.toInt() + minDegree)

        // With the picker running from 0 to maxDegree, Celsius covers -50 to 50 and Fahrenheit -58
        // to 122.
        var maxDegree = 0
        when (TemperatureUnitType.getUserPreferredTemperatureUnit()) {
            TemperatureUnitType.FAHRENHEIT -> {
                maxDegree = 180
            }
            TemperatureUnitType.CELSIUS -> {
                maxDegree = 100
            }
        }
        // There is a single column. The HOUR type is only a tag here because the callback below
        // ignores it, and the formatter subtracts the offset so labels show real degrees.
        bottomSheetDialogFragment.itemsToSetUp = (
            arrayListOf(
                MinMaxValFormatter(
                    min = 0,
                    max = maxDegree,
                    selectedValue = viewModel.temperature.toInt() + minDegree,
                    type = InnerPickerType.HOUR,
                    formatter = { value ->
                        "${(value - minDegree)} ${TemperatureUnitType.getUserPreferredTemperatureUnit().unitText}"
                    }
                )
            )
        )

        // Undoes the offset, so picking index 45 in Celsius stores -5.0.
        bottomSheetDialogFragment.onPickerValueChanged = {
            viewModel.temperature = (it.second - minDegree).toDouble()
            updateAdapter()
        }
        bottomSheetDialogFragment.show(
            parentFragmentManager,
            "temperatureBottomDialog"
        )
    }

    private fun onHumidityClicked() {
        val bottomSheetDialogFragment = PickerBottomSheetDialogFragment()
        bottomSheetDialogFragment.titleString = (
            getStringFromRes(
                R.string.msg_humidity
            )
        )
        // Humidity needs no offset because the picker index is the percentage itself, from 0 to
        // 100.
        bottomSheetDialogFragment.defaultItemsSelected = (
            viewModel.humidity
        )


        bottomSheetDialogFragment.itemsToSetUp = (
            arrayListOf(
                MinMaxValFormatter(
                    min = 0,
                    max = 100,
                    selectedValue = viewModel.humidity,
                    type = InnerPickerType.HOUR,
                    formatter = { value ->
                        "$value %"
                    }
                )
            )
        )

        bottomSheetDialogFragment.onPickerValueChanged = {
            viewModel.humidity = it.second
            updateAdapter()
        }
        bottomSheetDialogFragment.show(
            parentFragmentManager,
            "temperatureBottomDialog"
        )
    }

    private fun onBestEffortTimeClicked() {
        PickerBottomSheetDialogFragment().apply {
            val raceChoice = viewModel.raceChoice
            titleString = ("${raceChoice.getDisplayName(this@BestEffortTimeFragment.getNonNullContext())} ${this@BestEffortTimeFragment.getStringFromRes(
                R.string.best_effort_time
            )}")
            // The stored duration is passed as total seconds, so 1 h 25 min gives 5100.
            defaultItemsSelected = (
                viewModel.bestEffortDuration.seconds.toInt()
            )
            // The picker reports one column at a time: first says which column changed and second
            // holds its new value.
            onPickerValueChanged = { newValue ->
                when (newValue.first) {
                    InnerPickerType.HOUR -> {
                        // Replaces the hour part while keeping the stored minute part, and any
                        // seconds are dropped. For example, 1 h 25 min 30 s with hour 2 becomes 2
                        // h 25 min.
                        val minutesStored = viewModel.bestEffortDuration.toMinutesPart()
                        viewModel.bestEffortDuration =
                            Duration.ofHours(newValue.second.toLong())
                                .plusMinutes(minutesStored.toLong())
                    }
                    InnerPickerType.MINUTE -> {
                        // Mirrors the hour case by taking the new minutes and keeping the stored
                        // hours, and seconds are again dropped.
                        val hoursStored = viewModel.bestEffortDuration.toHoursPart()
                        viewModel.bestEffortDuration =
                            Duration.ofMinutes(newValue.second.toLong())
                                .plusHours(hoursStored.toLong())
                    }
                    else -> doNothing()
                }
                updateAdapter()
            }
        }.show(parentFragmentManager, "BestEffortFragment")
    }
}
