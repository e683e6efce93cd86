/*
 * Shows a training plan library screen whose list always starts with the public plan collection
 * row. With library access, each plan library then adds a title row and a horizontal row of its
 * training plans; without access, a membership upsell card follows instead. The fragment gets an
 * activity-scoped TrainingPlanLibraryFragmentViewModel, starts a fetch, and rebuilds the whole
 * list on every emission of observeTrainingPlanLibsWithMemberShip. Inner adapters are cached per
 * library position in defaultAdapters and dropped when the sort order changes. Bottom sheets from
 * the more, add and long-press actions change sorting, create plans or collections and delete
 * plans through the view model.
 */
package com.lordeza.pioneer.training_plans.library

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.BottomTab
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultItemWithAdapter
import com.lordeza.pioneer.base.adapter.reusable.InnerRecyclerType
import com.lordeza.pioneer.extensions.addLogToAnalyticsWhenResumed
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.getStringWithEmbeddedRes
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.capitalizeWords
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.autoCapitalizeWords
import com.lordeza.pioneer.extensions.dismissKeyboardClearFocusOnDoneTapped
import com.lordeza.pioneer.extensions.getAlertDialogInputLayout
import com.lordeza.pioneer.extensions.goneIfNot
import com.lordeza.pioneer.extensions.showKeyboard
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.membership.BlockedMembershipCardItem
import com.lordeza.pioneer.model.sortTrainingPlansBy
import com.lordeza.pioneer.model.Source
import com.lordeza.pioneer.model.trainingplan.PlanLibrary
import com.lordeza.pioneer.model.trainingplan.PlanLibraryWithTrainingPlans
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.training_plans.createflow.WelcomeTrainingPlanBuilderActivity
import com.lordeza.pioneer.training_plans.library.singlelibrary.PlanLibraryActivity
import com.lordeza.pioneer.training_plans.planbuilder.PlanBuilderActivity
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.util.analytics.SubscriptionSignUpSource
import com.lordeza.pioneer.workout_lib.AddWorkoutItem
import com.lordeza.pioneer.workout_lib.LibraryTitleItem
import com.lordeza.pioneer.workout_lib.MoreAddOptionTappable
import com.lordeza.pioneer.workout_lib.SortBy
import com.lordeza.pioneer.workout_lib.SortByOption
import com.lordeza.pioneer.workout_lib.WorkoutLibraryFragmentMoreOption
import com.lordeza.pioneer.workout_lib.collection.CollectionFragmentMenuOption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrainingPlanLibraryFragment : LordezaRecyclerFragment(), MoreAddOptionTappable {
    /**
     * Inner adapters, one per displayed library, indexed by libraryCounter in updateRecycler so a
     * library at the same position reuses its adapter across rebuilds.
     */
    var defaultAdapters: MutableList<DefaultAdapter> = mutableListOf()
    /**
     * One pool shared by every horizontal inner row, including the collection row, so item views
     * can be recycled between rows.
     */
    val workoutsViewPool = RecyclerView.RecycledViewPool()
    /**
     * Assigned in onViewCreated; any member that touches it before then would throw.
     */
    lateinit var viewModel: TrainingPlanLibraryFragmentViewModel

    companion object {
        /**
         * This fixed id tags the Lordeza collections title row.
         */
        const val SUGGESTED_TRAINING_PLANS_ID = "6ac24bbf-8932-4321-8147-bd8482db1f54"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so lastSortBy and sortingLiveData outlive this fragment's view.
        viewModel = ViewModelProvider(requireActivity()).get(TrainingPlanLibraryFragmentViewModel::class.java)

        setupView()
    }

    private fun setupView() {
        recyclerBinding.recyclerView.adapter = adapter
        // Keeps up to four off-screen rows (title or inner row) built instead of rebinding them.
        recyclerBinding.recyclerView.setItemViewCacheSize(4)

        recyclerBinding.loadingProgressBar.visible()
        // The fetch result is not read here; the list is filled only by the observer below.
        launch {
            viewModel.fetchTrainingPlanLibraries()
        }

        // Each emission replaces the outer list completely and hides the loading spinner.
        viewModel.observeTrainingPlanLibsWithMemberShip().observe(viewLifecycleOwner) {
            logd("Got here observeTrainingPlanLibsWithMemberShip")
            recyclerBinding.loadingProgressBar.goneIfNot()
            if (it.userHasLibraryAccess) {
                // The empty text shows for both a null and an empty list. The Lordeza collection row
                // is still submitted in both cases.
                recyclerBinding.emptyTextView.visibleIf(it.planLibsWithTrainingPlans.isNullOrEmpty())
                updateRecycler(it.planLibsWithTrainingPlans ?: emptyList(), it.sorting, it.doLordezaCollectionBeatAnimation)
            } else {
                // Without library access, only the Lordeza collection row and the membership upsell
                // card are shown. Swipe-to-refresh is not enabled on this path.
                adapter.submitList(
                    getLordezaPublicPlanCollectionRow(
                        ColorUtil.mixColorInts(
                            ColorUtil.getColor(R.color.colorBackground),
                            ColorUtil.getColor(R.color.colorBackgroundSecondary)
                        ), it.doLordezaCollectionBeatAnimation
                    )
                            + BlockedMembershipCardItem(
                        getStringFromRes(R.string.title_feature_training_plan_library),
                        getStringFromRes(R.string.msg_feature_description_training_plan_library),
                        {
                            // The membership flow is started on the base activity with the library
                            // feature as its source.
                            MembershipUtil.startMembershipPurchaseFlow(
                                requireBaseActivity(),
                                SubscriptionSignUpSource.FEATURE_TRAINING_PLAN_LIBRARY
                            )
                        },
                        R.drawable.ic_feature_blocked_workouts_foreground
                    )
                )
            }
        }
    }

    /**
     * Builds the outer list as the collection row followed by one title plus one horizontal row
     * for each entry that has a planLibrary, ordered by library order.
     */
    private fun updateRecycler(
        plans: List<PlanLibraryWithTrainingPlans>,
        sortBy: SortBy,
        doLordezaBeatAnimation: Boolean = false
    ) {
        // Swipe-to-refresh is only switched on here, on the path with library access.
        recyclerBinding.swipeView.isEnabled = true
        // reset cached adapters when the sort order changes
        val isCacheInvalid = viewModel.lastSortBy != sortBy
        viewModel.lastSortBy = sortBy
        // With an empty cache, every library gets a new DefaultAdapter in this pass.
        if (isCacheInvalid) {
            defaultAdapters.clear()
        }
        val backgroundDefault = ColorUtil.getColor(R.color.colorBackground)
        val backgroundSecondary = ColorUtil.getColor(R.color.colorBackgroundSecondary)

        // Two alternating backgrounds: index 0 is the plain background, index 1 a mix of plain and
        // secondary.
        val bgColors = arrayListOf(
            backgroundDefault, ColorUtil.mixColorInts(
                backgroundDefault, backgroundSecondary
            )
        )
        // The collection row takes the mixed colour, so the first library (counter 0) gets the
        // plain one and the colours keep alternating: mixed, plain, mixed, plain.
        val lordezaSugTpRow = getLordezaPublicPlanCollectionRow(bgColors[1], doLordezaBeatAnimation)
        // counts only entries that have a library
        var libraryCounter = 0
        // Kotlin's sortedBy puts null keys first, so entries with no library or no order come
        // before ordered ones; entries without a library still map to null here and are dropped
        // later.
        val defaultAdapterItems = plans.sortedBy { it.planLibrary?.order }
            .mapIndexed { _, plan ->

                plan.planLibrary?.let { lib ->
                    val colorToUse = bgColors[libraryCounter % 2]
                    // Null when the entry has no plan list or sortTrainingPlansBy returns null;
                    // public plans get no long-press handler, so only the user's own plans can
                    // reach the delete sheet.
                    val trainingPlans = plan.trainingPlans?.let { tps ->
                        tps.sortTrainingPlansBy(sortBy)?.map { tp ->
                            tp.toTrainingPlanWeeklyRecyclerItem(
                                getNonNullContext(),
                                onTrainingPlanSelected = {
                                    PlanBuilderActivity.gotoPlanActivity(requireActivity(), tp.id, null, false)
                                },
                                onLongPressTrainingPlan = if (tp.isPublic) null else ({ handleLongPressOnTrainingPlan(tp = tp) })
                            )
                        }
                    }

                    // When getSafe yields no adapter, a new one is inserted at libraryCounter;
                    // since the counter only grows by one per library, the insert index never
                    // passes the list size.
                    val adapterIsSafe = defaultAdapters.getSafe(libraryCounter) ?: DefaultAdapter().also {
                        defaultAdapters.add(libraryCounter, it)
                    }
                    // Only libraries whose system flag is false end with an add tile that starts
                    // plan creation inside that library.
                    val lastIsAdd = if (lib.system.not()) {
                        listOf(AddWorkoutItem(
                            {
                                goToCreateTrainingPlan(lib.id)
                            },
                            lib.id))
                    } else listOf()
                    // For example three sorted plans in a user library give four items, the last
                    // being the add tile; a system library with no plans gives an empty list.
                    val items = trainingPlans.orEmpty() + lastIsAdd
                    // The same items are also handed to DefaultItemWithAdapter below, so the inner
                    // adapter and the row item describe the same content.
                    adapterIsSafe.submitList(items)

                    val title = LibraryTitleItem(
                        lib.title.capitalizeWords(),
                        null,
                        getStringFromRes(R.string.action_show_all),
                        colorToUse,
                        lib.id,
                        lib,
                        onEndTextClicked = {
                            gotoPlanLibraryView(lib)
                        }
                    )

                    // Incremented only after the colour and adapter were chosen, so libraries
                    // alternate colours and adapter slots with no gaps for skipped entries.
                    libraryCounter++
                    return@mapIndexed arrayListOf(
                        title, DefaultItemWithAdapter(
                            InnerRecyclerType.HORIZONTAL, defaultAdapterFromCreation = adapterIsSafe,
                            items = items,
                            context = getNonNullContext(),
                            backgroundColor = colorToUse,
                            viewPool = workoutsViewPool,
                            marginEnd = DrawUtil.marginQuarter,
                            marginTop = -1
                        )
                    )
                }
            }

        // Drops entries without a library and turns the [title, row] pairs into one flat list.
        val flattened = defaultAdapterItems.filterNotNull().flatten()

        adapter.submitList(
            lordezaSugTpRow
            + flattened
        )
    }

    /**
     * Returns exactly two items: a title row tagged with SUGGESTED_TRAINING_PLANS_ID and a
     * horizontal row holding the single collection card.
     */
    private fun getLordezaPublicPlanCollectionRow(
        firstCollectionColor: Int,
        beatLordezaCollection: Boolean = false
    ): ArrayList<DefaultAdapterItem> {
        val sugPlanCollectionItem = LordezaTrainingPlanCollectionItem(
            getStringFromRes(R.string.lordeza_plans_by_steve_palladino),
            getStringFromRes(R.string.description_lordeza_recommended_training_plans),
            {
                LordezaSuggestedTrainingPlanLibraryActivity.gotoLordezaSuggestedTrainingPlanLibraryActivity(
                    requireActivity()
                )
            },
            imageRes = R.drawable.ic_sugg_tp_background,
            doBeatAnimation = beatLordezaCollection,
        )
        // The beat flag is cleared once the card that plays the animation has been built;
        // postValue applies the change later on the main thread rather than immediately.
        if (beatLordezaCollection) {
            viewModel.beatLordezaPublicCollection.postValue(false)
        }
        return arrayListOf<DefaultAdapterItem>(
            LibraryTitleItem(
                getStringFromRes(R.string.title_lordeza_collections),
                Source.SYSTEM.drawableRes?.let { DrawUtil.getDrawable(it) },
                null,
                firstCollectionColor,
                SUGGESTED_TRAINING_PLANS_ID
            ), DefaultItemWithAdapter(
                InnerRecyclerType.HORIZONTAL, items = arrayListOf(
                    sugPlanCollectionItem
                ), context = getNonNullContext(),
                backgroundColor = firstCollectionColor,
                viewPool = workoutsViewPool,
                marginTop = -1,
                marginEnd = DrawUtil.marginQuarter,
            )
        )
    }

    /**
     * An empty planLibraryId is passed when no library was chosen, as from the add sheet.
     */
    private fun goToCreateTrainingPlan(planLibraryId: String) {
        WelcomeTrainingPlanBuilderActivity.startCorrectBuilderActivity(requireActivity(), libId = planLibraryId)
    }

    /**
     * The extras use plain string keys, so PlanLibraryActivity must read the same names to find
     * the library.
     */
    private fun gotoPlanLibraryView(library: PlanLibrary) {
        startActivity(
            Intent(activity, PlanLibraryActivity::class.java).apply {
                putExtra("LIBRARY_ID", library.id)
                putExtra("TITLE", library.title)
            })
    }

    /// More options in menu
    override fun onMoreTapped() {
        val bottomSheet = DefaultBottomSheetFragment()
        bottomSheet.items =
            WorkoutLibraryFragmentMoreOption.values().filter {
                it != WorkoutLibraryFragmentMoreOption.REORDER_COLLECTIONS
            }
                .map {
                    LordezaBottomSheetOptionsAdapterItem(
                        it.getDisplayString(getNonNullContext()), itemObject = it
                    )
                }
        bottomSheet.setOnOptionClickListener {
            // The option object is cast back to the enum; anything else becomes null and is
            // ignored, and exhaustive makes every enum value need a branch.
            when (it.itemObject as? WorkoutLibraryFragmentMoreOption) {
                WorkoutLibraryFragmentMoreOption.SORT_BY -> showSortByOptions()
                WorkoutLibraryFragmentMoreOption.REORDER_COLLECTIONS -> goToReorderTps()
                null -> Unit
            }.exhaustive()
        }
        // The sheet is shown on the parent fragment manager, as are the other sheets here.
        bottomSheet.show(this.parentFragmentManager, bottomSheet.tag)

    }

    override fun onAddTapped() {

        val bottomSheet = DefaultBottomSheetFragment()

        bottomSheet.items = TrainingPlanLibraryFragmentAddOption.values().map {
            LordezaBottomSheetOptionsAdapterItem(
                it.getDisplayString(getNonNullContext()),
                itemObject = it
            )
        }
        bottomSheet.setOnOptionClickListener { item ->
            when (item.itemObject as? TrainingPlanLibraryFragmentAddOption) {
                TrainingPlanLibraryFragmentAddOption.NEW_TRAINING_PLAN -> {
                    // No library id is known from this menu, so an empty one is passed.
                    goToCreateTrainingPlan("")
                }
                TrainingPlanLibraryFragmentAddOption.NEW_COLLECTION -> {
                    // The field is built in code and wrapped by getAlertDialogInputLayout as the
                    // dialog's view.
                    val editText = EditText(activity)
                    editText.autoCapitalizeWords()

                    // used to dismis keyboard when done is tapped
                    editText.dismissKeyboardClearFocusOnDoneTapped()
                    // The keyboard is requested half a second later, after the dialog built below
                    // has already been shown, on the main dispatcher because it touches a view.
                    launch {
                        delay(500)
                        withContext(Dispatchers.Main) {
                            editText.showKeyboard()
                        }
                    }

                    AlertDialog.Builder(requireContext())
                        .setTitle(
                            getStringWithEmbeddedRes(
                                R.string.title_add_item, R.string.title_collection
                            )
                        )
                        .setView(editText.getAlertDialogInputLayout(requireContext()))
                        .setPositiveButton(getStringFromRes(R.string.action_save)) { _, _ ->
                            launch {
                                // The typed text is sent unchanged, even when empty; a non-null
                                // result is treated as an error and shown as a snackbar.
                                val createCollectionError = viewModel.createLibrary(editText.text.toString())
                                withContext(Dispatchers.Main) {
                                    createCollectionError?.let { err ->
                                        showSnackBarDefaultError(err)
                                    }
                                }
                            }
                        }.setNeutralButton(R.string.action_cancel) { _, _ -> }.show()
                }
                else -> doNothing()
            }
        }
        bottomSheet.show(this.parentFragmentManager, bottomSheet.tag)
    }

    /**
     * The new sort is computed from the current sortingLiveData value and the picked option; if
     * the current value is null, null is written back.
     */
    fun showSortByOptions() {
        val bottomSheet = DefaultBottomSheetFragment()

        val menuOption = CollectionFragmentMenuOption.SORT_BY
        bottomSheet.titleString = menuOption.getDisplayName(getNonNullContext())
        bottomSheet.items = SortByOption.values()
            .map { LordezaBottomSheetOptionsAdapterItem(getStringFromRes(it.stringRes), itemObject = it) }

        bottomSheet.setOnOptionClickListener {
            (it.itemObject as? SortByOption)?.let { selectedOption ->
                val sortBy = viewModel.sortingLiveData.value?.getCorrectSortBy(selectedOption)
                // The new value is set directly on sortingLiveData in the view model; this
                // function itself does not rebuild the list.
                viewModel.sortingLiveData.value = sortBy
            }
        }
        bottomSheet.show(this.parentFragmentManager, bottomSheet.tag)
    }

    /**
     * The spinner is turned on, the libraries are fetched, and it is turned off again once the
     * fetch returns; view changes are made on the main dispatcher.
     */
    override fun onRefresh() {
        launch {
            withContext(Dispatchers.Main) {
                recyclerBinding.swipeView.isRefreshing = true
            }
            viewModel.fetchTrainingPlanLibraries()
            withContext(Dispatchers.Main) {
                recyclerBinding.swipeView.isRefreshing = false
            }
        }
    }

    /**
     * Reached only from plans that are not public, through the long-press handler set in
     * updateRecycler.
     */
    private fun handleLongPressOnTrainingPlan(tp: TrainingPlan) {
        val bottomSheet = DefaultBottomSheetFragment()
        bottomSheet.items = LongPressTrainingPlanOption.entries.map {
            LordezaBottomSheetOptionsAdapterItem(
                getStringFromRes(it.titleStringRes), textColorRes = it.colorRes, itemObject = it
            )
        }
        bottomSheet.setOnOptionClickListener { optionpicked ->
            when (optionpicked.itemObject as? LongPressTrainingPlanOption) {
                LongPressTrainingPlanOption.DELETE -> {
                    // Deletion is wired to the negative button of the confirmation dialog, with
                    // the neutral button as cancel.
                    AlertDialog.Builder(getNonNullContext()).setTitle(
                        getStringFromRes(
                            R.string.title_delete_item, getStringFromRes(R.string.title_training_plan)
                        )
                    ).setMessage(R.string.alert_message_delete_training_plan).setNegativeButton(
                        R.string.action_delete
                    ) { _, _ ->
                        showLoading()
                        // The loading view is hidden after the delete call in both cases, after
                        // any error snackbar has been shown.
                        launch {
                            viewModel.deleteTrainingPlan(tp)?.let { error ->
                                withContext(Dispatchers.Main) {
                                    showSnackBarDefaultError(errorString = error)
                                }
                            }
                            withContext(Dispatchers.Main) {
                                hideLoading()
                            }
                        }
                    }.setNeutralButton(R.string.action_cancel) { _, _ -> }.show()
                    doNothing()
                }
                else -> doNothing()
            }.exhaustive()
        }
        // The sheet is added with a fixed tag instead of bottomSheet.tag.
        bottomSheet.show(parentFragmentManager, "DeleteTpTemplatePicker")
    }

    /**
     * The screen view is logged only when the host is MainActivity and its current tab is LIBRARY;
     * other hosts or tabs log nothing.
     */
    override fun logAnalyticScreenView() {
        launch {
            val activity = activity as? MainActivity
            if (activity != null && activity.currentTab == BottomTab.LIBRARY) {
                addLogToAnalyticsWhenResumed()
            }
        }
    }

    private fun goToReorderTps() {}
}
