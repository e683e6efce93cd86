/*
 * Displays one saved event as a list of nested card sections built from data held in an
 * activity-scoped EventFragmentViewModel. The event id travels in the fragment arguments. On each
 * non-null emission, onViewCreated stores the event on the view model. It then builds, inside a
 * coroutine, a countdown summary, power projections, the course profile with environment values,
 * and history charts, and submits the whole list to the adapter. The section builders read the
 * stored event back from the view model, so it must be set before they run, and a bottom-sheet
 * menu offers edit and delete of that same stored event.
 */
package com.lordeza.pioneer.event

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.github.kittinunf.result.Result
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.lordeza.chart.line.ILordezaLineDataSet
import com.lordeza.chart.line.SetsToFill
import com.lordeza.chart.line.LordezaLineData
import com.lordeza.chart.line.LordezaLineDataSet
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultItemWithAdapter
import com.lordeza.pioneer.base.adapter.reusable.TitleDescIconItem
import com.lordeza.pioneer.enums.TemperatureUnitType
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.addArguments
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.dpToPx
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.formatters.DistanceMetric
import com.lordeza.pioneer.formatters.ElevationMetric
import com.lordeza.pioneer.formatters.HumidityMetric
import com.lordeza.pioneer.formatters.RaceDistanceMetric
import com.lordeza.pioneer.formatters.TemperatureMetric
import com.lordeza.pioneer.insights.TitleDescIconItemMarker
import com.lordeza.pioneer.items.CountDownCounter
import com.lordeza.pioneer.items.CountdownItem
import com.lordeza.pioneer.items.SimpleTextItem
import com.lordeza.pioneer.items.SimpleTitleDescriptionIcon
import com.lordeza.pioneer.items.StretchedHorizontalTitleDescriptionItem
import com.lordeza.pioneer.items.chart.LineChartItem
import com.lordeza.pioneer.model.PowerCalculationTarget
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.post_run.DurationFormatter
import com.lordeza.pioneer.power_calculator.EventCoordinator
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.room.UserEventDetail
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.LordezaArticle
import com.lordeza.pioneer.util.SupportUtil
import com.lordeza.pioneer.R
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate
import org.threeten.bp.Period
import org.threeten.bp.format.DateTimeFormatter

/**
 * Recycler-based screen where every section is a DefaultAdapterItem, mostly a header followed by a
 * DefaultItemWithAdapter that wraps the section's own rows.
 */
class EventFragment : LordezaRecyclerFragment() {

    override fun getEndButtonIcon(): Int? = R.drawable.ic_baseline_more_vert_24

    /**
     * Assigned in onViewCreated, so reading it earlier throws
     * UninitializedPropertyAccessException. It comes from the activity's ViewModelProvider, so the
     * same instance, including its userEventDetail, is shared with other fragments of that
     * activity.
     */
    lateinit var viewModel: EventFragmentViewModel

    companion object {
        /**
         * Arguments key under which createFragment stores the event id and onViewCreated reads it
         * back.
         */
        const val EVENT_ID = "EVENT_ID"

        /**
         * Puts the id into the fragment arguments bundle, which Android restores when the fragment
         * is recreated, so the id survives where a plain field would not.
         */
        fun createFragment(eventId: Long): EventFragment {
            return EventFragment().apply {
                addArguments {
                    putLong(EVENT_ID, eventId)
                }
            }
        }
    }

    /**
     * Runs when the end button is tapped. It turns every EventFragmentMenuItem value into a
     * bottom-sheet option and keeps the enum value as the option's itemObject, so a click maps
     * back to the item without matching on text.
     */
    override var onEndTextButtonAction: (() -> Unit)? = {
        val menuOptions = EventFragmentMenuItem.values().map {
            LordezaBottomSheetOptionsAdapterItem(
                text = getString(it.titleStringRes),
                textColorRes = it.colorRes,
                itemObject = it
            )
        }
        DefaultBottomSheetFragment().also { dialog ->
            dialog.items = menuOptions
            // If a tapped option's itemObject is not an EventFragmentMenuItem, the cast yields
            // null and the else branch does nothing.
            dialog.setOnOptionClickListener {
                (it.itemObject as? EventFragmentMenuItem).also { menuItem ->
                    when (menuItem) {
                        // Edit and delete both act only once userEventDetail has been loaded;
                        // before that they return without effect.
                        EventFragmentMenuItem.EDIT -> {
                            executeEditOption()
                        }
                        EventFragmentMenuItem.DELETE -> {
                            executeDeleteOption()
                        }
                        else -> {
                            doNothing()
                        }
                    }.exhaustive()
                }
            }
        }.show(parentFragmentManager, "menuBottomSheet")
    }

    /**
     * Wires the screen to the stored event; the list is rebuilt from scratch on every emission
     * rather than patched.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(requireActivity()).get(EventFragmentViewModel::class.java)

        // Clears any previous title until the observed event supplies its name.
        setTitle("")
        // getLong returns 0 when the key is missing, and null is passed on only when the fragment
        // has no arguments at all; what either case yields is up to the view model.
        arguments?.getLong(EVENT_ID).also { eventId ->
            viewModel.observeUserEvent(eventId).observe(viewLifecycleOwner, Observer {
                // A null emission leaves the current list and title as they are.
                if (null == it) {
                    return@Observer
                }
                // Must be stored before the launch below, because getTopSummaryItems,
                // getCourseItems and the edit and delete actions read the event from the view
                // model rather than from this emission.
                viewModel.userEventDetail = it
                setTitle(it.eventAndCourse.event.name)
                // Runs the suspending section builders in a coroutine on the fragment's scope.
                // Each emission starts a new coroutine, and the list is submitted only after every
                // section is built, in the order summary, projections, course, history.
                launch {
                    val items = arrayListOf<DefaultAdapterItem>()
                    // No summary is added when the event date has already passed.
                    getTopSummaryItems()?.also { summary -> items.add(summary) }
                    items.addAll(getPowerProjectionItems(it))
                    items.addAll(getCourseItems())
                    items.addAll(getHistoryItems())
                    adapter.submitList(items)
                }
            })
        }
    }

    /**
     * Builds the history section: a power chart and a duration chart, both drawn from the same
     * fixed series. Shading fills two bands. The green band lies between the rising line from 50
     * to 500 (label1) and the lower line from 10 to 300 (label2). The red band lies between label1
     * and the flat line at 500 (label3). At x = 0 the green band spans 10 to 50 and the red band
     * spans 50 to 500. At x = 36000 the green band spans 300 to 500 and the red band closes,
     * because label1 meets label3.
     */
    private fun getHistoryItems(): MutableList<DefaultAdapterItem> {
        val lineValues1 = arrayListOf(
            Entry(0.0f, 50.0f),
            Entry(36000.0f, 500.0f)
        )
        val lineDataSet1 = LordezaLineDataSet(lineValues1, "").apply {
            color = ColorUtil.getColor(R.color.colorGreen)
            setDrawCircles(false)
            setDrawValues(false)
        }
        // setDataSetLabelsToFill finds sets by these identifiers, so they must stay equal to the
        // fromSetLabel and toSetLabel strings below.
        lineDataSet1.identifier = "label1"

        val lineValues2 = arrayListOf(
            Entry(0.0f, 10.0f),
            Entry(36000.0f, 300.0f)
        )
        val lineDataSet2 = LordezaLineDataSet(lineValues2, "").apply {
            identifier = "label2"
            setDrawCircles(false)
            setDrawValues(false)
            color = ColorUtil.getColor(R.color.colorGreen)
            // Besides the banded fills, this set has its own translucent gray fill.
            fillColor = ColorUtil.getColorWithAlphaFromRes(R.color.colorGray, 0.2)
            setDrawFilled(true)
        }

        val lineValues3 = arrayListOf(
            Entry(0.0f, 500.0f),
            Entry(36000.0f, 500.0f)
        )
        // Zero width and a transparent color make this line invisible, so it serves only as the
        // upper edge of the red band.
        val lineDataSet3 = LordezaLineDataSet(lineValues3, "").apply {
            identifier = "label3"
            setDrawCircles(false)
            lineWidth = 0f
            setDrawValues(false)
            color = ColorUtil.getColor(R.color.colorTransparent)
        }
        // The list starts with these three series; the reference line, when present, is appended
        // after them.
        val lineDataSets = arrayListOf<ILordezaLineDataSet>(lineDataSet3, lineDataSet2, lineDataSet1)
        // The dashed reference line is added only when GlobalVar.cp holds a value, and it runs
        // flat at that value across the whole x range on the left axis.
        GlobalVar.cp?.also { cpValue ->
            val cpDataSet = LordezaLineDataSet(
                arrayListOf(
                    Entry(0.0f, cpValue),
                    Entry(36000.0f, cpValue)
                ), ""
            ).apply {
                mode = LineDataSet.Mode.LINEAR
                // Dashes are 1.5 dp long with 2.5 dp gaps, converted to pixels, with no phase
                // offset.
                enableDashedLine(1.5f.dpToPx(), 2.5f.dpToPx(), 0f)
                setDrawCircles(false)
                setDrawValues(false)
                // Taps never highlight this reference line.
                isHighlightEnabled = false
                color = Color.WHITE
                axisDependency = YAxis.AxisDependency.LEFT
            }
            lineDataSets.add(cpDataSet)
        }
        // Both history charts below share this same LordezaLineData instance.
        val lineData = LordezaLineData(lineDataSets).apply {

            // Each SetsToFill shades the area between the two sets whose identifiers match its
            // labels, in the given color at 0.2 alpha.
            setDataSetLabelsToFill(
                arrayListOf(
                    SetsToFill(
                        fromSetLabel = "label1",
                        toSetLabel = "label2",
                        fillColor = ColorUtil.getColor(R.color.colorGreen),
                        alpha = 0.2f
                    ),
                    SetsToFill(
                        fromSetLabel = "label1",
                        toSetLabel = "label3",
                        fillColor = ColorUtil.getColor(R.color.colorRed),
                        alpha = 0.2f
                    )
                )
            )
        }

        // Both charts fix the x range to 0 through 36000, the first and last x of every series,
        // and both use the power metric's default y bounds. The second chart formats its x axis
        // with DurationFormatter instead of plain numbers.
        val items = arrayListOf<DefaultAdapterItem>(
            DefaultItemWithAdapter(
                items = arrayListOf(
                    SimpleTitleDescriptionIcon(
                        title = getStringFromRes(R.string.title_power),
                        paddingTop = DrawUtil.marginNormal,
                    ),
                    LineChartItem(
                        lineData = lineData,
                        chartYAxisTitle = getStringFromRes(R.string.unit_power),
                        yMin = ActivityMetric.POWER.minDefault,
                        yMax = ActivityMetric.POWER.maxDefault,
                        xMin = 0f,
                        xMax = 36000f,
                        context = getNonNullContext()
                    ),
                    SimpleTitleDescriptionIcon(
                        title = getStringFromRes(R.string.title_duration),
                        paddingTop = DrawUtil.marginNormal
                    ),
                    LineChartItem(
                        lineData = lineData,
                        chartYAxisTitle = getStringFromRes(R.string.unit_only_hour),
                        yMin = ActivityMetric.POWER.minDefault,
                        yMax = ActivityMetric.POWER.maxDefault,
                        xMin = 0f,
                        xMax = 36000f,
                        xAxisValueFormatter = DurationFormatter(false),
                        context = getNonNullContext()
                    )
                ),
                context = getNonNullContext()
            )
        )

        return items
    }

    /**
     * Builds the projections section from the view model's power calculation. When the first
     * component of that result is null, it returns an empty list and the whole section is left
     * out.
     */
    private suspend fun getPowerProjectionItems(userEventDetail: UserEventDetail): List<DefaultAdapterItem> {
        val estimationItems = arrayListOf<DefaultAdapterItem>()

        viewModel.getPowerCalculation().first?.also { calculation ->
            val target = userEventDetail.userEvent.target
            // For time targets, the half-pie chart in the card is shifted down by marginNormal;
            // other target types leave it at 0.
            val addTopMarginInView = target.type == PowerCalculationTarget.Type.Time
            // Supplies the description and result texts shown under the alternate-estimation
            // header; a null text is shown as an empty string.
            val alternateEstimationResult = EventCoordinator.getAlternateEstimation(
                target = target,
                powerCalculation = calculation,
                nonNullContext = getNonNullContext()
            )
            // Card order is the target header, then the pie chart, then the alternate-estimation
            // header whose info icon opens the race power calculator article. After those come the
            // description in caption size, the result in title size, and the training plan row.
            val projectionItems = arrayListOf<DefaultAdapterItem>(
                SimpleTitleDescriptionIcon(
                    title = getStringFromRes(userEventDetail.userEvent.target.type.titleStringRes),
                    paddingTop = DrawUtil.marginNormal,
                ),
                InfoWithSmallHalfPieChartAtEnd(
                    powerCalculationTarget = userEventDetail.userEvent.target,
                    powerCalculation = calculation,
                    context = getNonNullContext(),
                    yPieChartTranslation = if (addTopMarginInView) DrawUtil.marginNormal.toFloat() else 0f
                ),
                SimpleTitleDescriptionIcon(
                    title = getStringFromRes(userEventDetail.userEvent.target.type.titleForAlternateEstimation),
                    clickableIconDrawable = DrawUtil.getDrawable(R.drawable.ic_info_blue),
                    onEndViewClicked = {
                        SupportUtil.goToLordezaArticle(
                            requireActivity = requireActivity(),
                            articleId = LordezaArticle.RACE_POWER_CALCULATOR_AND_EVENT_PLANNER
                        )
                    },
                    paddingTop = DrawUtil.marginHalf
                ),
                SimpleTextItem(
                    text = alternateEstimationResult.description ?: "",
                    paddingTop = DrawUtil.marginNormal,
                    textColorRes = R.color.colorTextSecondary,
                    textSizeRes = R.dimen.text_caption1
                ),
                SimpleTextItem(
                    text = alternateEstimationResult.estimationResult ?: "",
                    paddingTop = 0,
                    textColorRes = R.color.colorText,
                    textSizeRes = R.dimen.text_title1
                ),
                TitleDescIconItem(
                    title = getStringFromRes(R.string.title_training_plan),
                    description = "Some Training Plan Name",
                    verticalPadding = DrawUtil.marginNormal
                )
            )

            // The header sits outside the card and the rows sit inside a nested
            // DefaultItemWithAdapter, the same layout the other sections use.
            estimationItems.addAll(
                arrayListOf(
                    SimpleTitleDescriptionIcon(
                        title = getStringFromRes(R.string.title_projections),
                    ),
                    DefaultItemWithAdapter(
                        items = projectionItems,
                                context = getNonNullContext()
                    )
                )
            )
        }

        return estimationItems
    }

    /**
     * Builds the course section: an elevation profile chart when the course supports one, followed
     * by environment rows for the event, all nested in one card under a course header. Returns an
     * empty list when the coroutine is no longer active after loading, or when the course info is
     * null.
     */
    private suspend fun getCourseItems(): List<DefaultAdapterItem> {
        val items = arrayListOf<DefaultAdapterItem>()
        val courseInfo = viewModel.getCourseInfo().first
        // The scope may have been cancelled while the course info was loading
        if (!isActive) {
            return emptyList()
        }
        courseInfo?.also { courseItem ->
            val elevationList = courseItem.elevationList ?: emptyList()
            val distanceList = courseItem.distanceList ?: emptyList()
            val elevation = MeasurementUnit.globalVarUnit
            // Pairs elevation i with distance i. When getSafe yields null for an index, such as an
            // elevation past the end of the distance list, that point is dropped, and surplus
            // distances are ignored. Each entry carries two rows as its data, distance and
            // elevation, both formatted by DistanceMetric in the global unit, for the marker view
            // given to the chart.
            val mappedList = elevationList.mapIndexedNotNull { index, elevationValue ->
                val distance = distanceList.getSafe(index) ?: return@mapIndexedNotNull null
                // x is the distance and y the elevation, both converted to Float.
                Entry(
                    distance.toFloat(),
                    elevationValue.toFloat(),
                    arrayListOf(
                        TitleDescIconItem(
                            title = getStringFromRes(R.string.title_distance),
                            description = DistanceMetric(
                                distance,
                                elevation
                            ).getFormattedStringWithUnit(getNonNullContext())
                        ),
                        TitleDescIconItem(
                            title = getStringFromRes(R.string.title_elevation),
                            description = DistanceMetric(
                                elevationValue,
                                elevation
                            ).getFormattedStringWithUnit(getNonNullContext())
                        ),
                    )
                )
            }

            val distanceLabel = ""
            val lineDataSets = arrayOf(
                LordezaLineDataSet(
                    mappedList,
                    distanceLabel
                ).apply {
                    setDrawCircles(false)
                    setDrawValues(false)
                    // The fill takes the elevation metric's color when it has one. fillAlpha is on
                    // a 0 to 255 scale, so 25 gives a faint fill.
                    ActivityMetric.ELEVATION.color?.also { fillColor = it }
                    fillAlpha = 25
                    setDrawFilled(true)

                    // A transparent line leaves only the filled area visible as the profile.
                    color = Color.TRANSPARENT
                    setDrawFilled(true)
                }
            )
            // Relies on onViewCreated having stored the event before launching; the !! throws if
            // it has not.
            val event = viewModel.userEventDetail!!.eventAndCourse.event

            //Elevation profile
            val dataSetHasData = lineDataSets.first().let { it.entryCount > 0 && it.yMax != it.yMin }
            val lineData = LordezaLineData(*lineDataSets)
            // Yields the profile header and chart, or an empty list when dataSetHasData is false.
            val getOutput = {

                ArrayList<DefaultAdapterItem>().apply {
                    if (dataSetHasData) {
                        val profileItems = arrayOf(
                            SimpleTitleDescriptionIcon(
                                title = getStringFromRes(R.string.title_profile),
                                paddingTop = DrawUtil.marginNormal,
                            ),
                            LineChartItem(
                                lineData = lineData,
                                chartYAxisTitle = getStringFromRes(R.string.unit_only_meter),
                                context = getNonNullContext(),
                                markerView = TitleDescIconItemMarker(getNonNullContext())
                            ),
                        ).filterNotNull()
                        addAll(profileItems)
                    }
                }
            }

            //Items of the course section: the profile followed by the environment values
            val nestedItems = ArrayList<DefaultAdapterItem>()

            // The profile rows come first and the environment rows follow them in the same card.
            nestedItems += getOutput()

            //This set of items belong to "ENVIRONMENT" section
            val list = arrayOf(
                SimpleTitleDescriptionIcon(
                    title = getStringFromRes(R.string.title_environment),
                    paddingTop = DrawUtil.marginNormal,
                ),
                StretchedHorizontalTitleDescriptionItem(
                    title = getStringFromRes(R.string.title_distance),
                    description = RaceDistanceMetric(
                        event.distance,
                        MeasurementUnit.globalVarUnit
                    ).getFormattedAttributedStringWithUnit(getNonNullContext()),
                    showBottomDivider = true
                ),
                event.surface?.takeIf { it.isNotNullOrBlank() }?.let {
                    StretchedHorizontalTitleDescriptionItem(
                        title = getStringFromRes(R.string.event_surface),
                        description = it,
                        showBottomDivider = true
                    )
                },
                event.elevation?.takeIf { it >= 0 }?.let {
                    // Elevation is formatted as a gain in the global measurement unit.
                    StretchedHorizontalTitleDescriptionItem(
                        title = getStringFromRes(R.string.title_elevation),
                        description = ElevationMetric(
                            elevation = event.elevation,
                            kind = ElevationMetric.Kind.GAIN,
                            unit = MeasurementUnit.globalVarUnit
                        ).getFormattedStringWithUnit(getNonNullContext()),
                        showBottomDivider = true
                    )
                },
                event.temperature?.takeIf { it >= 0 }?.let {
                    // Temperature uses the user's preferred temperature unit rather than the
                    // global measurement unit.
                    StretchedHorizontalTitleDescriptionItem(
                        title = getStringFromRes(R.string.title_temperature),
                        description = TemperatureMetric(
                            temperature = event.temperature,
                            unit = TemperatureUnitType.userPreferredTemperatureUnit
                        ).getFormattedStringWithUnit(getNonNullContext()),
                        showBottomDivider = true
                    )
                },
                event.humidity?.takeIf { it >= 0 }?.let {
                    // This is the last row, so it has no bottom divider.
                    StretchedHorizontalTitleDescriptionItem(
                        title = getStringFromRes(R.string.msg_humidity),
                        description = HumidityMetric(it).getFormattedStringWithUnit(getNonNullContext())
                    )
                }
            ).filterNotNull()
            nestedItems.addAll(
                list
            )

            //Adding the course header and its sub section items
            items += arrayOf(
                SimpleTitleDescriptionIcon(
                    title = getStringFromRes(R.string.event_course),
                ),
                DefaultItemWithAdapter(
                    items = nestedItems,
                        context = getNonNullContext()
                )
            )
        }


        // Yields an empty list when the course info is null; otherwise a course header followed by
        // one card.
        return items.filterNotNull()
    }

    /**
     * Builds the countdown card, or returns null when no event is stored or its date is before
     * today. Period.between splits the gap into years, months and days. A gap of 2 months and 19
     * days shows MONTH 2, WEEKS 2, DAYS 5.
     */
    private fun getTopSummaryItems(): DefaultAdapterItem? {
        return viewModel.userEventDetail?.userEvent?.let { userEvent ->
            val localDate = DateUtil.instantStringToLocalDate(userEvent.eventDate)
            val currentDate = LocalDate.now()

            // An event dated today is not before today, so it still gets a card: the period is
            // zero and only DAYS 0 appears.
            if (localDate.isBefore(currentDate)) {
                return null
            }

            val diff = Period.between(currentDate, localDate)
            val items = arrayListOf<CountDownCounter>().apply {
                // The year counter appears only for gaps of a year or more.
                if (diff.years >= 1) {
                    add(
                        CountDownCounter.getCountdownItemFor(
                            fullNumber = diff.years,
                            bottomTitle = "YEAR",
                            colonVisible = true
                        )
                    )
                }

                // The month counter also appears, showing zero, whenever years are shown, so 1
                // year and 3 days reads YEAR 1, MONTH 0, DAYS 3.
                if (diff.months > 0 || diff.years > 0) {
                    //add month
                    add(
                        CountDownCounter.getCountdownItemFor(
                            fullNumber = diff.months,
                            bottomTitle = "MONTH",
                            colonVisible = true
                        )
                    )
                }

                // Under a week, the days are shown directly; from 7 days on, they are split into
                // whole weeks plus the remaining days.
                if (diff.days < 7) {
                    add(
                        CountDownCounter.getCountdownItemFor(
                            fullNumber = diff.days,
                            bottomTitle = "DAYS",
                            colonVisible = false
                        )
                    )
                } else {
                    // Float division followed by toInt truncates, so 19 days gives 2 weeks and 19
                    // - 14 = 5 days.
                    val weeks = (diff.days.toFloat() / 7).toInt()
                    val days = diff.days - (weeks * 7)
                    addAll(
                        arrayOf(
                            CountDownCounter.getCountdownItemFor(
                                fullNumber = weeks,
                                bottomTitle = "WEEKS",
                                colonVisible = true
                            ),
                            CountDownCounter.getCountdownItemFor(
                                fullNumber = days,
                                bottomTitle = "DAYS",
                                colonVisible = false
                            )
                        )
                    )
                }
            }

            // The header shows the event date as abbreviated month, day and four-digit year, with
            // the priority image at its start when a priority is set.
            DefaultItemWithAdapter(
                context = getNonNullContext(),
                items = arrayListOf(
                    SimpleTitleDescriptionIcon(
                        title = getStringFromRes(R.string.event),
                        description = DateTimeFormatter.ofPattern("MMM d, yyyy").format(localDate),
                        paddingTop = DrawUtil.marginNormal,
                        drawableStart = userEvent.priority?.titleImageRes
                    ),
                    CountdownItem(items)
                )
            )
        }
    }

    /**
     * Hands the stored event to EventCoordinator for editing, starting from this fragment's
     * activity.
     */
    private fun executeEditOption() {
        viewModel.userEventDetail?.also { userEventDetailToEdit ->
            EventCoordinator.editEvent(fromActivity = requireActivity(), userEventDetail = userEventDetailToEdit)
        }
    }

    /**
     * Asks for confirmation, then deletes the event on the server first. The local copy is removed
     * only after the server reports success, so a failed request leaves the event in place and
     * shows an error.
     */
    private fun executeDeleteOption() {
        viewModel.userEventDetail?.also { userEventDetailToDelete ->
            AlertDialog.Builder(getNonNullContext())
                .setTitle(R.string.alert_title_delete_event)
                .setMessage(R.string.alert_message_delete_event)
                .setNegativeButton(R.string.action_delete) { _, _ ->
                    //delete event
                    showLoading()
                    // The callback result is either success or failure, and the loading indicator
                    // is hidden on both paths.
                    FuelUtil.deleteUserEvent(userEvent = userEventDetailToDelete.userEvent) { _, _, result ->
                        when (result) {
                            is Result.Success -> {
                                val jsonData = result.value
                                //Handle success here
                                launch {
                                    // The local delete runs in a coroutine, and the screen closes
                                    // by popping the back stack only after that delete completes.
                                    viewModel.deleteEvent(userEventDetailToDelete)
                                    hideLoading()
                                    parentFragmentManager.popBackStack()
                                }
                            }
                            is Result.Failure -> {
                                val error = result.error
                                //Handle Error here
                                hideLoading()
                                // Shows the default error snackbar built from the request's error.
                                showSnackBarDefaultError(error)
                            }
                        }
                    }
                }
                .setNeutralButton(R.string.action_cancel) { _, _ -> }
                .show()
        }
    }
}
