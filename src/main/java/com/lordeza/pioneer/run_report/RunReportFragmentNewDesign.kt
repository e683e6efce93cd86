/*
 * Lets the user edit one run summary (run type, surface, feel, tags, shoe, pain entries and title)
 * and then save it. Every edit writes a changed copy of the summary into
 * runReportViewModel.runSummaryStateFlow. A collector on that flow calls updateAdapters, which
 * redraws all chip lists, the shoe bar and the pain list from the current value. onViewCreated
 * must run first: it wires the views, fills the summary from the run id or a blank one, then runs
 * RunReportSetup and updateFromSummary on the main thread. onSaveClicked either hands the summary
 * back to the calling activity as JSON or stores it through updateRun.
 */
package com.lordeza.pioneer.run_report

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.calendar.CalendarItem
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.databinding.FragmentRunReportNewDesignBinding
import com.lordeza.pioneer.extensions.averageOfInt
import com.lordeza.pioneer.extensions.dismissKeyboard
import com.lordeza.pioneer.extensions.getLongExtra
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.roundToIntOrZero
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.extensions.visibleIfNot
import com.lordeza.pioneer.formatters.DistanceMetric
import com.lordeza.pioneer.items.SimpleTitleDescriptionIcon
import com.lordeza.pioneer.items.SmallRoundedSquareText
import com.lordeza.pioneer.model.ActivityType
import com.lordeza.pioneer.model.Feel
import com.lordeza.pioneer.model.PerceivedEffort
import com.lordeza.pioneer.model.SurfaceType
import com.lordeza.pioneer.model.TrainingPlanWorkoutType
import com.lordeza.pioneer.model.activity.ActivitySummaryMetric
import com.lordeza.pioneer.model.getFullName
import com.lordeza.pioneer.model.getTotalDistance
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.room.BodyPart
import com.lordeza.pioneer.room.PainInfo
import com.lordeza.pioneer.room.PainSideInfo
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.shoes.ShoesActivity
import com.lordeza.pioneer.shoes.ShoesCoordinator
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.DrawUtil.colorText
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import kotlin.jvm.internal.Ref
import java.util.Locale
import kotlin.math.max

class RunReportFragmentNewDesign: LordezaFragment() {

    /**
     * Argument and result keys. RUN_ID is read as a Long and MANUAL_ACTIVITY_DATA as a Boolean
     * from the fragment arguments. RUN_REPORT_DATA is written into the activity's intent on a
     * manual save.
     */
    companion object {
        const val RUN_ID = "RUN_ID"
        const val MANUAL_ACTIVITY_DATA = "MANUAL_ACTIVITY_DATA"
        const val RUN_REPORT_DATA = "RUN_REPORT_DATA"
        /**
         * A plain String used as a bottom sheet item object beside enum values, so
         * getGroupFilterRunTypeTitle matches it by equality rather than by type.
         */
        const val TEST_GROUP_FILTER_ID = "Test"
    }

    /**
     * Set in inflateLayoutTo; any access before that throws, since the property is lateinit.
     */
    lateinit var fragmentRunReportDialogBinding: FragmentRunReportNewDesignBinding

    lateinit var runReportViewModel: RunReportViewModel
    private lateinit var lordezaViewModel: LordezaViewModel
    /**
     * Each adapter lives as long as the fragment; updateAdapters only submits new lists to it.
     */
    private val tagsAdapter = DefaultAdapter()
    private val runTypeAdapter = DefaultAdapter()
    private val surfaceAdapter = DefaultAdapter()
    private val painAdapter = DefaultAdapter()
    /**
     * Registered in onViewCreated, before the fragment starts, as the Activity Result API
     * requires; the shoe button built in updateAdapters launches it.
     */
    private lateinit var pickShoeResultLauncher: ActivityResultLauncher<Intent>
    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        // attachToParent is true, so the inflated layout is added to viewContainer straight away.
        fragmentRunReportDialogBinding = FragmentRunReportNewDesignBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lordezaViewModel = ViewModelProvider(this).get(LordezaViewModel::class.java)
        // Scoped to the activity, so the summary is shared with PainDiscomfortFragment and
        // AddEditTagsFragment, which are opened from this screen. lordezaViewModel above is scoped
        // to this fragment only.
        runReportViewModel = ViewModelProvider(requireActivity()).get(RunReportViewModel::class.java)

        pickShoeResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if(result.resultCode == Activity.RESULT_OK){
                // -1 marks a result with no shoe in it; such results leave the summary unchanged.
                val selectedShoeId = result.getLongExtra(ShoesActivity.SELECTED_SHOE, -1L)
                if(selectedShoeId != -1L) {
                    // The picked shoe takes the first slot of apparelIDs. Example: [5, 7] with
                    // shoe 9 picked gives [9, 7]; picking 5 again removes it and gives [7], so
                    // picking the current shoe clears it.
                    val apparels = runReportViewModel.runSummaryStateFlow.value?.apparelIDs?.toMutableList() ?: mutableListOf()
                    if(apparels.removeFirstOrNull() != selectedShoeId) {
                        apparels.add(0, selectedShoeId)
                    }
                    // A shoe missing from ShoesCoordinator.shoes could not be drawn at 504, so
                    // loading is shown and the list goes to ApparelLoader instead of being
                    // written straight into the summary.
                    if(ShoesCoordinator.shoes.firstOrNull { it.id == selectedShoeId } == null) {
                        showLoading()
                        launch { ApparelLoader(this@RunReportFragmentNewDesign, Ref.ObjectRef<List<Long>>().apply { element = apparels }).load() }
                    } else {
                        // Writing the copy into the flow triggers the collector, which redraws the
                        // shoe bar through updateAdapters.
                        runReportViewModel.runSummaryStateFlow.value = runReportViewModel.runSummaryStateFlow.value?.copy(apparelIDs = apparels)
                    }

                }
            }
        }

        fragmentRunReportDialogBinding.runTypeHorizontalChoose.apply {
            horizontalChooseTitle.text = getString(R.string.title_category)
            horizontalChooseDescription.text = getString(R.string.run_report_run_type)
            horizontalChooseDescription.visible()
        }
        fragmentRunReportDialogBinding.surfaceHorizontalChoose.apply {
            // The section gets a top gap of three half margins.
            horizontalChooseTitle.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = DrawUtil.marginHalf * 3
            }
        }
        fragmentRunReportDialogBinding.surfaceHorizontalChoose.apply {
            horizontalChooseTitle.text = getString(R.string.event_surface)
        }
        fragmentRunReportDialogBinding.tagsChoose.apply {
            horizontalChooseButton.text = getStringFromRes(R.string.action_add_edit)

            horizontalChooseButton.setLordezaOnClickListener {
                showAddTagDialog()
            }
        }
        fragmentRunReportDialogBinding.runTypeHorizontalChoose.apply {
            horizontalChooseButton.setLordezaOnClickListener {
                showRunTypeGroupSelection()
            }
        }
        fragmentRunReportDialogBinding.tagsChoose.apply {
            horizontalChooseButton.visible()
            horizontalChooseTitle.text = getString(R.string.title_custom_tags)
            horizontalChooseTitle.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = DrawUtil.marginHalf * 3
            }
            // Same wrapping row layout that setupRecycler builds, set up inline for the tag chips.
            horizontalChooseRecyclerView.apply {
                val layoutManager = FlexboxLayoutManager(context).apply {
                    flexDirection = FlexDirection.ROW
                    justifyContent = JustifyContent.FLEX_START
                    alignItems = AlignItems.FLEX_START
                    flexWrap = FlexWrap.WRAP
                }
                this.layoutManager = layoutManager
                // Nested scrolling is turned off so the surrounding screen does the scrolling, not
                // this list.
                isNestedScrollingEnabled = false
                this.adapter = tagsAdapter
                val itemDecoration = object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        // Each chip gets a half-margin gap on its right and bottom, which spaces
                        // both the items in a row and the wrapped rows.
                        outRect.set(0, 0, DrawUtil.marginHalf, DrawUtil.marginHalf)
                    }
                }
                addItemDecoration(itemDecoration)
            }
        }
        setupRecycler(fragmentRunReportDialogBinding.runTypeHorizontalChoose.horizontalChooseRecyclerView, runTypeAdapter)
        fragmentRunReportDialogBinding.painDiscomfortLocations.apply {
            adapter = painAdapter
            // Pain entries are stacked vertically, one row each, unlike the wrapping chip lists.
            layoutManager = LinearLayoutManager(this@RunReportFragmentNewDesign.context, RecyclerView.VERTICAL, false)
            isNestedScrollingEnabled = false
        }
        setupRecycler(fragmentRunReportDialogBinding.surfaceHorizontalChoose.horizontalChooseRecyclerView, surfaceAdapter)

        fragmentRunReportDialogBinding.runTypeHorizontalChoose.view.setBackgroundColor(ColorUtil.getColor(R.color.colorTransparent))
        fragmentRunReportDialogBinding.surfaceHorizontalChoose.view.setBackgroundColor(ColorUtil.getColor(R.color.colorTransparent))
        fragmentRunReportDialogBinding.feelHorizontalChoose.setBackgroundColor(ColorUtil.getColor(R.color.colorTransparent))
        fragmentRunReportDialogBinding.tagsChoose.view.setBackgroundColor(ColorUtil.getColor(R.color.colorTransparent))

        // PainDiscomfortFragment is pushed into the same activity, so it can reach the shared
        // runReportViewModel.
        fragmentRunReportDialogBinding.painDiscomfortEndButton.setOnClickListener {
            (activity as? LordezaActivity)?.navigateToFragment(PainDiscomfortFragment())
        }
        // Recording a "no" answer does not hide the question card. Only picking a group in the
        // sheet sets showPredictedTypeQuestion to false.
        fragmentRunReportDialogBinding.predictedRunTypeNoButton.setOnClickListener {
            runReportViewModel.predictedTypeMatchedUserExpectancy = false
            showRunTypeGroupSelection()
        }
        // The reset button shows only while the title field has focus. The right padding shrinks
        // from marginNormal to marginHalf to leave room for it.
        fragmentRunReportDialogBinding.editText.setOnFocusChangeListener { _, hasFocus ->
            fragmentRunReportDialogBinding.resetTitle.visibleIf(hasFocus)
            fragmentRunReportDialogBinding.editText.apply {
                setPadding(paddingLeft, paddingTop, if(hasFocus) DrawUtil.marginHalf else DrawUtil.marginNormal, paddingBottom)
            }
        }
        // Confirming the prediction hides the question and limits the type list to the predicted
        // type's activityTypes. If predictedType is null, the filter becomes null and neither
        // special case below applies.
        fragmentRunReportDialogBinding.predictedRunTypeYesButton.setOnClickListener {
            runReportViewModel.predictedTypeMatchedUserExpectancy = true
            runReportViewModel.showPredictedTypeQuestion = false
            val predictedType = (runReportViewModel.runSummaryStateFlow.value?.predictedType)
            val filter = predictedType?.activityTypes
            runReportViewModel.groupFilterRunType = filter
            val filtered = runReportViewModel.groupFilterRunType

            // With exactly one type in the group, that type is chosen and also becomes the filter.
            // Writing to the flow redraws the screen through the collector.
            if (filtered?.size == 1) {
                runReportViewModel.runSummaryStateFlow.value = runReportViewModel.runSummaryStateFlow.value?.copy(type = filtered.first())
                runReportViewModel.activityTypeFilter = filtered.first()
            } else {
                // A predicted EASY group with more than one type still selects ActivityType.EASY.
                if (runReportViewModel.runSummaryStateFlow.value?.predictedType == TrainingPlanWorkoutType.EASY) {
                    runReportViewModel.activityTypeFilter = TrainingPlanWorkoutType.EASY
                    runReportViewModel.runSummaryStateFlow.value = runReportViewModel.runSummaryStateFlow.value?.copy(type = ActivityType.EASY)
                } else {
                    // The flow value has not changed in this branch, so the redraw must be asked
                    // for directly.
                    updateAdapters()
                }
            }
        }

        fragmentRunReportDialogBinding.autoNameLayout.setOnClickListener {
            // Turning auto naming on makes generateRunTitle overwrite the current text with the
            // suggestion.
            runReportViewModel.shouldGenerateRunTitle = true
            generateRunTitle()
        }

        launch {
            if (isManualCreationRunReport()) {
                runReportViewModel.runSummary = RunSummary(
                    -1L, CalendarItem.Type.Run, -1L, "", null,
                    getStringFromRes(R.string.unit_run),
                    RunSummary.Map("", "", ""),
                    0.0, 0.0, 0.0, 0.0, 0.0,
                    null, null, null,
                    0.0, 0.0,
                    false, false, false,
                    null, "",
                )
            }

            // Bundle.getLong returns 0 for a missing key. A missing id and null arguments both end
            // up in the blank-summary branch, so the manual-creation summary above is replaced
            // there too.
            val runIdentifier = arguments?.getLong(RUN_ID)
            if (runIdentifier != null && runIdentifier > 0) {
                runReportViewModel.fillRunSummaryIfNeeded(runIdentifier)
            } else {
                runReportViewModel.runSummary = RunSummary(
                    -1L, CalendarItem.Type.Run, -1L, "", null,
                    getStringFromRes(R.string.unit_run),
                    RunSummary.Map("", "", ""),
                    0.0, 0.0, 0.0, 0.0, 0.0,
                    null, null, null,
                    0.0, 0.0,
                    false, false, false,
                    null, "",
                )
                // initialRunSummary and the flow both start from this same blank summary.
                runReportViewModel.initialRunSummary = runReportViewModel.runSummary
                runReportViewModel.runSummaryStateFlow.value = runReportViewModel.runSummary
            }

            // The question is asked only when a predicted type exists and no type has been chosen
            // yet.
            runReportViewModel.showPredictedTypeQuestion =
                runReportViewModel.runSummary?.predictedType != null
                        && runReportViewModel.runSummary?.type == null

            // Only DISTANCE, DURATION and STRESS give values. Other metrics, and null values,
            // return null and are dropped by mapNotNull. Example: a distance and a duration with
            // no stress give "distance  •  duration".
            val statsItems = ActivitySummaryMetric.entries.map {
                val value = when (it) {
                    ActivitySummaryMetric.DISTANCE -> runReportViewModel.runSummary?.distance
                    ActivitySummaryMetric.DURATION -> runReportViewModel.runSummary?.filterableDuration()
                    ActivitySummaryMetric.STRESS -> runReportViewModel.runSummary?.stress
                    else -> null
                } ?: return@map null

                it.getCorrectFormatterWithValue(value).getFormattedStringWithUnit(getNonNullContext())
            }.mapNotNull { it }.joinToString("  •  ")

            // Logged once each time the view is created.
            App.analytics.logEvent(AnalyticsUtil.Event.RunReportOpened)
            withContext(Dispatchers.Main) {
                // Runs before updateFromSummary, on the main thread, with the joined stats string.
                RunReportSetup(this@RunReportFragmentNewDesign, statsItems)()
            }
            runReportViewModel.runSummary?.let { runSummary ->
                withContext(Dispatchers.Main) {
                    updateFromSummary(runSummary)
                }
            }
        }
        // Turns auto naming off first, so the empty title is not replaced by a new suggestion
        // straight away.
        fragmentRunReportDialogBinding.resetTitle.setLordezaOnClickListener {
            runReportViewModel.shouldGenerateRunTitle = false
            if(fragmentRunReportDialogBinding.editText.hasFocus()){
                fragmentRunReportDialogBinding.editText.clearFocus()
                Util.hideKeyboard(fragmentRunReportDialogBinding.editText, getNonNullContext())
            }
            fragmentRunReportDialogBinding.editText.setText("")
            runReportViewModel.runSummaryStateFlow.value = runReportViewModel.runSummaryStateFlow.value?.copy(
                name = ""
            )
        }
        // collectLatest on a StateFlow first delivers the current value, so updateAdapters runs
        // once at start. After that it runs only when a value not equal to the last one is set, so
        // a copy() that changes nothing does not redraw.
        launch(Dispatchers.Main) {
            runReportViewModel.runSummaryStateFlow.collectLatest {
                updateAdapters()
            }
        }
        launch {
            runReportViewModel.forceScrollToBottom.collectLatest {
            }
        }
    }

    /**
     * Lists every TrainingPlanWorkoutType, then the Test group, then RACE. The chosen item object,
     * whatever its type, becomes activityTypeFilter and is turned into a type list by
     * getFilteredRunTypesFromGroup.
     */
    private fun showRunTypeGroupSelection() {
        val bottomSheet = DefaultBottomSheetFragment().apply {
            items = (TrainingPlanWorkoutType.entries.map {
                LordezaBottomSheetOptionsAdapterItem(
                    getGroupFilterRunTypeTitle(it),
                    itemObject = it
                )
            } + arrayListOf(
                LordezaBottomSheetOptionsAdapterItem(
                getGroupFilterRunTypeTitle(TEST_GROUP_FILTER_ID),
                itemObject = TEST_GROUP_FILTER_ID),
            LordezaBottomSheetOptionsAdapterItem(
                getGroupFilterRunTypeTitle(ActivityType.RACE),
                itemObject = ActivityType.RACE)))
            titleString = this@RunReportFragmentNewDesign.getStringFromRes(R.string.filter_run_types_by_category)
            setOnOptionClickListener {
                runReportViewModel.showPredictedTypeQuestion = false
                runReportViewModel.activityTypeFilter = it.itemObject
                runReportViewModel.groupFilterRunType = runReportViewModel.getFilteredRunTypesFromGroup(
                    it.itemObject
                )
                // The filter fields are not part of the flow value, so the redraw is asked for
                // directly.
                updateAdapters()
            }
        }
        bottomSheet.show(parentFragmentManager, "TrainingplanWorkoutTypePicker")
    }

    /**
     * Gives the text for a filter value. LONG uses a short string, other plan types and activity
     * types use their display text, and Test uses its own string. Any other value, including a
     * null filter before a choice is made, shows the apply_filter text.
     */
    private fun getGroupFilterRunTypeTitle(it: Any?) = when (it) {
        is TrainingPlanWorkoutType -> when(it) {
            TrainingPlanWorkoutType.LONG -> getStringFromRes(R.string.workout_type_short_string_long)
            else -> it.getDisplayText(getNonNullContext()).toString()
        }
        TEST_GROUP_FILTER_ID -> getStringFromRes(R.string.run_type_test)
        is ActivityType -> it.getDisplayText(getNonNullContext())
        else -> getStringFromRes(R.string.apply_filter)
    }

    private fun showAddTagDialog() {
        requireLordezaActivity().navigateToFragment(AddEditTagsFragment())
    }

    /**
     * Rounds the effort through roundToIntOrZero and looks up its level. The text reads "value -
     * description", or "-" when no level matches.
     */
    fun updatePerceivedEffortValueTitle(perceivedEffort: Float) {
        val perceivedEffortDescription = PerceivedEffort.getPerceivedEffortByValue(perceivedEffort.roundToIntOrZero())
        fragmentRunReportDialogBinding.perceivedEffortValue.text = "${perceivedEffortDescription?.let { "${it.value} - ${it.getDisplayText(getNonNullContext())}" } ?: "-" }"
    }

    fun onSaveClicked() {
        if(isManualCreationRunReport()) {
            // The summary is turned into JSON with Gson and put into the activity's own intent,
            // which is then returned as the OK result. If the flow holds null, the extra is set to
            // null.
            activity?.intent?.putExtra(RUN_REPORT_DATA, runReportViewModel.runSummaryStateFlow.value?.let { App.instance.gson.toJson(it) })
            activity?.setResult(Activity.RESULT_OK, activity?.intent)
            activity?.finish()
        } else {
            showLoading()
            launch (Dispatchers.IO) {
                // updateRun runs on the IO dispatcher; loading stays visible until
                // SaveResultHandler takes over.
                val result = runReportViewModel.updateRun()

                // A non-null first value counts as a saved run. An analytics failure is recorded
                // rather than thrown, so SaveResultHandler still runs on the main thread.
                if (result.first != null) {
                    try {
                        runReportViewModel.logModifiedAnalytics()
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(Exception(e.message))
                    }
                }

                // The full result goes to SaveResultHandler, whether or not the save succeeded.
                withContext(Dispatchers.Main) {
                    SaveResultHandler(this@RunReportFragmentNewDesign, result)()
                }
            }
        }
    }

    /**
     * Sets up a left-aligned, wrapping row layout. Each call adds one more spacing decoration, so
     * calling it twice on the same list doubles the gaps.
     */
    private fun setupRecycler(recyclerView: RecyclerView, defaultAdapter: DefaultAdapter) {
        recyclerView.apply {
            val layoutManager = FlexboxLayoutManager(context).apply {
                flexDirection = FlexDirection.ROW
                justifyContent = JustifyContent.FLEX_START
                alignItems = AlignItems.FLEX_START
                flexWrap = FlexWrap.WRAP
            }
            this.layoutManager = layoutManager
            isNestedScrollingEnabled = false
            this.adapter = defaultAdapter
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.set(0, 0, DrawUtil.marginHalf, DrawUtil.marginHalf)
                }
            })
        }
    }

    internal fun dismissRunReport() {
        // The keyboard is hidden before the activity finishes.
        dismissKeyboard()
        activity?.finish()
    }

    /**
     * Discard closes the report through dismissRunReport; the neutral button only closes the
     * dialog.
     */
    internal fun alertExitingWithoutChanges() {
        AlertDialog.Builder(requireContext()).apply {
            setTitle(getString(R.string.run_report_exit_without_saving))
            setPositiveButton(getString(R.string.action_discard_changes)) { _, _ -> dismissRunReport() }
            setNeutralButton(getString(R.string.action_cancel)) { _, _ -> }
        }.show()
    }

    /** Set View Specific methods **/

    /**
     * Shows the run's title; the watcher then keeps the summary name and auto naming in step with
     * every edit.
     */
    internal fun updateFromSummary(runSummary: RunSummary) {
        // The watcher is added before setText, so the loaded name also goes through it. Each call
        // adds one more watcher.
        fragmentRunReportDialogBinding.editText.addTextChangedListener(RunTitleWatcher(this))
        fragmentRunReportDialogBinding.editText.setText(runSummary.name)
    }

    /**
     * The suggestion shows only when auto naming is off, a suggestion exists, and the field does
     * not already hold it. Example: a field holding the same text as the suggestion hides the row.
     */
    internal fun setUpAutoNameSuggestion() {
        val suggestion = runReportViewModel.getRunTitle(getNonNullContext())
        fragmentRunReportDialogBinding.autoNameSuggestion.text = suggestion
        fragmentRunReportDialogBinding.autoNameLayout.visibleIf(
            !runReportViewModel.shouldGenerateRunTitle
            && fragmentRunReportDialogBinding.editText.text.toString() != suggestion
            && suggestion != null
        )
    }

    internal fun updateShoesPicker() {
        launch {
            // If getApparel gives no list, the shoes already in ShoesCoordinator are kept. The
            // redraw then picks up a shoe that was missing from the list before.
            ShoesCoordinator.shoes = (runReportViewModel.getApparel().first?.toMutableList() ?: ShoesCoordinator.shoes)
            withContext(Dispatchers.Main) {
                updateAdapters()
            }
        }
    }

    internal fun isDefaultTitle(title: String): Boolean {
        val defaultMorning = getString(R.string.run_title_default_morning)
        val defaultAfternoon = getString(R.string.run_title_default_afternoon)
        val defaultEvening = getString(R.string.run_title_default_evening)

        val defaultTitles = listOf(defaultMorning, defaultAfternoon, defaultEvening)

        // Only the title is lowercased with Locale.ROOT; the three resource strings are compared
        // as stored, so a title matches only if its resource string is all lowercase.
        return defaultTitles.contains(title.lowercase(Locale.ROOT))
    }

    /**
     * The suggestion row is refreshed even when auto naming is off. When it is on and a title
     * exists, focus and the keyboard are dropped before the text is replaced, so the user's typing
     * is not interrupted halfway.
     */
    internal fun generateRunTitle() {
        setUpAutoNameSuggestion()
        if (runReportViewModel.shouldGenerateRunTitle) {
            runReportViewModel.getRunTitle(getNonNullContext())?.let {
                if(fragmentRunReportDialogBinding.editText.hasFocus()){
                    fragmentRunReportDialogBinding.editText.clearFocus()
                    Util.hideKeyboard(fragmentRunReportDialogBinding.editText, getNonNullContext())
                }
                fragmentRunReportDialogBinding.editText.setText(it)
            }
        }
    }

    /**
     * Redraws every section from the current flow value and must run on the main thread. It is
     * called by the flow collector and directly after filter changes that are not part of the
     * flow. Through generateRunTitle, every summary change also regenerates the title while auto
     * naming is on.
     */
    internal fun updateAdapters() {

        generateRunTitle()
        fragmentRunReportDialogBinding.runTypeHorizontalChoose.apply {
            horizontalChooseButton.text = getGroupFilterRunTypeTitle(runReportViewModel.activityTypeFilter)
        }

        // The question card and the run type list are never shown together.
        if(runReportViewModel.showPredictedTypeQuestion) {
            fragmentRunReportDialogBinding.predictedRunTypeCardView.visible()
            fragmentRunReportDialogBinding.predictedRunTypeTitle.text = getStringFromRes(R.string.was_the_run_type_s, runReportViewModel.runSummaryStateFlow.value?.predictedType?.getDisplayText(getNonNullContext()) ?: "")
            fragmentRunReportDialogBinding.runTypeHorizontalChoose.view.gone()
        } else {
            fragmentRunReportDialogBinding.runTypeHorizontalChoose.view.visible()
            fragmentRunReportDialogBinding.runTypeHorizontalChoose.horizontalChooseButton.visible()
            fragmentRunReportDialogBinding.predictedRunTypeCardView.gone()
            // Types are sorted by display text and limited to groupFilterRunType when one is set;
            // EASY is then moved to the front if it is present. Tapping the selected type sets the
            // type back to null.
            runTypeAdapter.submitList(
                ActivityType.entries
                    .sortedBy { it.getDisplayText(getNonNullContext()) }
                    .filter { if(runReportViewModel.groupFilterRunType != null) runReportViewModel.groupFilterRunType?.contains(it) == true else true }
                    .toMutableList().apply {
                        if (contains(ActivityType.EASY)) {
                            remove(ActivityType.EASY)
                            add(0, ActivityType.EASY)
                        }
                    }
                    .map { activityType ->
                        val isSelected = runReportViewModel.runSummaryStateFlow.value?.type == activityType
                        SmallRoundedSquareText(
                            displayText = activityType.getDisplayText(getNonNullContext()),
                            item = activityType,
                            colorBackground = ColorUtil.getColor(if(isSelected) R.color.colorText else android.R.color.transparent),
                            marginEnd = DrawUtil.marginHalf,
                            alpha = if(isSelected) 1f else 0.5f,
                            onItemClicked = {
                                runReportViewModel.runSummaryStateFlow.value = runReportViewModel.runSummaryStateFlow.value?.copy(
                                    type = if(runReportViewModel.runSummaryStateFlow.value?.type == activityType) null else activityType
                                )
                            }
                        )
                    }
            )
        }

        // The listener is set again on every redraw and reads the first apparel id only when
        // tapped. SHOE_PICKER_NOT_PICKED is sent when no shoe is set.
        fragmentRunReportDialogBinding.shoeEndButton.setLordezaOnClickListener {
            val id = runReportViewModel.runSummaryStateFlow.value?.apparelIDs?.firstOrNull()
            val intent = Intent(requireActivity(), ShoesActivity::class.java)
            intent.putExtra(ShoesActivity.SELECTED_SHOE, id ?: ShoesActivity.SHOE_PICKER_NOT_PICKED)
            pickShoeResultLauncher.launch(intent)
        }

        // A shoe id that is missing from ShoesCoordinator.shoes counts as no shoe, so the bar and
        // the distance stay hidden.
        val shoe = runReportViewModel.runSummaryStateFlow.value?.apparelIDs?.firstOrNull()?.let { id -> ShoesCoordinator.shoes.firstOrNull { it.id == id } }
        fragmentRunReportDialogBinding.apply {
            if(shoe == null) {
                progressIndicatorView.gone()
                totalDistance.gone()
            } else {
                progressIndicatorView.visible()
                totalDistance.visible()
                progressIndicatorView.apply {
                    backgroundFillColorRes = R.color.colorWhite10
                    fillColorRes = R.color.colorWhite
                    visibleIfNot()

                    // Divides the used distance by the limit, with a floor of 1 on the limit.
                    // Example: 300 used of 600 gives 0.5; a limit of 0 divides by 1. The value
                    // goes above 1 once a shoe is past its limit.
                    val fillValuePercentage = (shoe.getTotalDistance() / max(1.0, shoe.distanceLimit)).toFloat()
                    this.fillValuePercentage = fillValuePercentage
                    val unit = MeasurementUnit.globalVarUnit
                    drawBottomText = false

                    // Only the limit is formatted with its unit; the used distance shows "-" when
                    // it cannot be formatted.
                    totalDistance.text = getStringFromRes(R.string.s_of_s, DistanceMetric(shoe.getTotalDistance(), unit, 0).getFormattedString() ?: "-", DistanceMetric(shoe.distanceLimit, unit, 0).getFormattedStringWithUnit(getNonNullContext()))

                    notifyDataChanged()
                }
            }
        }


        // With no shoes at all, or with no shoe found for the run, the button reads add/edit.
        // Otherwise it shows the nickname, or the model's full name when the nickname is empty.
        fragmentRunReportDialogBinding.shoeEndButton.text = if(ShoesCoordinator.shoes.isEmpty()) {
            getStringFromRes(R.string.action_add_edit)
        } else {
            shoe?.let {
                if (it.nickname.isNotEmpty()) it.nickname else it.model.getFullName()
            }
        } ?: getStringFromRes(R.string.action_add_edit)

        // Tapping the selected surface clears it; tapping another one replaces it.
        surfaceAdapter.submitList(SurfaceType.entries.map { surfaceType ->
            val isSelected = surfaceType == runReportViewModel.runSummaryStateFlow.value?.surfaceType
            SmallRoundedSquareText(
                displayText = surfaceType.getDisplayText(getNonNullContext()),
                item = surfaceType,
                colorBackground = ColorUtil.getColor(if (isSelected) R.color.colorText else android.R.color.transparent),
                marginEnd = DrawUtil.marginHalf,
                alpha = if(isSelected) 1f else 0.5f,
                onItemClicked = {
                    runReportViewModel.runSummaryStateFlow.value = runReportViewModel.runSummaryStateFlow.value?.copy(
                        surfaceType = if(runReportViewModel.runSummaryStateFlow.value?.surfaceType == surfaceType) null else surfaceType
                    )
                }
            )
        })

        // The selected feel shows its text and icon, the others show only the icon. The second
        // argument is the selected feel as a list, which is empty when none is set.
        fragmentRunReportDialogBinding.feelHorizontalChoose.apply {
            setTexts(Feel.entries.map {  feel ->
                val isSelected = feel == runReportViewModel.runSummaryStateFlow.value?.feel
                SmallRoundedSquareText(
                    displayText = if(isSelected) "${feel.getDisplayText(getNonNullContext())}  ${feel.textIcon}" else feel.textIcon,
                    item = feel,
                    colorBackground = ColorUtil.getColor(if (isSelected) R.color.colorText else android.R.color.transparent),
                    marginEnd = DrawUtil.marginHalf,
                    alpha = if(isSelected) 1f else 0.5f,
                    onItemClicked = {
                        runReportViewModel.runSummaryStateFlow.value = runReportViewModel.runSummaryStateFlow.value?.copy(
                            feel = if(runReportViewModel.runSummaryStateFlow.value?.feel == feel) null else feel
                        )
                    }
                )
            }, listOf(runReportViewModel.runSummaryStateFlow.value?.feel).mapNotNull { it })
        }

        // Tags are sorted alphabetically and all drawn as selected; tapping one removes it from
        // the summary.
        tagsAdapter.submitList((runReportViewModel.runSummaryStateFlow.value?.tags ?: listOf()).sortedBy { it }.map {  tag ->
            SmallRoundedSquareText(
                displayText = tag,
                item = tag,
                colorBackground = ColorUtil.getColor(R.color.colorText),
                marginEnd = DrawUtil.marginHalf,
                alpha = 1f,
                onItemClicked = {
                    runReportViewModel.runSummaryStateFlow.value = runReportViewModel.runSummaryStateFlow.value?.copy(
                        tags = runReportViewModel.runSummaryStateFlow.value?.tags?.minus(tag) ?: ArrayList()
                    )
                }
            )
        })

        val painInfos = runReportViewModel.runSummaryStateFlow.value?.painInfos
        fragmentRunReportDialogBinding.painDiscomfortLevel.visibleIf(!painInfos.isNullOrEmpty())
        // Entries with no level count as 0 in the average, so [4, null] is averaged as [4, 0]. An
        // average of 0 or less shows "-" instead of "n/10".
        val averagePainLevel = painInfos?.map { it.level ?: 0 }.averageOfInt()
        val averagePainLevelText = if(averagePainLevel > 0) "$averagePainLevel/10" else "-"
        fragmentRunReportDialogBinding.painDiscomfortLevel.text = SpannableString("${getStringFromRes(R.string.severity)} $averagePainLevelText")
            .colorText(averagePainLevelText, ColorUtil.getColor(R.color.colorTextSecondary))
        fragmentRunReportDialogBinding.painDiscomfortLocations.visibleIf(!painInfos.isNullOrEmpty())
        // Groups entries by body part and orders the groups by display text; compareValues puts a
        // null body part before the others.
        painAdapter.submitList((painInfos ?: listOf())
            .groupBy { it.location }
            .toSortedMap { a, b ->
                // Body parts may be null; order groups by display text
                val firstValue = a?.getDisplayText(getNonNullContext())
                val secondValue = b?.getDisplayText(getNonNullContext())

                return@toSortedMap compareValues(firstValue, secondValue)
            }.flatMap {
                val sides = it.value.mapNotNull { it.side }
                val info: MutableList<PainInfo> = mutableListOf()
                // BOTH, or LEFT together with RIGHT, folds the group into one row copied from its
                // first entry with the side set to BOTH. Example: knee LEFT and knee RIGHT show as
                // a single knee BOTH row. Any other mix shows one row per entry.
                if(sides.contains(PainSideInfo.BOTH) || sides.contains(PainSideInfo.LEFT) && sides.contains(PainSideInfo.RIGHT)) {
                    info.add(it.value.first().copy(side = PainSideInfo.BOTH))
                } else {
                    info.addAll(it.value)
                }
                info.map { item ->
                    val sideText = item.side?.getDisplayText(getNonNullContext()).orEmpty()
                    // An entry with no body part is labelled as BodyPart.OTHER.
                    val locationText = item.location.let { (it ?: BodyPart.OTHER).getDisplayText(getNonNullContext()) }
                    val text = "$locationText" + if (sideText.isNotEmpty()) "   $sideText" else ""
                    SimpleTitleDescriptionIcon(
                        title = SpannableString(text)
                            .colorText(sideText, ColorUtil.getColor(R.color.colorTextSecondary)),
                        paddingTop = DrawUtil.marginNormal,
                        paddingBottom = DrawUtil.marginNormal,
                        clickableIconDrawable = DrawUtil.getDrawable(R.drawable.ic_close),
                        embeddedInMaterialCard = true,
                        materialCardBackgroundColor = ColorUtil.getColorWithAlphaFromRes(R.color.colorWhite, 0.1),
                        onEndViewClicked = {
                            val painInfos = runReportViewModel.runSummaryStateFlow.value?.painInfos.orEmpty().toMutableList().apply { removeAll { it.location == item.location } }
                            runReportViewModel.runSummaryStateFlow.value = runReportViewModel.runSummaryStateFlow.value?.copy(
                                painInfos = painInfos
                            )
                        }
                    )
                }
            }
        )
    }

    /**
     * True only when the argument is present and set to true; missing arguments give false.
     */
    fun isManualCreationRunReport() = arguments?.getBoolean(MANUAL_ACTIVITY_DATA) == true
}
