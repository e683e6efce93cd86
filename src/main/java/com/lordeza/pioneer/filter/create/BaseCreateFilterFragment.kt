/*
 * Builds a screen for assembling a calendar filter. Each visible filter category appears as a
 * checkbox row, and each checked category gets a companion picker row just below it: either
 * horizontal chips or a range slider. Subclasses supply the view model and the edit-options
 * dialog. onViewCreated wires the outer adapter and one inner adapter per category, then re-runs
 * updateAdapter whenever the view model's sort order emits. Every checkbox, chip and slider
 * callback writes straight into the shared viewModel.filterToCreate and relaunches updateAdapter,
 * which rebuilds the whole list and the title count from that object. The end button lets the user
 * either apply the filter or apply and save it under a name, and both paths finish the activity
 * with RESULT_OK.
 */
package com.lordeza.pioneer.filter.create

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Range
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.databinding.FragmentRecyclerBinding
import com.lordeza.pioneer.enums.TemperatureUnitType
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.extensions.getAlertDialogInputLayout
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.autoCapitalizeWords
import com.lordeza.pioneer.extensions.dismissKeyboardClearFocusOnDoneTapped
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.filter.CreateFilterAdapter
import com.lordeza.pioneer.filter.FilterBoolean
import com.lordeza.pioneer.filter.FilterItemType
import com.lordeza.pioneer.filter.FilterRangeItem
import com.lordeza.pioneer.filter.FilterRecyclerItem
import com.lordeza.pioneer.filter.editfilters.EditFilterOptionsDialogFragment
import com.lordeza.pioneer.items.ButtonItem
import com.lordeza.pioneer.model.ActivityType
import com.lordeza.pioneer.model.Feel
import com.lordeza.pioneer.model.PerceivedEffort
import com.lordeza.pioneer.model.SurfaceType
import com.lordeza.pioneer.model.filter.CalendarFilter
import com.lordeza.pioneer.model.filter.GPSData
import com.lordeza.pioneer.model.getFullName
import com.lordeza.pioneer.model.getRunReportItemColor
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.run_report.HorizontalItemAdapter
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.Util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.threeten.bp.DayOfWeek
import org.threeten.bp.format.TextStyle

import java.util.Locale

/**
 * Subclasses must implement provideViewModel and getEditFilterFragment. viewModel is only assigned
 * in onViewCreated, so nothing that reads it may run before that point.
 */
abstract class BaseCreateFilterFragment : LordezaFragment() {
    /**
     * One pool is handed to every FilterRecyclerItem, so all the nested horizontal lists draw on
     * one shared set of recycled item views rather than one pool each.
     */
    private val viewPool = RecyclerView.RecycledViewPool()
    /**
     * Assigned in inflateLayoutTo. onViewCreated reads its recyclerView, so the layout must
     * already be inflated by then.
     */
    lateinit var recyclerBinding: FragmentRecyclerBinding
    lateinit var viewModel: BaseCreateFilterViewModel

    /**
     * Holds one inner adapter per FilterItemType, built from every entry in onViewCreated.
     * getCreateFilterAdapterItem looks its adapter up here on each rebuild, so a category keeps
     * the same inner adapter instance across every updateAdapter pass instead of getting a new
     * one.
     */
    lateinit var innerAdapters: Map<Any, FilterInnerRecyclerAdapter>

    /**
     * This is the outer list adapter. updateAdapter replaces its whole content through submitList
     * on each rebuild, never by editing single rows.
     */
    val createFilterAdapter = CreateFilterAdapter()

    override fun getEndTextButtonString(): String? = getStringFromRes(R.string.action_apply)
    /**
     * Opens a bottom sheet with one option row per CreateFilterSaveOption entry, each row carrying
     * its enum as itemObject. On a click the object is cast back with as?, so an object that is
     * not an option becomes null and is ignored.
     */
    override var onEndTextButtonAction: (() -> Unit)? = {
        val bottomSheetFragment = DefaultBottomSheetFragment()
        val menuItems = CreateFilterSaveOption.entries.map { option ->
            LordezaBottomSheetOptionsAdapterItem(
                text = getStringFromRes(option.displayNameStringRes),
                itemObject = option
            )
        }
        bottomSheetFragment.items = menuItems
        bottomSheetFragment.setOnOptionClickListener { item ->
            when (item.itemObject as? CreateFilterSaveOption) {
                // Applies the filter without saving it, then closes the screen.
                CreateFilterSaveOption.APPLY -> onlyApplyChanges()
                // Asks for a name first and only then applies and saves the filter, so nothing is
                // stored if that dialog is cancelled.
                CreateFilterSaveOption.APPLY_AND_SAVE -> showApplyAndSaveDialog()
                null -> doNothing()
            }.exhaustive()
            // Makes the listener lambda return Unit whatever the when expression evaluated to.
            Unit
        }
        bottomSheetFragment.show(parentFragmentManager, bottomSheetFragment.tag)
    }

    /**
     * Attaches the recycler layout directly into the container supplied by the base fragment
     * (attachToParent is true) and keeps the binding for onViewCreated.
     */
    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        recyclerBinding = FragmentRecyclerBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model must be obtained first, because the observer and initializeData below
        // both go through it.
        viewModel = provideViewModel()

        recyclerBinding.recyclerView.adapter = createFilterAdapter
        // Shows the app bar, which holds the title (the matching item count) and the Apply end
        // button.
        lordezaFragmentBinding.appBarLayout.visible()
        // Filled before the observer is registered, so any updateAdapter the observer triggers
        // finds an adapter for every category.
        innerAdapters = FilterItemType.entries.map { filterType ->
            filterType to FilterInnerRecyclerAdapter()
        }.toMap()
        // The emitted value itself is not used. Each emission only triggers a rebuild, and
        // updateAdapter re-reads the current orders through getCurrentFiltersWithSortOrder.
        viewModel.filterItemTypesWithSortOrder.observe(viewLifecycleOwner) {
            launch { updateAdapter() }
        }
        // Called last, after the observer is in place, so data it loads is not missed by the list.
        viewModel.initializeData()
    }

    /**
     * Rebuilds the entire outer list from viewModel.filterToCreate and the current sort orders.
     * Each category contributes a checkbox row, followed by its picker row when it has one, and
     * the edit button always comes last. The list is built in the calling coroutine, and only
     * submitList is moved to the main dispatcher.
     */
    internal suspend fun updateAdapter() {
        // The title count runs in its own coroutine, so computing how many items pass the filter
        // does not hold up building the list.
        launch { updateTitle() }

        val filterItemTypesWithSortOrder = viewModel.getCurrentFiltersWithSortOrder()
        // A sort order of -1 hides a category entirely. Entries with a null order are kept.
        val menuItemsWithSortOrder = filterItemTypesWithSortOrder.filter { entry ->
            entry.value == null || entry.value != -1
        }
        // The final order is by sort order, then by localized title. compareBy puts null orders
        // before any number. Example: DISTANCE at 2, FEEL at null and TAG at 2 come out as FEEL
        // first, then DISTANCE and TAG in alphabetical order of their titles.
        val menuItemsSorted = menuItemsWithSortOrder.toList().sortedBy { it.second }.sortedWith(
            compareBy({ it.second }, { getStringFromRes(it.first.titleStringRes) })
        )
        // Only the category types are kept, in sorted order. The index of each is used below to
        // spot the last category.
        val menuItems = menuItemsSorted.map { it.first }.toMutableList()

        val allAdapterItems = mutableListOf<DefaultAdapterItem>()
        // Used only for its side effect of filling allAdapterItems. Each category adds its
        // checkbox row, then its picker row when one exists.
        menuItems.mapIndexed { index, filterItemType ->
            val filterToCreate = viewModel.filterToCreate
            // A picker is built only for a checked category. Even then it can be null: for the
            // plain on/off types, and for SHOE when no active shoes exist.
            val filterItem = if (filterToCreate.isChecked(filterItemType)) {
                getCreateFilterAdapterItem(filterToCreate, getNonNullContext(), viewPool, viewModel.tags, filterItemType)
            } else null

            // hasCompanionPicker is true only when a picker row really follows. Bottom divider
            // padding is dropped for the last category only. For example, with three visible
            // categories, indices 0 and 1 get padding and index 2 does not.
            getFilterBoolean(
                filterToCreate = filterToCreate,
                filterItemType = filterItemType,
                context = getNonNullContext(),
                hasCompanionPicker = filterItem != null,
                hasBottomDividerPadding = index != menuItems.lastIndex
            ).let(allAdapterItems::add)

            // The picker goes directly after its own checkbox row, so it appears nested under it.
            filterItem?.let(allAdapterItems::add)
        }

        // The list was built in the calling coroutine. submitList, which drives the visible UI,
        // runs on the main dispatcher.
        withContext(Dispatchers.Main) {
            val allCreateFilterItems = allAdapterItems + getEditFilterOptionsButton()
            createFilterAdapter.submitList(allCreateFilterItems)
        }
    }

    /**
     * Builds the trailing Edit button. It opens the subclass's edit-options dialog on the
     * activity's fragment manager under a fixed tag.
     */
    private fun getEditFilterOptionsButton() = ButtonItem(
        text = getStringFromRes(R.string.action_edit),
        onButtonClicked = {
            Util.displayDialogFragment(
                requireActivity().supportFragmentManager,
                getEditFilterFragment(),
                "EditFilterOptionsDialogFragment"
            )
        }
    )

    /**
     * Returns the dialog used to edit which filter categories are offered and in what order. It is
     * shown from the Edit button at the bottom of the list.
     */
    abstract fun getEditFilterFragment(): EditFilterOptionsDialogFragment

    /**
     * Called once in onViewCreated. The result is stored in viewModel and used for every later
     * read and write.
     */
    abstract fun provideViewModel(): BaseCreateFilterViewModel

    /**
     * Builds a category's checkbox row. The filterToCreate parameter only seeds the initial
     * checked state. A toggle writes into viewModel.filterToCreate, which is the same object
     * updateAdapter passes in, and then rebuilds the list so the category's picker appears or
     * disappears.
     */
    private fun getFilterBoolean(
        filterToCreate: CalendarFilter,
        filterItemType: FilterItemType,
        context: Context,
        hasCompanionPicker: Boolean = false,
        hasBottomDividerPadding: Boolean = true
    ) = FilterBoolean(
        title = context.getString(filterItemType.titleStringRes),
        isChecked = filterToCreate.isChecked(filterItemType),
        filterItemType = filterItemType,
        hasCompanionPicker = hasCompanionPicker,
        hasBottomDividerPadding = hasBottomDividerPadding,
        filterSelectionChangedListener = { checkedFilterItemType, isChecked ->
            viewModel.filterToCreate.setIsChecked(checkedFilterItemType, isChecked)
            launch { updateAdapter() }
        }
    )

    /**
     * Returns the picker row shown under a checked category, or null when it has none. Chip
     * categories list every selectable value and mark those already in the filter. Each chip
     * listener reacts only when the clicked object has that category's data type. Range categories
     * show a slider whose current range is the stored one, or the full default range when none is
     * stored.
     */
    private fun getCreateFilterAdapterItem(
        filterToCreate: CalendarFilter,
        nonNullContext: Context,
        viewPool: RecyclerView.RecycledViewPool,
        tags: List<String>,
        filterItemType: FilterItemType
    ): DefaultAdapterItem? = when (filterItemType) {
        // These six categories are plain on/off switches. Returning null gives them no companion
        // row, and their checkbox row gets hasCompanionPicker false.
        FilterItemType.FAVORITE -> null
        FilterItemType.ONLY_RUNS -> null
        FilterItemType.EXCLUDED -> null
        FilterItemType.WORKOUTS -> null
        FilterItemType.EVENTS -> null
        FilterItemType.SUPPLEMENTS -> null
        // Shows one chip for each DayOfWeek value, in that enum's order, labelled with the full
        // day name in the device's default locale.
        FilterItemType.DAYS_OF_WEEK -> {
            FilterRecyclerItem(
                itemsList = DayOfWeek.values().map { day ->
                    FilterInnerRecyclerAdapterItem(
                        horizontalItem = HorizontalItemAdapter.HorizontalItem(
                            data = day,
                            text = day.getDisplayName(TextStyle.FULL, Locale.getDefault()),
                            checked = filterToCreate.weekdays.orEmpty().contains(day),
                            onItemClickedListener = { checkedObject, isChecked ->
                                when (checkedObject) {
                                    is DayOfWeek -> {
                                        // Adding goes through a set, so a day that is already
                                        // selected is not added a second time. The new day ends up
                                        // after the days already selected.
                                        if (isChecked) {
                                            val weekdays = viewModel.filterToCreate.weekdays.orEmpty()
                                            viewModel.filterToCreate.weekdays = weekdays.toMutableSet().apply {
                                                add(checkedObject)
                                            }.toList()
                                        } else {
                                            // remove drops the first matching entry from a copy,
                                            // and the copy is stored back in place of the old
                                            // list.
                                            viewModel.filterToCreate.weekdays =
                                                viewModel.filterToCreate.weekdays.orEmpty().toMutableList().apply {
                                                    remove(checkedObject)
                                                }
                                        }
                                        // Rebuilding refreshes the chip states and also relaunches
                                        // the title count, so the matching item total follows
                                        // every change.
                                        launch { updateAdapter() }
                                    }
                                }
                            }
                        )
                    )
                },
                viewPool = viewPool,
                adapter = innerAdapters[filterItemType] as FilterInnerRecyclerAdapter,
                backingFilterItem = filterItemType
            )
        }
        // Shows one chip for each ActivityType. Types flagged as workouts get the workout subtype
        // label as subtext.
        FilterItemType.RUN_TYPE -> {
            FilterRecyclerItem(
                itemsList = ActivityType.entries.map { type ->
                    FilterInnerRecyclerAdapterItem(
                        horizontalItem = HorizontalItemAdapter.HorizontalItem(
                            data = type,
                            text = type.getDisplayText(nonNullContext),
                            subtext = if (type.isWorkout) {
                                nonNullContext.getString(R.string.run_subtype_workout)
                            } else null,
                            checked = filterToCreate.runTypes.orEmpty().contains(type),
                            onItemClickedListener = { checkedObject, isChecked ->
                                when (checkedObject) {
                                    is ActivityType -> {
                                        // The type is appended with +, which builds a new list, so
                                        // the list stored before the change is never modified.
                                        if (isChecked) {
                                            viewModel.filterToCreate.runTypes =
                                                viewModel.filterToCreate.runTypes.orEmpty() + checkedObject
                                        } else {
                                            viewModel.filterToCreate.runTypes =
                                                viewModel.filterToCreate.runTypes.orEmpty().toMutableList().apply {
                                                    remove(checkedObject)
                                                }
                                        }
                                        launch { updateAdapter() }
                                    }
                                }
                            }
                        )
                    )
                },
                viewPool = viewPool,
                adapter = innerAdapters[filterItemType] as FilterInnerRecyclerAdapter,
                backingFilterItem = filterItemType
            )
        }
        // Only non-retired shoes are offered. If every shoe is retired, this returns null, so a
        // checked SHOE category shows no picker at all.
        FilterItemType.SHOE -> {
            val activeShoes = viewModel.shoes.filter { !it.retired }
            if (activeShoes.isNotEmpty()) {
                // Each chip carries the shoe id as its data, which is why the listener matches
                // Long rather than a shoe object. The nickname is the main text with the model
                // name as subtext, and the model name alone is shown when the nickname is empty.
                FilterRecyclerItem(
                    itemsList = activeShoes.map { shoe ->
                        FilterInnerRecyclerAdapterItem(
                            horizontalItem = HorizontalItemAdapter.HorizontalItem(
                                data = shoe.id,
                                text = if (shoe.nickname.isNotEmpty()) shoe.nickname else shoe.model.getFullName(),
                                subtext = if (shoe.nickname.isNotEmpty()) shoe.model.getFullName() else null,
                                color = shoe.getRunReportItemColor(),
                                enabledTextColor = if (shoe.getRunReportItemColor() == ColorUtil.getColor(R.color.colorYellow)) {
                                    // A shoe whose color equals colorYellow gets colorBackground
                                    // as its enabled text color. Every other shoe passes null.
                                    ColorUtil.getColor(R.color.colorBackground)
                                } else null,
                                checked = filterToCreate.shoeIds.orEmpty().contains(shoe.id),
                                onItemClickedListener = { checkedObject, isChecked ->
                                    when (checkedObject) {
                                        is Long -> {
                                            // The selection is stored as shoe ids, so the same id
                                            // value must be used to add it and to remove it.
                                            if (isChecked) {
                                                viewModel.filterToCreate.shoeIds = viewModel.filterToCreate.shoeIds.orEmpty() + checkedObject
                                            } else {
                                                viewModel.filterToCreate.shoeIds =
                                                    viewModel.filterToCreate.shoeIds.orEmpty().toMutableList().apply {
                                                        remove(checkedObject)
                                                    }
                                            }
                                            launch { updateAdapter() }
                                        }
                                    }
                                }
                            )
                        )
                    },
                    viewPool = viewPool,
                    adapter = innerAdapters[filterItemType] as FilterInnerRecyclerAdapter,
                    backingFilterItem = filterItemType
                )
            } else null
        }
        // Shows one chip for each PerceivedEffort value. Its numeric value is shown as supertext,
        // and the color and enabled text color come from the enum.
        FilterItemType.PERCEIVED_EFFORT -> {
            FilterRecyclerItem(
                itemsList = PerceivedEffort.values().map { effort ->
                    FilterInnerRecyclerAdapterItem(
                        horizontalItem = HorizontalItemAdapter.HorizontalItem(
                            data = effort,
                            text = effort.getDisplayText(nonNullContext),
                            supertext = effort.value.toString(),
                            color = effort.color,
                            enabledTextColor = effort.enabledTextColorInt,
                            checked = filterToCreate.perceivedEfforts.orEmpty().contains(effort),
                            onItemClickedListener = { checkedObject, isChecked ->
                                when (checkedObject) {
                                    is PerceivedEffort -> {
                                        // The effort is appended as a new list, replacing the
                                        // stored one.
                                        if (isChecked) {
                                            viewModel.filterToCreate.perceivedEfforts =
                                                viewModel.filterToCreate.perceivedEfforts.orEmpty() + checkedObject
                                        } else {
                                            viewModel.filterToCreate.perceivedEfforts =
                                                viewModel.filterToCreate.perceivedEfforts.orEmpty().toMutableList().apply {
                                                    remove(checkedObject)
                                                }
                                        }
                                        launch { updateAdapter() }
                                    }
                                }
                            }
                        )
                    )
                },
                viewPool = viewPool,
                adapter = innerAdapters[filterItemType] as FilterInnerRecyclerAdapter,
                backingFilterItem = filterItemType
            )
        }
        // Shows one chip for each Feel value, with its textIcon as supertext above the label.
        FilterItemType.FEEL -> {
            FilterRecyclerItem(
                itemsList = Feel.values().map { feel ->
                    FilterInnerRecyclerAdapterItem(
                        horizontalItem = HorizontalItemAdapter.HorizontalItem(
                            data = feel,
                            text = feel.getDisplayText(nonNullContext),
                            supertext = feel.textIcon,
                            checked = filterToCreate.feels.orEmpty().contains(feel),
                            onItemClickedListener = { checkedObject, isChecked ->
                                when (checkedObject) {
                                    is Feel -> {
                                        // The feel is appended as a new list, replacing the stored
                                        // one.
                                        if (isChecked) {
                                            viewModel.filterToCreate.feels =
                                                viewModel.filterToCreate.feels.orEmpty() + checkedObject
                                        } else {
                                            viewModel.filterToCreate.feels =
                                                viewModel.filterToCreate.feels.orEmpty().toMutableList().apply {
                                                    remove(checkedObject)
                                                }
                                        }
                                        launch { updateAdapter() }
                                    }
                                }
                            }
                        )
                    )
                },
                viewPool = viewPool,
                adapter = innerAdapters[filterItemType] as FilterInnerRecyclerAdapter,
                backingFilterItem = filterItemType
            )
        }
        // Shows one chip for each SurfaceType in its own color. SAND and SNOW alone get
        // colorBackground as their enabled text color.
        FilterItemType.SURFACE_TYPE -> {
            FilterRecyclerItem(
                itemsList = SurfaceType.values().map { type ->
                    FilterInnerRecyclerAdapterItem(
                        horizontalItem = HorizontalItemAdapter.HorizontalItem(
                            data = type,
                            text = type.getDisplayText(nonNullContext),
                            color = type.getColor(),
                            enabledTextColor = if (type == SurfaceType.SAND || type == SurfaceType.SNOW) {
                                ColorUtil.getColor(R.color.colorBackground)
                            } else null,
                            checked = filterToCreate.surfaceTypes.orEmpty().contains(type),
                            onItemClickedListener = { checkedObject, isChecked ->
                                when (checkedObject) {
                                    is SurfaceType -> {
                                        // The surface type is appended as a new list, replacing
                                        // the stored one.
                                        if (isChecked) {
                                            viewModel.filterToCreate.surfaceTypes =
                                                viewModel.filterToCreate.surfaceTypes.orEmpty() + checkedObject
                                        } else {
                                            viewModel.filterToCreate.surfaceTypes =
                                                viewModel.filterToCreate.surfaceTypes.orEmpty().toMutableList().apply {
                                                    remove(checkedObject)
                                                }
                                        }
                                        launch { updateAdapter() }
                                    }
                                }
                            }
                        )
                    )
                },
                viewPool = viewPool,
                adapter = innerAdapters[filterItemType] as FilterInnerRecyclerAdapter,
                backingFilterItem = filterItemType
            )
        }
        // Shows one chip for each GPSData value, labelled from its string resource.
        FilterItemType.GPS_DATA -> {
            FilterRecyclerItem(
                itemsList = GPSData.values().map { data ->
                    FilterInnerRecyclerAdapterItem(
                        horizontalItem = HorizontalItemAdapter.HorizontalItem(
                            data = data,
                            text = nonNullContext.getString(data.stringRes),
                            checked = filterToCreate.gpsData.orEmpty().contains(data),
                            onItemClickedListener = { checkedObject, isChecked ->
                                when (checkedObject) {
                                    is GPSData -> {
                                        // The GPS option is appended as a new list, replacing the
                                        // stored one.
                                        if (isChecked) {
                                            viewModel.filterToCreate.gpsData =
                                                viewModel.filterToCreate.gpsData.orEmpty() + checkedObject
                                        } else {
                                            viewModel.filterToCreate.gpsData =
                                                viewModel.filterToCreate.gpsData.orEmpty().toMutableList().apply {
                                                    remove(checkedObject)
                                                }
                                        }
                                        launch { updateAdapter() }
                                    }
                                }
                            }
                        )
                    )
                },
                viewPool = viewPool,
                adapter = innerAdapters[filterItemType] as FilterInnerRecyclerAdapter,
                backingFilterItem = filterItemType
            )
        }
        // Chips come from the tags list passed in (viewModel.tags), and each tag string is both
        // the data and the label. An empty tags list still returns a picker row, just with no
        // chips.
        FilterItemType.TAG -> {
            FilterRecyclerItem(
                itemsList = tags.map { tag ->
                    FilterInnerRecyclerAdapterItem(
                        horizontalItem = HorizontalItemAdapter.HorizontalItem(
                            data = tag,
                            text = tag,
                            checked = filterToCreate.tags.orEmpty().contains(tag),
                            onItemClickedListener = { checkedObject, isChecked ->
                                when (checkedObject) {
                                    is String -> {
                                        // Tags are matched by string equality, so removal below
                                        // drops the first equal string.
                                        if (isChecked) {
                                            viewModel.filterToCreate.tags =
                                                viewModel.filterToCreate.tags.orEmpty() + checkedObject
                                        } else {
                                            viewModel.filterToCreate.tags =
                                                viewModel.filterToCreate.tags.orEmpty().toMutableList().apply {
                                                    remove(checkedObject)
                                                }
                                        }
                                        launch { updateAdapter() }
                                    }
                                }
                            }
                        )
                    )
                },
                viewPool = viewPool,
                adapter = innerAdapters[filterItemType] as FilterInnerRecyclerAdapter,
                backingFilterItem = filterItemType
            )
        }
        // The slider opens at the stored range, or at the full default range when timeOfDayRange
        // is null. The field stays null until the user moves a thumb. The overall bounds and the
        // step always come from the type's defaults.
        FilterItemType.TIME_OF_DAY -> {
            FilterRangeItem(
                rangeFormatter = CalendarFilterRangeTimeOfDayFormatter(),
                currentRange = filterToCreate.timeOfDayRange ?: filterItemType.getCorrectDefaultRange(),
                overallRange = filterItemType.getCorrectDefaultRange(),
                seekBarStep = filterItemType.getCorrectDefaultStep(),
                backingFilterItem = filterItemType,
                rangeChangedListener = { lowerBound, upperBound ->
                    viewModel.filterToCreate.timeOfDayRange = Range(lowerBound, upperBound)
                    launch { updateAdapter() }
                }
            )
        }
        // The distance unit is read when the row is built. Since every change rebuilds the list,
        // the formatter always uses the unit current at the last rebuild.
        FilterItemType.DISTANCE -> {
            FilterRangeItem(
                rangeFormatter = CalendarFilterRangeDistanceFormatter(MeasurementUnit.getGlobalVarUnit(), nonNullContext),
                currentRange = filterToCreate.distanceRange ?: filterItemType.getCorrectDefaultRange(),
                overallRange = filterItemType.getCorrectDefaultRange(),
                seekBarStep = filterItemType.getCorrectDefaultStep(),
                backingFilterItem = filterItemType,
                rangeChangedListener = { lowerBound, upperBound ->
                    viewModel.filterToCreate.distanceRange = Range(lowerBound, upperBound)
                    launch { updateAdapter() }
                }
            )
        }
        // Elevation gain is formatted in the global measurement unit, read when the row is built.
        FilterItemType.ELEV_GAIN -> {
            FilterRangeItem(
                rangeFormatter = CalendarFilterRangeElevationFormatter(MeasurementUnit.getGlobalVarUnit(), nonNullContext),
                currentRange = filterToCreate.elevGainRange ?: filterItemType.getCorrectDefaultRange(),
                overallRange = filterItemType.getCorrectDefaultRange(),
                seekBarStep = filterItemType.getCorrectDefaultStep(),
                backingFilterItem = filterItemType,
                rangeChangedListener = { lowerBound, upperBound ->
                    viewModel.filterToCreate.elevGainRange = Range(lowerBound, upperBound)
                    launch { updateAdapter() }
                }
            )
        }
        // Duration uses a formatter that takes no unit or context.
        FilterItemType.DURATION -> {
            FilterRangeItem(
                rangeFormatter = CalendarFilterRangeDurationFormatter(),
                currentRange = filterToCreate.durationRange ?: filterItemType.getCorrectDefaultRange(),
                overallRange = filterItemType.getCorrectDefaultRange(),
                seekBarStep = filterItemType.getCorrectDefaultStep(),
                backingFilterItem = filterItemType,
                rangeChangedListener = { lowerBound, upperBound ->
                    viewModel.filterToCreate.durationRange = Range(lowerBound, upperBound)
                    launch { updateAdapter() }
                }
            )
        }
        // The temperature formatter takes the user's preferred temperature unit at build time. The
        // default range and step come from the type whatever the unit.
        FilterItemType.TEMPERATURE -> {
            FilterRangeItem(
                rangeFormatter = CalendarTemperatureRangeFormatter(TemperatureUnitType.getUserPreferredTemperatureUnit(), nonNullContext),
                currentRange = filterToCreate.temperatureRange ?: filterItemType.getCorrectDefaultRange(),
                overallRange = filterItemType.getCorrectDefaultRange(),
                seekBarStep = filterItemType.getCorrectDefaultStep(),
                backingFilterItem = filterItemType,
                rangeChangedListener = { lowerBound, upperBound ->
                    viewModel.filterToCreate.temperatureRange = Range(lowerBound, upperBound)
                    launch { updateAdapter() }
                }
            )
        }
        // Humidity bounds come from the type's default range. Only the formatter needs the
        // context, for its labels.
        FilterItemType.HUMIDITY -> {
            FilterRangeItem(
                rangeFormatter = CalendarHumidityRangeFormatter(nonNullContext),
                currentRange = filterToCreate.humidityRange ?: filterItemType.getCorrectDefaultRange(),
                overallRange = filterItemType.getCorrectDefaultRange(),
                seekBarStep = filterItemType.getCorrectDefaultStep(),
                backingFilterItem = filterItemType,
                rangeChangedListener = { lowerBound, upperBound ->
                    viewModel.filterToCreate.humidityRange = Range(lowerBound, upperBound)
                    launch { updateAdapter() }
                }
            )
        }
        // Average power uses the same pattern: the stored range or the default range, stored again
        // on every slider change.
        FilterItemType.AVG_POWER -> {
            FilterRangeItem(
                rangeFormatter = CalendarFilterRangePowerFormatter(nonNullContext),
                currentRange = filterToCreate.avgPowerRange ?: filterItemType.getCorrectDefaultRange(),
                overallRange = filterItemType.getCorrectDefaultRange(),
                seekBarStep = filterItemType.getCorrectDefaultStep(),
                backingFilterItem = filterItemType,
                rangeChangedListener = { lowerBound, upperBound ->
                    viewModel.filterToCreate.avgPowerRange = Range(lowerBound, upperBound)
                    launch { updateAdapter() }
                }
            )
        }
        // The running stress range is stored in rssRange.
        FilterItemType.RUNNING_STRESS -> {
            FilterRangeItem(
                rangeFormatter = CalendarFilterRangeStressFormatter(nonNullContext),
                currentRange = filterToCreate.rssRange ?: filterItemType.getCorrectDefaultRange(),
                overallRange = filterItemType.getCorrectDefaultRange(),
                seekBarStep = filterItemType.getCorrectDefaultStep(),
                backingFilterItem = filterItemType,
                rangeChangedListener = { lowerBound, upperBound ->
                    viewModel.filterToCreate.rssRange = Range(lowerBound, upperBound)
                    launch { updateAdapter() }
                }
            )
        }
    }

    /**
     * Applies the filter through the view model. The activity is finished only after applyFilter
     * returns, and that step is moved to the main dispatcher.
     */
    private fun onlyApplyChanges() {
        launch {
            viewModel.applyFilter(getNonNullContext())
            withContext(Dispatchers.Main) {
                finishWithOkResult()
            }
        }
    }

    /**
     * Asks for a name, then applies and saves the filter under it. The field is prefilled with the
     * filter's own description, written in the current distance and temperature units, so a user
     * can keep that text or type over it.
     */
    private fun showApplyAndSaveDialog() {
        val input = EditText(activity).apply {
            autoCapitalizeWords()
            dismissKeyboardClearFocusOnDoneTapped()
            setText(
                viewModel.filterToCreate.description(
                    MeasurementUnit.getGlobalVarUnit(),
                    TemperatureUnitType.getUserPreferredTemperatureUnit(),
                    getNonNullContext()
                )
            )
        }
        // Focus and select-all run in a launched coroutine, so the prefilled text is selected and
        // typing replaces it.
        launch {
            input.requestFocus()
            input.selectAll()
        }
        AlertDialog.Builder(requireContext())
            .setTitle(getStringFromRes(R.string.title_filter_name))
            .setView(input.getAlertDialogInputLayout(requireContext()))
            .setPositiveButton(getStringFromRes(R.string.action_save)) { _, _ ->
                launch {
                    // The field's text is passed exactly as typed. No trimming or empty check
                    // happens here.
                    viewModel.applyAndSaveFilter(input.text.toString())
                    withContext(Dispatchers.Main) {
                        // The activity is finished only after the save completes.
                        finishWithOkResult()
                    }
                }
            }
            .setNeutralButton(R.string.action_cancel) { _, _ -> }
            .show()
    }

    /**
     * Counts how many items pass the current filter and shows that count as the title. The count
     * both picks the plural form and fills its number placeholder. The count runs in the calling
     * coroutine, and only setTitle is moved to the main dispatcher.
     */
    private suspend fun updateTitle() {
        val count = viewModel.getItemCountThatPassFilter()
        val numberOfItemsString = getNonNullContext().resources.getQuantityString(R.plurals.unit_number_items, count, count)
        withContext(Dispatchers.Main) {
            setTitle(numberOfItemsString)
        }
    }

    /**
     * Returns RESULT_OK with no data intent, so the caller must read the outcome from its own
     * shared state. If the fragment is already detached, activity is null and both calls are
     * skipped.
     */
    fun finishWithOkResult() {
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }
}
