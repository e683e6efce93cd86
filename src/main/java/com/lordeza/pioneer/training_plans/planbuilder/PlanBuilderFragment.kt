/*
 * Runs a training-plan builder screen with a header, a list of chart and weekly-average items, and
 * a phase navigation list backed by a paged phase view. All plan state lives in a
 * PlanBuilderViewModel scoped to the hosting activity, so every fragment of that activity reads
 * and writes the same trainingPlan and trainingPlans. Results from the library picker, the
 * description editor and the phase creator are registered in onCreate and written back into the
 * view model before the header is refreshed, the save completes or a phase is reloaded.
 * updateAdapter builds both lists and switches to Dispatchers.Main only for view work and list
 * submission. On back, JSON snapshots of the plan are compared with the initial ones to decide
 * whether to warn about unsaved changes.
 */
package com.lordeza.pioneer.training_plans.planbuilder

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.github.mikephil.charting.data.BarEntry
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultItemWithAdapter
import com.lordeza.pioneer.base.adapter.reusable.InnerRecyclerType
import com.lordeza.pioneer.databinding.FragmentPlanBuilderBinding
import com.lordeza.pioneer.extensions.dismissKeyboard
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getPluralsWithAddedText
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.extensions.capitalizeWords
import com.lordeza.pioneer.extensions.toUppercaseLocale
import com.lordeza.pioneer.extensions.averageMinMaxOfFloat
import com.lordeza.pioneer.extensions.dpToPx
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.orIfNullOrEmpty
import com.lordeza.pioneer.extensions.roundToIntOrZero
import com.lordeza.pioneer.extensions.autoCapitalizeWords
import com.lordeza.pioneer.extensions.dismissKeyboardClearFocusOnDoneTapped
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.extensions.visibleIfNot
import com.lordeza.pioneer.extensions.goneIfNot
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.getAlertDialogInputLayout
import com.lordeza.pioneer.formatters.DistanceMetric
import com.lordeza.pioneer.formatters.DurationMetric
import com.lordeza.pioneer.formatters.StressMetric
import com.lordeza.pioneer.items.DividerItem
import com.lordeza.pioneer.items.SimpleTextItem
import com.lordeza.pioneer.items.TwoLineDescriptionItem
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.network.model.WeeklyTrainingVolume
import com.lordeza.pioneer.reusable.EditTextActivity
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.training_plans.createflow.selectlib.SelectLibraryActivity
import com.lordeza.pioneer.training_plans.planbuilder.editphase.EditPhasesFragment
import com.lordeza.pioneer.training_plans.planbuilder.editphase.create.CreatePhaseActivity
import com.lordeza.pioneer.training_plans.planbuilder.items.PhaseNavigationItem
import com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager.PhaseTabAdapter
import com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager.copyphasesheet.CopyPhaseToBottomSheet
import com.lordeza.pioneer.training_plans.schedule.customplan.SchedulePlanCustomActivity
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.workout_lib.AddWorkoutItem
import com.lordeza.pioneer.workout_lib.LibraryTitleItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.Duration
import kotlin.UninitializedPropertyAccessException
import kotlin.math.abs
import java.text.NumberFormat

/**
 * Open so that a subclass can override isEditMode, setupToolbar, setupHeader and updateAdapter,
 * for example to show the same layout read-only.
 */
open class PlanBuilderFragment: LordezaFragment(){

    companion object {
        const val ARG_TRAINING_PLAN_ID = "ARG_TRAINING_PLAN_ID"
        const val TRAINING_PLAN_TARGET = "TRAINING_PLAN_TARGET"
        const val ARG_START_END_DATE = "START_END_DATE"
        const val ARG_SHOW_TITLE_WEEKS = "ARG_SHOW_TITLE_WEEKS"
        /**
         * The stored key string is ARG_SHOW_ONLY_TOP_PART. When this argument is false, the phase
         * list and pager are hidden and the phases section is left out of the main list. When it
         * is missing, both are shown.
         */
        const val ARG_SHOW_WORKOUTS_RECYCLER = "ARG_SHOW_ONLY_TOP_PART"

        /**
         * Lives in the companion, so it is one value for the whole process. Any code can post a
         * pixel offset here, and the observer in onViewCreated consumes it and resets it to null.
         */
        val scrollBy = MutableLiveData<Int?>(null)
        const val NO_ID = -1L
    }


    /**
     * Inflates with attachToRoot set to true into the container supplied by the base class. This
     * must run before onViewCreated, which reads fragmentPlanBuilderBinding everywhere.
     */
    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentPlanBuilderBinding = FragmentPlanBuilderBinding.inflate(layoutInflater, viewContainer, true)
    }

    /**
     * A constant true. Subclasses change the mode by overriding isEditMode, not by changing this
     * field.
     */
    private val editMode = true

    open fun isEditMode(): Boolean = editMode

    lateinit var fragmentPlanBuilderBinding: FragmentPlanBuilderBinding
        protected set
    /**
     * Not private, so it may be assigned from outside before onViewCreated. In that case
     * onViewCreated keeps it instead of fetching the activity-scoped instance.
     */
    lateinit var viewModel: PlanBuilderViewModel

    /**
     * These three launchers are assigned in onCreate, because the Activity Result API requires
     * registration before the fragment is started.
     */
    lateinit var registerSaveTrainingPlanToLibraryResult: ActivityResultLauncher<Intent>
     lateinit var editDescriptionText: ActivityResultLauncher<Intent>
    lateinit var registerCretePhase: ActivityResultLauncher<Intent>

    /**
     * Feeds the main recyclerView set in onViewCreated. phasesAdapter feeds phasesRecyclerView.
     */
    val adapter = PlanBuilderAdapter()
    var phasesAdapter = DefaultAdapter()

    /**
     * Created in onViewCreated. updatePhaseUiData reads it, so it must not be called before the
     * view exists.
     */
    lateinit var phaseTabsAdapter: PhaseTabAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerSaveTrainingPlanToLibraryResult =
                registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                        if (result.resultCode == Activity.RESULT_OK) {
                            // Without a LIBRARY_ID extra the callback returns and the save is not
                            // completed, even though the picker reported RESULT_OK.
                            val libraryId = result.data?.getStringExtra("LIBRARY_ID")
                                    ?: return@registerForActivityResult
                            viewModel.trainingPlan.libraryId = libraryId
                            completeSaveProcess()
                        }
                    }
        editDescriptionText =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    val description = result.data?.getStringExtra(
                        "EDIT_TEXT_TEXT"
                    )
                    // A missing extra clears the description to an empty string.
                    // updateUpdatableHeader then switches the button label back to the
                    // add-description text and hides the description views.
                    viewModel.trainingPlan.description = description ?: ""
                    updateUpdatableHeader()
                }
            }
        registerCretePhase =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                if(it.resultCode == Activity.RESULT_OK){
                    // The loading state is shown before loadGeneratedPhase runs in a coroutine.
                    // Only that call is responsible for leaving it.
                    showLoading()
                    launch {
                        loadGeneratedPhase()
                    }
                }
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping to requireActivity() shares one view model with the other fragments and sheets
        // of the same activity, such as EditPhasesFragment and CopyPhaseToBottomSheet.
        if (!this::viewModel.isInitialized) {
            viewModel = ViewModelProvider(requireActivity())[PlanBuilderViewModel::class.java]
        }
        fragmentPlanBuilderBinding.phasesRecyclerView.adapter = phasesAdapter
        fragmentPlanBuilderBinding.run {
            // Missing arguments default to true, so the header is hidden only when
            // ARG_SHOW_TITLE_WEEKS is explicitly false.
            builderHeader.visibleIf(arguments?.getBoolean(ARG_SHOW_TITLE_WEEKS, true) ?: true)
            // Must be created before isEditMode is copied into it below and before it is set as
            // the pager adapter.
            phaseTabsAdapter = PhaseTabAdapter(this@PlanBuilderFragment)
            trainingPlanBuilderToolbar.setNavigationOnClickListener {
                activity?.onBackPressed()
            }
            setupToolbar()

            recyclerView.adapter = adapter

            // Disabling nested scrolling on the outer scroll view keeps it from passing scroll
            // events to a nested-scrolling parent.
            planBuilderNestedScroll.isNestedScrollingEnabled = false
            phaseTabsAdapter.isEditMode = isEditMode()
            // The phase arrows, phase name and dots indicator all start hidden.
            startPhaseArrow.gone()
            endPhaseArrow.gone()
            phaseNameTextView.gone()
            dotsIndicator.gone()
        }
        // Comparing with false means a missing argument keeps the phase list and pager visible.
        if (arguments?.getBoolean(ARG_SHOW_WORKOUTS_RECYCLER, true) == false) {
            fragmentPlanBuilderBinding.run {
                phasesRecyclerView.gone()
                phaseViewPager.gone()
            }
        } else {
            fragmentPlanBuilderBinding.run {
                // Swiping is turned off, so the pager changes page only when code selects a page.
                phaseViewPager.isUserInputEnabled = false
                phaseViewPager.setPageTransformer(null)
                phaseViewPager.adapter = phaseTabsAdapter
                dotsIndicator.attachToPager(phaseViewPager)
                // Reads the on-screen position of the phase list into phasesRecyclerScreenRect,
                // where index 1 holds y. Once the list's top has moved above minus twice
                // marginNormal, the toolbar chart replaces the title. For example, with a 16 px
                // margin the threshold is -32, so y = -40 shows the chart and y = -10 shows the
                // title.
                planBuilderNestedScroll.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, _, _, _ ->
                    fragmentPlanBuilderBinding.phasesRecyclerView.getLocationOnScreen(
                        phasesRecyclerScreenRect
                    )

                    if (phasesRecyclerScreenRect[1] < -(DrawUtil.marginNormal * 2)) {
                        lordezaToolbarChart.visibleIfNot()
                        titleText.goneIfNot()
                    } else {
                        titleText.visibleIfNot()
                        lordezaToolbarChart.goneIfNot()

                    }
                })
            }
        }
        // The loading state shown here stays up until loadPlanBuilder, launched below, dismisses
        // it.
        showLoading()
        updatePhaseNameEditPencil()
        if (isEditMode()) {
            fragmentPlanBuilderBinding.run {
                // The click opens the name editor only when at least one phase exists, which
                // matches when updatePhaseNameEditPencil shows the pencil.
                phaseNameTextView.setOnClickListener {
                    if (viewModel.trainingPlans?.isNotEmpty() == true) {
                        editSelectedPhaseName()
                    }
                }
            }
        }
        // Fills the header from whatever the view model holds now. updateUpdatableHeader refreshes
        // it after data loads or edits.
        setupHeader()
        launch {
            loadPlanBuilder()
        }

        fragmentPlanBuilderBinding.run {
            // Moves back one phase only if the current index is above 0. A null index counts as 0,
            // so nothing is posted. refreshPlanAdapter is launched in every case.
            startPhaseArrow.setOnClickListener {
                val selectedPhase = viewModel.selectedPhaseLiveData.value
                if ((selectedPhase ?: 0) > 0) {
                    viewModel.selectedPhaseLiveData.postValue((selectedPhase ?: 1) - 1)
                }
                launch {
                    refreshPlanAdapter()
                }
            }
            // Moves forward only while the index is below lastIndex, with null counting as 0. With
            // three phases, an index of 2 stays at 2, while a null index posts 1.
            endPhaseArrow.setOnClickListener {
                val selectedPhase = viewModel.selectedPhaseLiveData.value
                if ((selectedPhase ?: 0) < viewModel.trainingPlans.lastIndex) {
                    viewModel.selectedPhaseLiveData.postValue((selectedPhase ?: 0) + 1)
                }
                launch {
                    refreshPlanAdapterAgain()
                }
            }
        }
        // LiveData sends the last value again to new observers, so the value is reset to null
        // before scrolling. This stops a stale offset from scrolling again when the view is
        // recreated. The scroll distance is the posted value minus the app bar height.
        scrollBy.observe(viewLifecycleOwner) {
            if (it != null) {
                scrollBy.value = null
                fragmentPlanBuilderBinding.planBuilderNestedScroll.smoothScrollBy(
                    0, it - fragmentPlanBuilderBinding.planBuilderAppBar.height
                )
            }
        }
    }

    /**
     * Reused on every scroll callback, so getLocationOnScreen does not allocate a new array each
     * time.
     */
    var phasesRecyclerScreenRect = IntArray(2)
    /**
     * A plan without a library id first goes through the library picker. Its result callback
     * stores the id and then calls completeSaveProcess. A plan that already has an id is saved
     * directly.
     */
    protected open fun setupToolbar() {
        fragmentPlanBuilderBinding.saveTextView.setOnClickListener {
            if (viewModel.trainingPlan.libraryId.isNullOrBlank()) {
                goToSaveTrainingPlanToLibrary()
            } else {
                completeSaveProcess()
            }
        }
    }

    /**
     * Captures the plan name before updateUpdatableHeader runs, then writes that captured name
     * into the input afterwards.
     */
    open fun setupHeader() {
        val planName = viewModel.trainingPlanName

        if (!isEditMode()) {
            // Reached only when isEditMode() is false, so both properties are set to false and the
            // title cannot be edited.
            fragmentPlanBuilderBinding.stringInput.isClickable = isEditMode()
            fragmentPlanBuilderBinding.stringInput.isFocusable = isEditMode()
        }
        fragmentPlanBuilderBinding.stringInput.setSelectAllOnFocus(true)
        updateUpdatableHeader()
        fragmentPlanBuilderBinding.stringInput.autoCapitalizeWords()
        fragmentPlanBuilderBinding.stringInput.dismissKeyboardClearFocusOnDoneTapped()
        fragmentPlanBuilderBinding.run {
            stringInput.setText(planName)
            inputLayout.hint = getStringFromRes(R.string.title_title)
            inputLayout.setBoxBackgroundColor(ColorUtil.getColor(R.color.colorBackgroundSecondary))
            val description = viewModel.trainingPlanDescription
            trainingPlanDescription.setOriginalText(description)
            editAddDescription.visibleIf(isEditMode())
            planDescriptionTitle.visibleIf(description.isNotNullOrBlank())
            trainingPlanDescription.visibleIf(description.isNotNullOrBlank())
            // Sends the current description under EDIT_TEXT_TEXT. The editDescriptionText callback
            // reads the edited text back from the same key.
            editAddDescription.setLordezaOnClickListener {
                val intentAddComment =
                    Intent(requireActivity(), EditTextActivity::class.java).apply {
                        putExtra(
                            "EDIT_TEXT_TEXT",
                            viewModel.trainingPlanDescription
                        )

                    }
                editDescriptionText.launch(intentAddComment)
            }
        }
    }

    /**
     * Refreshes the header after any change. The week total counts the entries of every phase's
     * week index range. For example, phases of 4 and 6 weeks give 10, shown through the
     * weeks-duration plurals resource.
     */
    internal fun updateUpdatableHeader() {
        val weeksLengthSum = viewModel.trainingPlans.map { it.trainingPlanWeeks.indices }.flatten().size
        val numFormat = NumberFormat.getNumberInstance()
        numFormat.maximumFractionDigits = 1
        fragmentPlanBuilderBinding.run {
            stringInput.setText(
                viewModel.trainingPlanName
            )
            bottomTextView.text = getNonNullContext().getPluralsWithAddedText(
                R.plurals.title_weeks_duration,
                weeksLengthSum,
                false
            )
            bottomEnd.setText(viewModel.startEndScheduleString)
            val description = viewModel.trainingPlanDescription
            trainingPlanDescription.setOriginalText(description)
            // The label is the add-description text when the description is null or blank, and the
            // edit-description text otherwise.
            editAddDescription.text = getStringFromRes(
                if (description.isNullOrBlank()) {
                    R.string.action_add_description
                } else {
                    R.string.action_edit_description
                }
            )
            editAddDescription.visibleIf(isEditMode())
            planDescriptionTitle.visibleIf(description.isNotNullOrBlank())
            trainingPlanDescription.visibleIf(description.isNotNullOrBlank())
        }
    }

    /**
     * Starts refreshData in a coroutine without waiting for it to finish.
     */
    internal fun updateData() {
        launch {
            refreshData()
        }
    }

    /**
     * Keeps the pager's page count equal to the number of phases. If the selected index is now
     * beyond the last phase, it is clamped to size minus one, which posts -1 when no phases
     * remain.
     */
    internal fun updatePhaseUiData() {
        val currentPhasesCount = phaseTabsAdapter.phasesCount
        val realPhasesCount = viewModel.trainingPlans.size

        if (currentPhasesCount != realPhasesCount) {
            phaseTabsAdapter.phasesCount = realPhasesCount
            val selectedValue = viewModel.selectedPhaseLiveData.value ?: 0
            if (selectedValue > realPhasesCount - 1) {
                viewModel.selectedPhaseLiveData.postValue(realPhasesCount - 1)
            }

            (fragmentPlanBuilderBinding.dotsIndicator).post{
                val difference = abs(currentPhasesCount - realPhasesCount)
                if (currentPhasesCount > realPhasesCount) {
                    phaseTabsAdapter.notifyItemRangeRemoved(
                        realPhasesCount,
                        difference
                    )
                } else {
                    phaseTabsAdapter.notifyItemRangeInserted(
                        currentPhasesCount,
                        difference
                    )
                }
                (fragmentPlanBuilderBinding.dotsIndicator).postInvalidate()
                (fragmentPlanBuilderBinding.dotsIndicator).requestLayout()
            }
        }
    }

    /**
     * Shows the capitalized name of the phase at indexNumber. When that lookup gives null, the
     * no-phases text is shown instead. The edit pencil is then updated to match.
     */
    internal fun updateSelectedIndexPhase(indexNumber: Int?) {

        fragmentPlanBuilderBinding.phaseNameTextView.text =
            (viewModel.trainingPlans?.getSafe(indexNumber))?.phase?.name?.capitalizeWords() ?: getStringFromRes(
                R.string.no_phases
            )
        updatePhaseNameEditPencil()
    }

    /**
     * A resource id of 0 means no drawable, so the end-side pencil appears only when phases exist
     * and edit mode is on.
     */
    private fun updatePhaseNameEditPencil() {
        fragmentPlanBuilderBinding.phaseNameTextView.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            if (((viewModel.trainingPlans?.isNotEmpty() == true) && isEditMode())) {
                R.drawable.ic_edit_white_24dp
            } else {
                0
            },
            0
        )
    }

    /**
     * The input field is handed to setSelectedPhaseName in a coroutine while the dialog is being
     * built.
     */
    private fun editSelectedPhaseName() {
        val input = EditText(activity)
        input.autoCapitalizeWords()
        input.dismissKeyboardClearFocusOnDoneTapped()
        launch {
            setSelectedPhaseName(this@PlanBuilderFragment, input)
        }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.title_name_for_phase)
            .setView(input.getAlertDialogInputLayout(requireContext()))
            .setPositiveButton(R.string.title_edit_name) { _, _ ->
                val selectedItem = viewModel.selectedPhaseLiveData.value ?: 0
                viewModel.trainingPlans.getSafe(selectedItem)?.phase?.name = input.text?.toString() ?: ""
                input.clearFocus()
                dismissKeyboard()
                viewModel.selectedPhaseLiveData.postValue(selectedItem)
            }
            .setNeutralButton(R.string.action_cancel) { _, _ -> }
            .show()
    }

    /**
     * Rebuilds the main list in order: chart item, weekly-averages title, averages card, and then,
     * unless workouts are hidden, a divider and the phases title. It then updates the toolbar
     * chart and rebuilds the phase navigation list. Only view updates and list submissions are
     * switched to Dispatchers.Main.
     */
    open suspend fun updateAdapter() {
        withContext(Dispatchers.Main) {
            updateEndTextVisibility()
        }
        // getChartItem returns the chart item and the per-week stress, distance and duration
        // values. The lambda passed to it launches refreshAdapterWithRssSummaries whenever
        // getChartItem chooses to call it.
        val items = viewModel.getChartItem {
            launch {
                refreshAdapterWithRssSummaries()
            }
        }
        val weeklyAvgAverage = getWeeklyAvgs(
            items.second
        )
        val itemsList = mutableListOf<DefaultAdapterItem>().apply {
            add(
                items.first
            )
            add(
                SimpleTextItem(
                    getStringFromRes(R.string.title_weekly_averages),
                    0,
                    DrawUtil.marginNormal * 2
                )
            )
            add(weeklyAvgAverage.first)
            // Comparing with true includes the phases section when the argument is missing.
            if (arguments?.getBoolean(ARG_SHOW_WORKOUTS_RECYCLER, true) == true) {
                val marginNormal = DrawUtil.marginNormal
                add(DividerItem(marginTop = marginNormal))
                val phasesTitle = getStringFromRes(R.string.title_phases)
                add(
                    LibraryTitleItem(
                        titleString = DrawUtil.changeTextSize(
                            SpannableString(phasesTitle),
                            phasesTitle,
                            App.instance.resources.getDimensionPixelSize(R.dimen.text_title2)
                        ),
                        endStringText = if (isEditMode()) {
                            getStringFromRes(R.string.edit_phases)
                        } else {
                            null
                        },
                        onEndTextClicked = if (isEditMode()) {
                            {
                                // Opens the phase editor as a dialog fragment on the parent
                                // fragment manager. It shares the activity-scoped view model.
                                EditPhasesFragment().show(parentFragmentManager, "EditPhasesFragment")
                            }
                        } else {
                            null
                        },
                        id = "editPhasesRow"
                    )
                )
            }
        }
        withContext(Dispatchers.Main) {
            submitAdapterList(itemsList)
        }
        updateToolbarChart()

        // Builds one navigation item per phase, with a 1-based title. The phase at index 0 named
        // Base becomes "1: Base", and that string is also used as the item id.
        val phaseItems = viewModel.trainingPlans?.mapIndexed { index, phase ->

            val phaseTitle = "${index + 1}: ${phase.phase.name}"
            // One bar per week: x is the week index, y is the summed stress of all that week's
            // daily workouts, with null stress counted as 0. Stresses of 40, null and 25 give a
            // bar of 65.
            val chartData = phase.trainingPlanWeeks.mapIndexed { index, week ->
                BarEntry(
                    index.toFloat(),
                    week.dailyWorkouts.flatten()
                        .fold(0.0) { acc, element -> (acc + (element.info.stress ?: 0.0)) }
                        .toFloat()
                )
            }
            // With no selected index, no phase is marked as selected.
            val isSelected = viewModel.selectedPhaseLiveData.value?.let { selectedValue ->
                selectedValue == index
            } ?: false
            logd(this@PlanBuilderFragment, "IS SELECTEDL: $isSelected - $phaseTitle")
            // Every phase item gets the same maxValue, the highest weekly stress returned by
            // getWeeklyAvgs.
            PhaseNavigationItem(
                id = phaseTitle,
                phaseName = phaseTitle,
                maxValue = weeklyAvgAverage.second!!.toFloat(),
                weeksStress = chartData,
                isSelectedItem = isSelected,
                onPhaseSelected = {
                    viewModel.selectedPhaseLiveData.value?.let { selectedValue ->
                        if (selectedValue != index)
                            // Posts only when the tapped phase differs from the current one, or
                            // when nothing is selected yet. updateAdapterAfterMapping is launched
                            // in every case.
                            viewModel.selectedPhaseLiveData.postValue(index)
                    } ?: viewModel.selectedPhaseLiveData.postValue(index)
                    launch {
                        updateAdapterAfterMapping()
                    }
                },
                onPhaseLongPressed = if (isEditMode()) {
                    {
                        // Long press to copy is offered only in edit mode. In other modes the
                        // callback is null.
                        copyPhaseToType(index, phase)
                    }
                } else {
                    null
                }
            )
        }?.toMutableList<DefaultAdapterItem>() ?: mutableListOf()

        // The trailing add-phase item opens the creator only if canAddMoreWeeks(1) allows at least
        // one more week. Otherwise it shows the max-weeks error.
        if (isEditMode()) {
            phaseItems.add(AddWorkoutItem(
                collectionId = "addPhaseItem",
                onAddWorkoutSelected = {
                    if (viewModel.canAddMoreWeeks(1)) {
                        goToAddPhaseScreen()
                    } else {
                        showSnackBarError(R.string.title_max_amount_of_weeks_reached)
                    }
                }
            ))
        }
        withContext(Dispatchers.Main) {
            submitPhaseItems(phaseItems)
        }
    }

    /**
     * If phase types are already loaded, the copy sheet opens at once, with the phase's type
     * passed through orIfNullOrEmpty against its lowercased name. Otherwise loading is shown and
     * loadPhaseTypesAndShowCopy fetches the types first.
     */
    private fun copyPhaseToType(index: Int, phase: PlanBuilderTrainingPlanPhase) {
        val phasesTypes = viewModel.phaseTypes
        if (phasesTypes != null && phasesTypes.isNotEmpty()) {
            showCopyToPhaseTypeBottomSheetWhenPossible(index, phase.phase.type.orIfNullOrEmpty(phase.phase.name.lowercase()))
        } else {
            showLoading()
            launch {
                loadPhaseTypesAndShowCopy(index, phase)
            }
        }
    }

    /**
     * The sheet reads the source phase index from INITIAL_PHASE and the type text from
     * PHASE_TYPE_STRING.
     */
    internal fun showCopyToPhaseTypeBottomSheetWhenPossible(phaseIndex: Int, phaseType: String) {
        CopyPhaseToBottomSheet().apply {
            arguments = bundleOf(
                "INITIAL_PHASE" to phaseIndex,
                "PHASE_TYPE_STRING" to phaseType
            )
        }.show(
            parentFragmentManager, "CopyPhaseToBottomSheet"
        )


    }

    /**
     * Derives the new phase's position from the existing phases. With sortOrders 0 to 2 and a
     * highest endDay of 55, the next number is 3 and the next day is 56. With no phases, both are
     * 0. The weeks remaining are TrainingPlan.MAX_WEEKS minus the total week count across phases.
     */
    private fun goToAddPhaseScreen() {
        val lastPhase = viewModel.trainingPlans?.maxByOrNull { it.phase.sortOrder }
        val lastWeek = lastPhase?.trainingPlanWeeks?.lastOrNull()
        val nextPhaseNumber = viewModel.trainingPlans?.map { it.phase.sortOrder }?.maxOrNull()?.let { it + 1 } ?: 0
        val nextPhaseDay = viewModel.trainingPlans?.map { it.phase.endDay }?.maxOrNull()?.let { it + 1 } ?: 0
        val weeksRemaining = TrainingPlan.MAX_WEEKS - viewModel.trainingPlans.map { it.trainingPlanWeeks.indices }.flatten().size
        CreatePhaseActivity.goToCreatePhaseActivity(
            nextPhaseNumber,
            nextPhaseDay,
            weeksRemaining,
            lastWeek?.let {
                // Sums the duration seconds of every workout in the last week, treating null as 0,
                // divides by the seconds in one hour and rounds. For example, 25200 s gives 7
                // hours.
                val averageWeeklyHours =
                    Duration.ofHours(1).getSeconds().let { hourSeconds ->
                        it.dailyWorkouts.flatten().sumOf { it.info.duration ?: 0 }.let { sumOfDurationsSeconds ->

                            (sumOfDurationsSeconds / hourSeconds.toFloat()).roundToIntOrZero()
                        }
                    }
                // Only hours are carried over. Distance is sent as 0 km.
                WeeklyTrainingVolume(
                    averageWeeklyHours.toDouble(),
                    distancePerWeek = 0.0,
                    distanceUnit = Workout.Segment.DistanceUnit.km
                )
            },
            registerCretePhase,
            requireActivity(),
            prevWeekStructure = if (viewModel.trainingPlans.isNotEmpty() && lastWeek != null) {
                // For each day of the last week, keeps the activity types of at most the first two
                // workouts and drops null types. The inner index shadows the day index.
                lastWeek.dailyWorkouts.mapIndexed { index, irsList ->
                    irsList.filterIndexed { index, _ ->
                        index < 2
                    }.mapNotNull {
                        it.workout.trainingPlanActivityType
                    }
                }
            } else {
                null
            }
        )
    }

    /**
     * Reads toolbarChartItem on the caller's dispatcher, then applies it through the overload that
     * takes the item, on the main thread.
     */
    private suspend fun updateToolbarChart(){
        val toolbarChartItem = viewModel.toolbarChartItem
        withContext(Dispatchers.Main){
            updateToolbarChart(
                toolbarChartItem
            )
        }
    }

    /**
     * Builds a card with stress, distance and duration rows. Each row shows the weekly average in
     * upper case plus a min/max line, and distance uses the global measurement unit. The second
     * value returned is the highest weekly stress, which updateAdapter uses as the shared maxValue
     * for the phase bars.
     */
    private fun getWeeklyAvgs(stressDistanceDuration: List<StressDistanceDuration>): Pair<DefaultAdapterItem, Double>{
        val unit = MeasurementUnit.globalVarUnit
        val stressAverageMinMax =
            stressDistanceDuration.map { it.stress }.averageMinMaxOfFloat()
        val distanceAverageMinMax =
            stressDistanceDuration.map { it.distance }.averageMinMaxOfFloat()
        val durationAverageMinMax =
            stressDistanceDuration.map { it.duration }.averageMinMaxOfFloat()

        val weeklyAverageCellStress = arrayListOf(
            TwoLineDescriptionItem(
                getStringFromRes(R.string.title_stress),
                StressMetric(stressAverageMinMax.averageval).getFormattedStringWithUnit(
                    getNonNullContext()
                ).toUppercaseLocale(),
                ActivityMetric.STRESS.getMinMaxFormattedStringForMetricStats(
                    stressAverageMinMax,
                    unit, getNonNullContext()
                ),
                iconRes = R.drawable.ic_metric_stress,
                iconColor = ActivityMetric.STRESS.colorRes,
                itemHeight = 48f.dpToPx().toInt()
            ),
            TwoLineDescriptionItem(
                getStringFromRes(R.string.title_distance),
                DistanceMetric(distanceAverageMinMax.averageval,
                    unit).getFormattedStringWithUnit(
                    getNonNullContext()
                ).toUppercaseLocale(),
                ActivityMetric.DISTANCE.getMinMaxFormattedStringForMetricStats(
                    distanceAverageMinMax,
                    unit, getNonNullContext()
                ),
                iconRes = R.drawable.ic_metric_distance,
                iconColor = ActivityMetric.DISTANCE.colorRes,
                itemHeight = 48f.dpToPx().toInt()
            ),
            TwoLineDescriptionItem(
                getStringFromRes(R.string.title_duration),
                DurationMetric(durationAverageMinMax.averageval,
                ).getFormattedStringWithUnit(
                    getNonNullContext()
                ).toUppercaseLocale(),
                ActivityMetric.DURATION.getMinMaxFormattedStringForMetricStats(
                    durationAverageMinMax,
                    unit, getNonNullContext()
                ),
                iconRes = R.drawable.ic_metric_duration,
                iconColor = ActivityMetric.DURATION.colorRes,
                itemHeight = 48f.dpToPx().toInt()
            )
        )

        // The three rows sit in a vertical inner list with its own padding, margins and background
        // color.
        return Pair(DefaultItemWithAdapter(
            InnerRecyclerType.VERTICAL,
            null,
            getNonNullContext(),
            weeklyAverageCellStress,
            verticalPadding = DrawUtil.marginHalf,
            horizontalMargin = DrawUtil.marginNormal,
            marginBottom = DrawUtil.marginNormal,
            marginTop = DrawUtil.marginHalf,
            backgroundColor =  ColorUtil.getColor(R.color.colorBackgroundFourth),

            ), stressAverageMinMax.maxval)
    }

    /**
     * Acts only in edit mode. Otherwise nothing happens here and the caller must handle closing.
     */
    fun onBackPressed() {
        if(isEditMode()){
            try{
                // Compares Gson JSON of the current plan and phases with the stored initial
                // strings. If either differs, the discard dialog is shown. If both match, the
                // activity closes immediately.
                if((viewModel.initialTrainingPlan != App.instance.gson.toJson(viewModel.trainingPlan)) || viewModel.initialTrainingPlans != App.instance.gson.toJson(viewModel.trainingPlans)){
                    AlertDialog.Builder(requireContext())
                        .setTitle(getString(R.string.run_report_exit_without_saving))
                        .setPositiveButton(getString(R.string.action_discard_changes)) { dialog: DialogInterface, _ ->
                            dialog.dismiss()
                            activity?.finish()
                        }
                        .setNeutralButton(getString(R.string.action_cancel)) { _, _ -> }
                        .show()
                }else{
                    activity?.finish()
                }
            }catch(e: UninitializedPropertyAccessException){
                // the view model may not be initialized yet, so just close the screen
                activity?.finish()
            }

        }
    }

    private fun onItemSelectedUpdate(){
        launch {
            updateAfterItemSelected()
        }
    }

    /**
     * Passes the plan id, the visualizer flag, the first tag that RaceChoice.getFromServerValue
     * recognizes (left out when none matches) and the week count as a Long. The activity is
     * started without waiting for a result.
     */
    fun schedulePlanTapped(comesFromVisualizer: Boolean = false) {
        val goToSchedulePlanIntent = Intent(activity, SchedulePlanCustomActivity::class.java).apply {
            putExtra("PLAN_ID", viewModel.trainingPlan.id)
            putExtra("COMES_FROM_VISUALIZER", comesFromVisualizer)
            viewModel.trainingPlan.tags?.let { tags ->
                tags.firstOrNull { RaceChoice.getFromServerValue(it) != null }?.let {
                    putExtra(
                        "RACE_TYPE",
                        it
                    )
                }
            }
            putExtra(
                "TP_WEEK_COUNT",
                viewModel.trainingPlan.weeksLength.toLong()
            )
        }
        activity?.startActivity(goToSchedulePlanIntent)
    }

    private fun goToSaveTrainingPlanToLibrary() {
        val intent = Intent(activity, SelectLibraryActivity::class.java)
        registerSaveTrainingPlanToLibraryResult.launch(intent)
    }

    /**
     * Shows the saving message first, then runs the suspend completeSaveProcess overload that
     * takes this fragment.
     */
    private fun completeSaveProcess() {
        showLoading(getStringFromRes(R.string.saving_training_plan))
        launch {
            completeSaveProcess(this@PlanBuilderFragment)
        }
    }

    /**
     * Sets RESULT_OK before finishing, so the activity that started this screen sees a successful
     * result.
     */
    internal fun finishWithOk(){
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

}
