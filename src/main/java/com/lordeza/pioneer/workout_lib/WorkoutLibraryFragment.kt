/*
 * Shows the workout library screen as a recycler list built from the shared view model's library
 * data, and hosts the add, more and sort-by bottom sheets. onViewCreated registers the
 * workout-builder result launcher, shows the progress bar, starts observing the view model and
 * asks it to fetch libraries. Each emission becomes title and collection rows, plus an optional
 * help card, and is handed to updateLibraryContentBody. Pull to refresh drops the current
 * observer, refetches, then observes again with new view pools. Sort choices and help-card
 * dismissal are written to view model state rather than redrawing the list directly.
 */
package com.lordeza.pioneer.workout_lib

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BaseTabSetupableFragment
import com.lordeza.pioneer.BottomTab
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.extensions.addLogToAnalyticsWhenResumed
import com.lordeza.pioneer.extensions.autoCapitalizeWords
import com.lordeza.pioneer.extensions.dismissKeyboardClearFocusOnDoneTapped
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.extensions.getAlertDialogInputLayout
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.getStringWithEmbeddedRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.showKeyboard
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.workout.WorkoutEnvironmentType
import com.lordeza.pioneer.model.workout_library.WorkoutCollection
import com.lordeza.pioneer.model.workout_library.WorkoutLibraryWithCollectionsWithWorkouts
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.util.LordezaArticle
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.SupportUtil
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.getAnalyticsProperties
import com.lordeza.pioneer.workout_lib.collection.CollectionActivity
import com.lordeza.pioneer.workout_lib.collection.CollectionFragmentMenuOption
import com.lordeza.pioneer.workout_lib.reorder.ReorderCollectionsActivity
import com.lordeza.pioneer.workout_lib.workout.LibraryWorkoutSummaryActivity
import com.lordeza.pioneer.workoutbuilder.OnWorkoutCreatedRedirectsToCalendar
import com.lordeza.pioneer.workoutbuilder.WorkoutBuilderActivity
import com.lordeza.pioneer.workoutbuilder.WorkoutBuilderSaveAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WorkoutLibraryFragment : LordezaRecyclerFragment(), BaseTabSetupableFragment, MoreAddOptionTappable {
    /**
     * Kept so onRefresh can detach this observer before observeLibraries attaches a new one. It
     * stays null when the view model returns no live data.
     */
    var librariesObserver : MediatorLiveData<WorkoutLibrariesObserveItem> ?= null
    /**
     * Obtained in onViewCreated and scoped to the host activity, so other fragments of that
     * activity share the same instance and state.
     */
    lateinit var viewModel: WorkoutLibraryFragmentViewModel
    /**
     * Must be registered in onViewCreated before gotoCreateWorkoutBuilder runs, because reading a
     * lateinit property before it is set throws.
     */
    private lateinit var registerForCreateWorkoutToCalendarResult: ActivityResultLauncher<Intent>

    override fun updateScreenContent() {
        // Intentionally left blank
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(WorkoutLibraryFragmentViewModel::class.java)
        // A result is forwarded only when it is OK, the host activity implements
        // OnWorkoutCreatedRedirectsToCalendar, and the result intent carries an activity_result
        // string. Every other result is ignored.
        registerForCreateWorkoutToCalendarResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                activity.let { activity ->
                    if (result.resultCode == Activity.RESULT_OK && activity is OnWorkoutCreatedRedirectsToCalendar) {
                        result.data?.getStringExtra("activity_result")?.let {
                            activity.handleWorkoutCreatedInCalendar(it)
                        }
                    }
                }
            }
        })
        recyclerBinding.recyclerView.adapter = adapter
        // Keeps up to four off-screen rows attached, so they are not rebound when they scroll back
        // into view.
        recyclerBinding.recyclerView.setItemViewCacheSize(4)
        // Stays visible until the first emission reaches the observer in observeLibraries, which
        // hides it.
        recyclerBinding.loadingProgressBar.visible()

        observeLibraries()
        launch { viewModel.fetchLibraries() }
    }

    private fun observeLibraries() {
        // Fresh pools are created on each observation. The collections pool is shared by every
        // LibraryCollectionsItem built from later emissions, so their nested rows can reuse views.
        val collectionsViewPool = RecyclerView.RecycledViewPool()
        val workoutsCollectionsViewPool = RecyclerView.RecycledViewPool()
        librariesObserver = viewModel.observeLibraries()?.also {
            // The observer is tied to viewLifecycleOwner, so updates stop when the view is
            // destroyed. Each emission also re-enables pull to refresh.
            it.observe(viewLifecycleOwner) { libraryWithCollectionsWithWorkouts ->
                recyclerBinding?.loadingProgressBar?.gone()
                recyclerBinding?.swipeView?.isEnabled = true
                updateLibraryContent(libraryWithCollectionsWithWorkouts!!,collectionsViewPool,workoutsCollectionsViewPool, userHasAccessToFullLibrary = libraryWithCollectionsWithWorkouts.userHasLibraryAccess)
            }
        }
    }

    private fun updateLibraryContent(librariesObservedItem: WorkoutLibrariesObserveItem, collectionsViewPool : RecyclerView.RecycledViewPool, workoutsCollectionsViewPool : RecyclerView.RecycledViewPool, userHasAccessToFullLibrary: Boolean = false) {
        // The list is built inside launch, and only the adapter update switches to the main
        // thread.
        launch {
            var cardToAdd: LibraryHelpCard? = null
            librariesObservedItem.libraries.map { library ->
                cardToAdd = checkIfUserCardNeeded(library)
                // SortBy.ORDER sorts by each collection's order field, and any other sorting falls
                // back to collection id. Null collections become an empty row.
                val sortedCollections = if (librariesObservedItem.sorting == SortBy.ORDER) {
                    library.workoutCollections.orEmpty().sortedWith(CollectionOrderComparator())
                } else {
                    library.workoutCollections.orEmpty().sortedWith(CollectionIdComparator())
                }
                // Each library is its title followed by the row of its collections.
                listOf(
                    LibraryTitleItem(library.library.title, library.library.source.drawableRes?.let { DrawUtil.getDrawable(it) }, id = library.library.id),
                    LibraryCollectionsItem(
                        sortedCollections.map { it.collection },
                        { collection -> goToCollectionView(collection) },
                        collectionsViewPool,
                        beatIdItem = librariesObservedItem.beatPublicCollectionWithId
                    )
                )
            }.flatten().let {
                // After flatten, the list reads title, collections, title, collections and so on,
                // in library order. With no libraries the list is empty and no card is added.
                withContext(Dispatchers.Main) {
                    updateLibraryContentBody(it, getHelpCardToAddIfNeeded(cardToAdd), userHasAccessToFullLibrary)
                }
            }
        }
    }

    private fun onWorkoutTapped(workout: Workout) {
        val intent = Intent(activity, LibraryWorkoutSummaryActivity::class.java)
        intent.putExtra("WORKOUT_ID", workout.id)
        intent.putExtra("TITLE", workout.title)
        startActivity(intent)
    }

    private fun getHelpCardToAddIfNeeded(cardToAdd: LibraryHelpCard?): HowToDoStructuredWorkoutCard? {
        // HOW_TO builds a card that opens the workout support article and then hides itself, and
        // its cancel action also hides it. GET_STARTED builds a card that opens the add sheet
        // limited to workout options. Null adds no card.
        return when (cardToAdd) {
            LibraryHelpCard.HOW_TO -> HowToDoStructuredWorkoutCard(
                onCardClicked = {
                    SupportUtil.goToLordezaArticle(
                        requireActivity(),
                        LordezaArticle.WORKOUT_SUPPORT_ARTICLE_ID
                    )
                    hideHowToNotificationView()
                },
                onCancelSelected = { hideHowToNotificationView() })
            LibraryHelpCard.GET_STARTED -> HowToDoStructuredWorkoutCard(
                R.string.title_get_started,
                R.string.notification_workout_library_msg,
                R.drawable.ic_add_filled,
                { showAddOptions(true) }
            )

            null -> null
        }
    }

    private fun checkIfUserCardNeeded(library: WorkoutLibraryWithCollectionsWithWorkouts): LibraryHelpCard? {
        // Null or empty collections always give GET_STARTED, whatever the preference says.
        // Otherwise the result is HOW_TO until the preference key exists. Only the key's presence
        // is checked, so any stored value hides the card.
        return if (library.workoutCollections.isNullOrEmpty())
            LibraryHelpCard.GET_STARTED
        else if (!library.workoutCollections.isNullOrEmpty() && !App.prefs.contains("notification_card_closed_how_to_structured_workout")) {
            LibraryHelpCard.HOW_TO
        } else null
    }

    private fun hideHowToNotificationView() {
        // The key is written before the view model flag is set, so a rebuild triggered through
        // refreshForHelpCard already finds it in checkIfUserCardNeeded.
        App.prefs.edit().putBoolean("notification_card_closed_how_to_structured_workout", true)
            .apply()
        viewModel.refreshForHelpCard.value = true
    }

    private fun goToCollectionView(workoutCollection: WorkoutCollection) {
        val intent = Intent(activity, CollectionActivity::class.java)
        // Logs the open event with the collection's analytics properties before starting the
        // collection screen, which receives the collection's id and title as extras.
        App.analytics.logEvent(
            AnalyticsUtil.Event.WorkoutCollectionOpened,
            workoutCollection.getAnalyticsProperties()
        )
        intent.putExtra("COLLECTION_ID", workoutCollection.id)
        intent.putExtra("TITLE", workoutCollection.title)
        startActivity(intent)
    }

    override fun onMoreTapped() {
        val moreOptionBSF = DefaultBottomSheetFragment()
        // One option is built per enum entry, and each carries its entry as itemObject so the
        // click listener can map it back.
        val moreOptions = WorkoutLibraryFragmentMoreOption.entries.map {
            LordezaBottomSheetOptionsAdapterItem(
                text = it.getDisplayString(getNonNullContext()),
                itemObject = it
            )
        }
        moreOptionBSF.items = moreOptions
        moreOptionBSF.setOnOptionClickListener {
            // A non-option itemObject casts to null and is ignored. Calling exhaustive turns the
            // when into an expression, so the compiler demands a branch for every entry.
            when(it.itemObject as? WorkoutLibraryFragmentMoreOption) {
                WorkoutLibraryFragmentMoreOption.REORDER_COLLECTIONS -> {goToReorderCollections()}
                WorkoutLibraryFragmentMoreOption.SORT_BY -> {showSortByOptions()}
                null -> {}
            }.exhaustive()
        }
        moreOptionBSF.show(parentFragmentManager, moreOptionBSF.tag)
    }

    override fun onAddTapped() {
        showAddOptions()
    }

    private fun showAddOptions(showOnlyWorkoutOptions: Boolean = false) {
        val addOptionBSF = DefaultBottomSheetFragment()
        // All entries are offered unless showOnlyWorkoutOptions is true, which drops only
        // NEW_COLLECTION. The get-started card passes true.
        val addOptions = WorkoutLibraryFragmentAddOption.entries.filter {
            showOnlyWorkoutOptions.not() || it != WorkoutLibraryFragmentAddOption.NEW_COLLECTION
        }.map {
            LordezaBottomSheetOptionsAdapterItem(
                text = it.getDisplayString(getNonNullContext()),
                startDrawable = it.getDrawable(),
                itemObject = it
            )
        }
        addOptionBSF.items = addOptions
        addOptionBSF.setOnOptionClickListener {
            when(it.itemObject as? WorkoutLibraryFragmentAddOption) {
                WorkoutLibraryFragmentAddOption.NEW_WORKOUT -> {gotoCreateWorkoutBuilder(
                    WorkoutEnvironmentType.NORMAL_WORKOUT)}
                WorkoutLibraryFragmentAddOption.NEW_WORKOUT_TREADMILL -> {gotoCreateWorkoutBuilder(
                    WorkoutEnvironmentType.TREADMILL_WORKOUT)}
                WorkoutLibraryFragmentAddOption.NEW_COLLECTION -> {
                    // Holds the collection name, and the dialog below wraps it in an input layout.
                    val editText = EditText(activity)
                    editText.autoCapitalizeWords()
                    editText.dismissKeyboardClearFocusOnDoneTapped()
                    // The keyboard is requested after a 500 ms delay on the main thread, by which
                    // time the dialog below has been shown.
                    launch {
                        delay(500)
                        withContext(Dispatchers.Main) { editText.showKeyboard() }
                    }
                    AlertDialog.Builder(requireContext()).setTitle(
                        getStringWithEmbeddedRes(
                            R.string.title_add_item,
                            R.string.title_collection
                        )
                    )
                        .setView(editText.getAlertDialogInputLayout(requireContext()))
                        .setPositiveButton(
                            getStringFromRes(R.string.action_save)
                        ) { _, _ ->
                            launch {
                                // The typed text is passed as is, even when blank. A non-null
                                // return is an error, shown as a snackbar on the main thread; a
                                // null return leaves the screen unchanged.
                                viewModel.createCollection(editText.text.toString())?.let { createCollectionError ->
                                    withContext(Dispatchers.Main) { showSnackBarDefaultError(createCollectionError) }
                                }
                            }
                        }
                        .setNeutralButton(R.string.action_cancel) { _, _ -> }
                        .show()
                }
                null -> doNothing()
            }
        }
        addOptionBSF.show(parentFragmentManager, addOptionBSF.tag)
    }

    private fun gotoCreateWorkoutBuilder(environmentType: WorkoutEnvironmentType) {
        val createWorkout = WorkoutBuilderActivity.getWorkoutBuilderActivityIntent(
            activity, WorkoutBuilderSaveAction.CREATE, environmentType = environmentType)
        // Launched through the registered launcher, so the builder's result returns to the
        // callback set up in onViewCreated.
        registerForCreateWorkoutToCalendarResult.launch(createWorkout)
    }

    fun showSortByOptions() {
        val sortByOptionBSF = DefaultBottomSheetFragment()
        // The sheet title reuses the display name of the collection screen's sort option.
        sortByOptionBSF.titleString = CollectionFragmentMenuOption.SORT_BY.getDisplayName(getNonNullContext())

        val sortByOptions = SortByOption.entries.map {
            LordezaBottomSheetOptionsAdapterItem(
                text = getStringFromRes(it.stringRes),
                itemObject = it
            )
        }
        sortByOptionBSF.items = sortByOptions
        // getCorrectSortBy derives the new sort from the current value and the picked option. If
        // sortingLiveData has no value yet, it stays null.
        sortByOptionBSF.setOnOptionClickListener {(it.itemObject as? SortByOption)?.let { more ->
            viewModel.sortingLiveData.value =
                viewModel.sortingLiveData.value?.getCorrectSortBy(more)
        }}
        sortByOptionBSF.show(parentFragmentManager, sortByOptionBSF.tag)
    }

    fun goToReorderCollections() {
        startActivity(Intent(activity, ReorderCollectionsActivity::class.java))
    }

    override fun onRefresh() {
        recyclerBinding.swipeView.isRefreshing = true
        // The old observer is removed first, so the one attached later in observeLibraries is the
        // only observer.
        librariesObserver?.removeObservers(viewLifecycleOwner)
        launch {
            viewModel.fetchLibraries()
            withContext(Dispatchers.Main) {
                // Both steps use the view and its lifecycle owner, so they run only while the
                // fragment is still added. If it was detached during the fetch, the spinner is not
                // reset.
                if (isAdded) {
                    observeLibraries()
                    recyclerBinding?.swipeView?.isRefreshing = false
                }
            }
        }
    }

    override fun logAnalyticScreenView() {
        launch {
            // Logs only when hosted by MainActivity with the library tab current. On any other
            // host or tab, nothing is logged.
            if (activity is MainActivity) {
                if ((activity as MainActivity).currentTab == BottomTab.LIBRARY) {
                    addLogToAnalyticsWhenResumed()
                }
            }
        }
    }
}
