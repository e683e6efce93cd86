/*
 * Builds the screen where the user edits a calendar filter and then applies it or saves it under a
 * name. Every change goes into the view model's filterToCreate, and then updateAdapter rebuilds
 * the whole outer list from that object. The rebuilt list has one toggle row for each filter type,
 * and a picker under each checked type that has one. Pickers are either chip lists, whose items
 * all share one view pool and one inner adapter per type, or range sliders. Each rebuild also
 * recounts the runs that pass the filter and shows that count as the title. The apply and save
 * paths both end by finishing the host activity with RESULT_OK.
 */
package com.lordeza.pioneer.analysis.filter.create

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Range
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.analysis.filter.CalendarFilterRangeDistanceFormatter
import com.lordeza.pioneer.analysis.filter.CalendarFilterRangeDurationFormatter
import com.lordeza.pioneer.analysis.filter.CalendarFilterRangeElevationFormatter
import com.lordeza.pioneer.analysis.filter.CalendarFilterRangePowerFormatter
import com.lordeza.pioneer.analysis.filter.CalendarFilterRangeStressFormatter
import com.lordeza.pioneer.analysis.filter.CalendarFilterRangeTimeOfDayFormatter
import com.lordeza.pioneer.analysis.filter.CalendarHumidityRangeFormatter
import com.lordeza.pioneer.analysis.filter.CalendarTemperatureRangeFormatter
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.enums.TemperatureUnitType
import com.lordeza.pioneer.extensions.autoCapitalizeWords
import com.lordeza.pioneer.extensions.dismissKeyboardClearFocusOnDoneTapped
import com.lordeza.pioneer.extensions.getAlertDialogInputLayout
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.model.ActivityType
import com.lordeza.pioneer.model.Feel
import com.lordeza.pioneer.model.PerceivedEffort
import com.lordeza.pioneer.model.SurfaceType
import com.lordeza.pioneer.model.filter.CalendarFilter
import com.lordeza.pioneer.model.filter.GPSData
import com.lordeza.pioneer.model.getFullName
import com.lordeza.pioneer.model.getRunReportItemColor
import com.lordeza.pioneer.run_report.HorizontalItemAdapter
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.MeasurementUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.DayOfWeek
import org.threeten.bp.format.TextStyle
import java.util.Locale

/**
 * Fragment that owns the editing flow; its state lives in viewModel.filterToCreate and is re-read
 * on every rebuild, so listeners never patch rows in place.
 */
class CreateFilterFragment : LordezaFragment() {

    override val fragmentLayoutRes: Int = R.layout.fragment_recycler
    /**
     * Set in onViewCreated; every listener and updateAdapter read it, so none of them may run
     * before the view is created.
     */
    lateinit var viewModel: CreateFilterViewModel

    /**
     * One inner adapter per FilterItemType, created once and looked up on every rebuild, so a
     * type's picker keeps the same adapter across list submissions.
     */
    lateinit var innerAdapters: Map<Any, FilterInnerRecyclerAdapter>

    private val viewPool = RecyclerView.RecycledViewPool() // Shared by all inner recycler views
    /**
     * Outer list adapter; updateAdapter replaces its whole content through submitList.
     */
    val createFilterAdapter = CreateFilterAdapter()

    override val endTextButtonString get() = getStringFromRes(R.string.action_apply)
    /**
     * The end button only applies the filter for this session; it does not name or save it.
     */
    override var onEndTextButtonAction: () -> Unit = { onlyApplyChanges() }

    /**
     * Order matters here: innerAdapters must be filled before the first updateAdapter, because
     * getCreateFilterAdapterItem looks every type up in it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(this).get(CreateFilterViewModel::class.java)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = createFilterAdapter
        }

        // Holds every enum value, so the lookups in getCreateFilterAdapterItem always find an
        // entry and the non-null casts hold.
        innerAdapters = FilterItemType.values().map { it to FilterInnerRecyclerAdapter() }.toMap()

        // The list is rebuilt twice, once after tags load (so the TAG row can appear) and again
        // after apparel loads (so the SHOE picker has shoes to show).
        launch {
            viewModel.fetchRunsTags()
            updateAdapter()

            viewModel.fetchApparel()
            updateAdapter()
        }
    }

    /**
     * Rebuilds the full outer list from filterToCreate. It is called after each load and after
     * each change made by any listener.
     */
    private suspend fun updateAdapter() {
        // Runs as its own coroutine, so building the list does not wait for the run count.
        launch { updateTitle() }

        // Types are ordered by their localized titles, so the row order changes with the device
        // language.
        val allowedToShowTypes = FilterItemType
            .values()
            .sortedBy { itemType -> getStringFromRes(itemType.titleStringRes) }
            .toMutableList()

        // With no tags there is nothing to pick, so the TAG toggle is hidden rather than shown
        // empty.
        if (viewModel.tags.isNullOrEmpty()) {
            allowedToShowTypes.remove(FilterItemType.TAG)
        }

        // Example: with DISTANCE and WORKOUTS checked, the list holds the Distance toggle
        // (enabled) and then its slider. It also holds the Workouts toggle, disabled because
        // WORKOUTS has no picker, and no picker row follows it.
        val createFilterAdapterItems = arrayListOf<CreateFilterAdapterItem>()
        allowedToShowTypes.forEach { itemType ->
            val filterToCreate = viewModel.filterToCreate
            var newCreateFilterAdapterItem: CreateFilterAdapterItem? = null
            // A picker is built only for checked types. Unchecked types produce just their toggle,
            // with isEnabled false.
            if (filterToCreate.isChecked(itemType))
                 newCreateFilterAdapterItem = getCreateFilterAdapterItem(filterToCreate, nonNullContext, viewPool, viewModel.tags,
                    itemType)
            // Each toggle row is followed by its picker, if it has one
            getFilterBoolean(filterToCreate, itemType, nonNullContext, newCreateFilterAdapterItem != null)?.also { createFilterAdapterItems.add(it) }
            // Added after the toggle so that the picker sits directly below it.
            newCreateFilterAdapterItem?.also { createFilterAdapterItems.add(it) }
        }

        // submitList is done on the main thread; the list itself may be built on whatever
        // dispatcher the coroutine runs on.
        withContext(Dispatchers.Main) {
            createFilterAdapter.submitList(createFilterAdapterItems)
        }
    }

    /**
     * Counts the runs that pass the current filter and shows the count as a plural string in the
     * title, e.g. 1 gives the singular form and 12 the plural form.
     */
    private suspend fun updateTitle() {
        val resultCount = viewModel.getRunCountThatPassFilter()
        val title = nonNullContext.resources.getQuantityString(R.plurals.unit_number_items, resultCount, resultCount)
        withContext(Dispatchers.Main) {
            setTitle(title)
        }
    }

    /**
     * Shared by all toggle rows. It flips the type's checked flag on the filter and rebuilds, and
     * the rebuild is what adds or removes the picker below the row.
     */
    private fun filterBooleanListener(): (FilterItemType, Boolean) -> Unit = { filterItemType: FilterItemType, isChecked: Boolean ->
        viewModel.filterToCreate.setChecked(filterItemType, isChecked)
        launch { updateAdapter() }
    }

    /**
     * isEnabled tells the row whether a picker follows it; it is false for types whose
     * getCreateFilterAdapterItem result is null.
     */
    private fun getFilterBoolean(
        filterToCreate: CalendarFilter, filterItemType: FilterItemType, context: Context, isEnabled: Boolean = false
    ): FilterBoolean {
        val titleString = context.getString(filterItemType.titleStringRes)
        val isChecked = filterToCreate.isChecked(filterItemType)
        val filterBooleanListener = filterBooleanListener()

        return FilterBoolean(titleString, isChecked, filterItemType, isEnabled, filterBooleanListener)
    }

    /**
     * Same pattern as the other chip listeners. It copies the current list (null counts as empty),
     * adds the key only if absent or removes it only if present, writes the list back and
     * rebuilds. Example: weekdays null, check Monday gives [MONDAY]; uncheck Monday gives an empty
     * list, not null.
     */
    private fun weekdayListener(filterToCreate: CalendarFilter): (Any, Boolean) -> Unit = { dayOfWeek: Any, isChecked: Boolean ->
        val newWeekdays = (filterToCreate.weekdays ?: emptyList()).toMutableList()
        if (isChecked && !newWeekdays.any { it == dayOfWeek }) newWeekdays.add(dayOfWeek as DayOfWeek)
        else if (!isChecked && newWeekdays.any { it == dayOfWeek }) newWeekdays.remove(dayOfWeek as DayOfWeek)
        filterToCreate.weekdays = newWeekdays
        launch { updateAdapter() }
    }

    /**
     * Shoe chips are keyed by shoe id, so the key must be a Long id, not the shoe object.
     */
    private fun shoeListener(filterToCreate: CalendarFilter): (Any, Boolean) -> Unit = { shoeId: Any, isChecked: Boolean ->
        val newShoeIds = (filterToCreate.shoeIds ?: emptyList()).toMutableList()
        if (isChecked && !newShoeIds.any { it == shoeId }) newShoeIds.add(shoeId as Long)
        else if (!isChecked && newShoeIds.any { it == shoeId }) newShoeIds.remove(shoeId as Long)
        filterToCreate.shoeIds = newShoeIds
        launch { updateAdapter() }
    }

    /**
     * The context parameter is not read; only the key and the checked flag change the filter.
     */
    private fun gpsDataListener(context: Context, filterToCreate: CalendarFilter): (Any, Boolean) -> Unit = { gpsData: Any, isChecked: Boolean ->
        val newGPSData = (filterToCreate.gpsData ?: emptyList()).toMutableList()
        if (isChecked && !newGPSData.any { it == gpsData }) newGPSData.add(gpsData as GPSData)
        else if (!isChecked && newGPSData.any { it == gpsData }) newGPSData.remove(gpsData as GPSData)
        filterToCreate.gpsData = newGPSData
        launch { updateAdapter() }
    }

    /**
     * Keys are ActivityType values. Checking a type already in the list leaves the list as it is,
     * so no duplicates form.
     */
    private fun runTypeListener(context: Context, filterToCreate: CalendarFilter): (Any, Boolean) -> Unit = { activityType: Any, isChecked: Boolean ->
        val newRunTypes = (filterToCreate.runTypes ?: emptyList()).toMutableList()
        if (isChecked && !newRunTypes.any { it == activityType }) newRunTypes.add(activityType as ActivityType)
        else if (!isChecked && newRunTypes.any { it == activityType }) newRunTypes.remove(activityType as ActivityType)
        filterToCreate.runTypes = newRunTypes
        launch { updateAdapter() }
    }

    /**
     * Keys are PerceivedEffort values; the filter always receives a new list, even when the tap
     * changed nothing.
     */
    private fun perceivedEffortListener(context: Context, filterToCreate: CalendarFilter): (Any, Boolean) -> Unit = { perceivedEffort: Any, isChecked: Boolean ->
        val newPerceivedEfforts = (filterToCreate.perceivedEfforts ?: emptyList()).toMutableList()
        if (isChecked && !newPerceivedEfforts.any { it == perceivedEffort }) newPerceivedEfforts.add(perceivedEffort as PerceivedEffort)
        else if (!isChecked && newPerceivedEfforts.any { it == perceivedEffort }) newPerceivedEfforts.remove(perceivedEffort as PerceivedEffort)
        filterToCreate.perceivedEfforts = newPerceivedEfforts
        launch { updateAdapter() }
    }

    /**
     * Keys are Feel values; unchecking a feel that is not in the list is a no-op apart from the
     * rebuild.
     */
    private fun feelListener(context: Context, filterToCreate: CalendarFilter): (Any, Boolean) -> Unit = { feel: Any, isChecked: Boolean ->
        val newFeels = (filterToCreate.feels ?: emptyList()).toMutableList()
        if (isChecked && !newFeels.any { it == feel }) newFeels.add(feel as Feel)
        else if (!isChecked && newFeels.any { it == feel }) newFeels.remove(feel as Feel)
        filterToCreate.feels = newFeels
        launch { updateAdapter() }
    }

    /**
     * Keys are SurfaceType values; null surfaceTypes is treated as empty before the change is
     * applied.
     */
    private fun surfaceTypeListener(context: Context, filterToCreate: CalendarFilter): (Any, Boolean) -> Unit = { surfaceType: Any, isChecked: Boolean ->
        val newSurfaceTypes = (filterToCreate.surfaceTypes ?: emptyList()).toMutableList()
        if (isChecked && !newSurfaceTypes.any { it == surfaceType }) newSurfaceTypes.add(surfaceType as SurfaceType)
        else if (!isChecked && newSurfaceTypes.any { it == surfaceType }) newSurfaceTypes.remove(surfaceType as SurfaceType)
        filterToCreate.surfaceTypes = newSurfaceTypes
        launch { updateAdapter() }
    }

    /**
     * Tags are matched by string equality, so two tags with the same text act as one.
     */
    private fun tagListener(filterToCreate: CalendarFilter): (Any, Boolean) -> Unit = { tag: Any, isChecked: Boolean ->
        val newTags = (filterToCreate.tags ?: emptyList()).toMutableList()
        if (isChecked && !newTags.any { it == tag }) newTags.add(tag as String)
        else if (!isChecked && newTags.any { it == tag }) newTags.remove(tag as String)
        filterToCreate.tags = newTags
        launch { updateAdapter() }
    }

    /**
     * Range listeners ignore the FilterRangeItem argument and store the new range directly. A null
     * range is stored as null, and the next rebuild then shows the type's default range.
     */
    private fun timeOfDayRangeListener(): (FilterRangeItem, Range<Double>?) -> Unit = { filterRangeItem: FilterRangeItem, newRange: Range<Double>? ->
        viewModel.filterToCreate.timeOfDayRange = newRange
        launch { updateAdapter() }
    }

    private fun durationRangeListener(): (FilterRangeItem, Range<Double>?) -> Unit = { filterRangeItem: FilterRangeItem, newRange: Range<Double>? ->
        viewModel.filterToCreate.durationRange = newRange
        launch { updateAdapter() }
    }

    private fun distanceRangeListener(): (FilterRangeItem, Range<Double>?) -> Unit = { filterRangeItem: FilterRangeItem, newRange: Range<Double>? ->
        viewModel.filterToCreate.distanceRange = newRange
        launch { updateAdapter() }
    }

    private fun elevGainRangeListener(): (FilterRangeItem, Range<Double>?) -> Unit = { filterRangeItem: FilterRangeItem, newRange: Range<Double>? ->
        viewModel.filterToCreate.elevGainRange = newRange
        launch { updateAdapter() }
    }

    private fun temperatureRangeListener(): (FilterRangeItem, Range<Double>?) -> Unit = { filterRangeItem: FilterRangeItem, newRange: Range<Double>? ->
        viewModel.filterToCreate.temperatureRange = newRange
        launch { updateAdapter() }
    }

    private fun humidityRangeListener(): (FilterRangeItem, Range<Double>?) -> Unit = { filterRangeItem: FilterRangeItem, newRange: Range<Double>? ->
        viewModel.filterToCreate.humidityRange = newRange
        launch { updateAdapter() }
    }

    private fun avgPowerRangeListener(): (FilterRangeItem, Range<Double>?) -> Unit = { filterRangeItem: FilterRangeItem, newRange: Range<Double>? ->
        viewModel.filterToCreate.avgPowerRange = newRange
        launch { updateAdapter() }
    }

    private fun rssRangeListener(): (FilterRangeItem, Range<Double>?) -> Unit = { filterRangeItem: FilterRangeItem, newRange: Range<Double>? ->
        viewModel.filterToCreate.rssRange = newRange
        launch { updateAdapter() }
    }

    /**
     * Builds the picker row for one checked type, or returns null when the type has no picker or
     * nothing to pick.
     */
    private fun getCreateFilterAdapterItem(
        filterToCreate: CalendarFilter, context: Context, viewPool: RecyclerView.RecycledViewPool, tags: List<String>?,
        filterItemType: FilterItemType
    ): CreateFilterAdapterItem? =
        when (filterItemType) {
            // WORKOUTS, EVENTS, FAVORITE and EXCLUDED are plain on/off filters, so only their
            // toggle row is shown.
            FilterItemType.WORKOUTS -> {
                null
            }
            FilterItemType.EVENTS -> {
                null
            }
            FilterItemType.FAVORITE -> {
                null
            }
            FilterItemType.EXCLUDED -> {
                null
            }
            // Every ActivityType is offered. Types where isWorkout() is true also get the workout
            // subtitle.
            FilterItemType.RUN_TYPE -> {
                val adapterItems = ActivityType.values().map {
                    val titleText = it.getDisplayText(context)
                    val subTitleText = if (it.isWorkout()) context.getString(R.string.run_subtype_workout) else null
                    val isChecked = (filterToCreate.runTypes ?: emptyList()).contains(it)
                    val listener = runTypeListener(context, filterToCreate)
                    val horizontalItem = HorizontalItemAdapter.HorizontalItem(it, titleText, isChecked, subTitleText, null, null, null, listener)
                    FilterInnerRecyclerAdapterItem(horizontalItem)
                }
                FilterRecyclerItem(adapterItems, viewPool, innerAdapters[filterItemType] as FilterInnerRecyclerAdapter, filterItemType)
            }
            // Day names come from the default locale in full form, in enum order from Monday to
            // Sunday.
            FilterItemType.DAYS_OF_WEEK -> {
                val adapterItems = DayOfWeek.values().map {
                    val titleText = it.getDisplayName(TextStyle.FULL, Locale.getDefault())
                    val isChecked = (filterToCreate.weekdays ?: emptyList()).contains(it)
                    val listener = weekdayListener(filterToCreate)
                    val horizontalItem = HorizontalItemAdapter.HorizontalItem(it, titleText, isChecked, null, null, null, null, listener)
                    FilterInnerRecyclerAdapterItem(horizontalItem)
                }
                FilterRecyclerItem(adapterItems, viewPool, innerAdapters[filterItemType] as FilterInnerRecyclerAdapter, filterItemType)
            }
            // Only shoes that are not retired are offered. If none remain, null is returned and
            // the SHOE toggle shows disabled, even when checked.
            FilterItemType.SHOE -> {
                val shoes = viewModel.shoes.filter { !it.retired }
                if (shoes.isNotEmpty()) {
                    val adapterItems = shoes.map {
                        // With a nickname, the nickname is the title and the model's full name is
                        // the subtitle. Without one, the model name is the title and there is no
                        // subtitle.
                        val titleText = if (it.nickname.isNotEmpty()) it.nickname else it.model.getFullName()
                        val subTitleText = if (it.nickname.isNotEmpty()) it.model.getFullName() else null
                        val circleIconColor = it.getRunReportItemColor()
                        // The second colour is set to the background colour only when the shoe's
                        // item colour equals the yellow colour; otherwise it is null.
                        val circleIconColorDrawable = if (it.getRunReportItemColor() == ColorUtil.getColor(R.color.colorYellow)) ColorUtil.getColor(R.color.colorBackground) else null
                        val isChecked = (filterToCreate.shoeIds ?: emptyList()).contains(it.id)
                        val listener = shoeListener(filterToCreate)
                        val horizontalItem =
                            HorizontalItemAdapter.HorizontalItem(it.id, titleText, isChecked, subTitleText, null, circleIconColor, circleIconColorDrawable, listener)
                        FilterInnerRecyclerAdapterItem(horizontalItem)
                    }
                    FilterRecyclerItem(adapterItems, viewPool, innerAdapters[filterItemType] as FilterInnerRecyclerAdapter, filterItemType)
                } else null
            }
            // Every SurfaceType is offered. Only SAND and SNOW get the background colour as their
            // second colour.
            FilterItemType.SURFACE_TYPE -> {
                val adapterItems = SurfaceType.values().map {
                    val titleText = it.getDisplayText(context)
                    val circleIconColor = it.color
                    val circleIconColorDrawable = if (it == SurfaceType.SAND || it == SurfaceType.SNOW) ColorUtil.getColor(R.color.colorBackground) else null
                    val isChecked = (filterToCreate.surfaceTypes ?: emptyList()).contains(it)
                    val listener = surfaceTypeListener(context, filterToCreate)
                    val horizontalItem = HorizontalItemAdapter.HorizontalItem(it, titleText, isChecked, null, null, circleIconColor, circleIconColorDrawable, listener)
                    FilterInnerRecyclerAdapterItem(horizontalItem)
                }
                FilterRecyclerItem(adapterItems, viewPool, innerAdapters[filterItemType] as FilterInnerRecyclerAdapter, filterItemType)
            }
            // Every GPSData value is offered, titled from its string resource.
            FilterItemType.GPS_DATA -> {
                val adapterItems = GPSData.values().map {
                    val titleText = context.getString(it.stringRes)
                    val isChecked = (filterToCreate.gpsData ?: emptyList()).contains(it)
                    val listener = gpsDataListener(context, filterToCreate)
                    val horizontalItem = HorizontalItemAdapter.HorizontalItem(it, titleText, isChecked, null, null, null, null, listener)
                    FilterInnerRecyclerAdapterItem(horizontalItem)
                }
                FilterRecyclerItem(adapterItems, viewPool, innerAdapters[filterItemType] as FilterInnerRecyclerAdapter, filterItemType)
            }
            // Tag text is both the key and the label. A null tags list gives an empty picker,
            // though updateAdapter hides TAG in that case.
            FilterItemType.TAG -> {
                val adapterItems = tags.orEmpty().map {
                    val text = it
                    val isChecked = (filterToCreate.tags ?: emptyList()).contains(it)
                    val listener = tagListener(filterToCreate)
                    val horizontalItem =
                        HorizontalItemAdapter.HorizontalItem(it, text, isChecked, null, null, null, null, listener)
                    FilterInnerRecyclerAdapterItem(horizontalItem)
                }
                FilterRecyclerItem(adapterItems, viewPool, innerAdapters[filterItemType] as FilterInnerRecyclerAdapter, filterItemType)
            }
            // Range pickers show the stored range, or the type's default when none is stored. The
            // default range is also passed as the slider's full bounds, along with the type's
            // step.
            FilterItemType.TIME_OF_DAY -> {
                val filterClassFormatter = CalendarFilterRangeTimeOfDayFormatter()
                val range = (filterToCreate.timeOfDayRange ?: filterItemType.getCorrectDefaultRange())
                val listener = timeOfDayRangeListener()
                FilterRangeItem(filterClassFormatter, range, filterItemType.getCorrectDefaultRange(), filterItemType.getCorrectDefaultStep(), filterItemType, listener)
            }
            FilterItemType.DURATION -> {
                val filterClassFormatter = CalendarFilterRangeDurationFormatter()
                val range = (filterToCreate.durationRange ?: filterItemType.getCorrectDefaultRange())
                val listener = durationRangeListener()
                FilterRangeItem(filterClassFormatter, range, filterItemType.getCorrectDefaultRange(), filterItemType.getCorrectDefaultStep(), filterItemType, listener)
            }
            // Distance is formatted in the global measurement unit, so the range values stay in
            // one unit and only the labels change.
            FilterItemType.DISTANCE -> {
                val filterClassFormatter = CalendarFilterRangeDistanceFormatter(MeasurementUnit.globalVarUnit, context)
                val range = (filterToCreate.distanceRange ?: filterItemType.getCorrectDefaultRange())
                val listener = distanceRangeListener()
                FilterRangeItem(filterClassFormatter, range, filterItemType.getCorrectDefaultRange(), filterItemType.getCorrectDefaultStep(), filterItemType, listener)
            }
            FilterItemType.ELEV_GAIN -> {
                val filterClassFormatter = CalendarFilterRangeElevationFormatter(MeasurementUnit.globalVarUnit, context)
                val range = (filterToCreate.elevGainRange ?: filterItemType.getCorrectDefaultRange())
                val listener = elevGainRangeListener()
                FilterRangeItem(filterClassFormatter, range, filterItemType.getCorrectDefaultRange(), filterItemType.getCorrectDefaultStep(), filterItemType, listener)
            }
            // Labels use the user's preferred temperature unit.
            FilterItemType.TEMPERATURE -> {
                val filterClassFormatter = CalendarTemperatureRangeFormatter(TemperatureUnitType.userPreferredTemperatureUnit, context)
                val range = (filterToCreate.temperatureRange ?: filterItemType.getCorrectDefaultRange())
                val listener = temperatureRangeListener()
                FilterRangeItem(filterClassFormatter, range, filterItemType.getCorrectDefaultRange(), filterItemType.getCorrectDefaultStep(), filterItemType, listener)
            }
            FilterItemType.HUMIDITY -> {
                val filterClassFormatter = CalendarHumidityRangeFormatter(context)
                val range = (filterToCreate.humidityRange ?: filterItemType.getCorrectDefaultRange())
                val listener = humidityRangeListener()
                FilterRangeItem(filterClassFormatter, range, filterItemType.getCorrectDefaultRange(), filterItemType.getCorrectDefaultStep(), filterItemType, listener)
            }
            FilterItemType.AVG_POWER -> {
                val filterClassFormatter = CalendarFilterRangePowerFormatter(context)
                val range = (filterToCreate.avgPowerRange ?: filterItemType.getCorrectDefaultRange())
                val listener = avgPowerRangeListener()
                FilterRangeItem(filterClassFormatter, range, filterItemType.getCorrectDefaultRange(), filterItemType.getCorrectDefaultStep(), filterItemType, listener)
            }
            FilterItemType.RUNNING_STRESS -> {
                val filterClassFormatter = CalendarFilterRangeStressFormatter(context)
                val range = (filterToCreate.rssRange ?: filterItemType.getCorrectDefaultRange())
                val listener = rssRangeListener()
                FilterRangeItem(filterClassFormatter, range, filterItemType.getCorrectDefaultRange(), filterItemType.getCorrectDefaultStep(), filterItemType, listener)
            }
            // Each effort shows its numeric value as the circle text, its colour as the circle,
            // and its enabled text colour as the second colour.
            FilterItemType.PERCEIVED_EFFORT -> {
                val adapterItems = PerceivedEffort.values().map {
                    val titleText = it.getDisplayText(context)
                    val circleText = it.value.toString()
                    val circleIconColor = it.color
                    val circleIconColorDrawable = it.enabledTextColorInt
                    val isChecked = (filterToCreate.perceivedEfforts ?: emptyList()).contains(it)
                    val listener = perceivedEffortListener(context, filterToCreate)
                    val horizontalItem = HorizontalItemAdapter.HorizontalItem(it, titleText, isChecked, null, circleText, circleIconColor, circleIconColorDrawable, listener)
                    FilterInnerRecyclerAdapterItem(horizontalItem)
                }
                FilterRecyclerItem(adapterItems, viewPool, innerAdapters[filterItemType] as FilterInnerRecyclerAdapter, filterItemType)
            }
            // Feels show a text icon in place of a circle colour.
            FilterItemType.FEEL -> {
                val adapterItems = Feel.values().map {
                    val titleText = it.getDisplayText(context)
                    val textIcon = it.getTextIcon()
                    val isChecked = (filterToCreate.feels ?: emptyList()).contains(it)
                    val listener = feelListener(context, filterToCreate)
                    val horizontalItem = HorizontalItemAdapter.HorizontalItem(it, titleText, isChecked, null, textIcon, null, null, listener)
                    FilterInnerRecyclerAdapterItem(horizontalItem)
                }
                FilterRecyclerItem(adapterItems, viewPool, innerAdapters[filterItemType] as FilterInnerRecyclerAdapter, filterItemType)
            }
        }

    // Action Bar

    private fun onlyApplyChanges() {
        // Applies the filter in the view model, then finishes. The finish runs only after
        // applyFilter returns.
        launch {
            viewModel.applyFilter()
            finishWithOkResult()
        }
    }

    /**
     * Asks for a filter name and saves the filter under it. The field is prefilled with the
     * filter's generated description in the user's units.
     */
    private fun showApplyAndSaveDialog() {
        val filterDescriptionEditText = EditText(activity).apply {
            autoCapitalizeWords()
            dismissKeyboardClearFocusOnDoneTapped()
            setText(viewModel.filterToCreate.description(MeasurementUnit.globalVarUnit, TemperatureUnitType.userPreferredTemperatureUnit, nonNullContext))
        }

        // Focus is requested from a coroutine, so it happens after this method has queued the
        // dialog.
        launch { filterDescriptionEditText.requestFocus() }

        // Save stores the filter with the typed name and then finishes with RESULT_OK. Cancel only
        // dismisses the dialog and keeps the user on this screen.
        AlertDialog.Builder(requireContext()).setTitle(getStringFromRes(R.string.title_filter_name))
            .setView(getAlertDialogInputLayout(filterDescriptionEditText, requireContext()))
            .setPositiveButton(getStringFromRes(R.string.action_save)) { _, _ ->
                launch {
                    viewModel.saveFilter(filterDescriptionEditText.text.toString())
                    finishWithOkResult()
                }
            }
            .setNeutralButton(R.string.action_cancel) { dialog, _ -> dialog.dismiss() }.show()
    }

    /**
     * If the fragment is no longer attached, activity is null and neither the result nor the
     * finish happens.
     */
    private fun finishWithOkResult() {
        activity?.setResult(Activity.RESULT_OK)
        activity?.finishAfterTransition()
    }
}
