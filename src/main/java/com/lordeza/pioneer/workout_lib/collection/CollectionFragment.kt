/*
 * Shows one workout collection as a two-column grid and offers sorting, renaming, deleting and
 * copying its id from an overflow menu. onViewCreated has to run first, because it assigns
 * viewModel and starts observing the collection id from the arguments. Each emitted pair of sort
 * order and collection goes through updateUi, which rebuilds the whole item list and refreshes the
 * toolbar. The menu, the dialogs and the toolbar button read viewModel.collectionWithWorkouts.
 * Rename and delete run in coroutines through launch and switch to the main dispatcher before
 * touching views.
 */
package com.lordeza.pioneer.workout_lib.collection

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.getAlertDialogInputLayout
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.getStringWithEmbeddedRes
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.openUriWithChooser
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.items.ToolTipCardItem
import com.lordeza.pioneer.model.Source
import com.lordeza.pioneer.model.sortWorkoutsBy
import com.lordeza.pioneer.model.workout_library.WorkoutCollectionWithWorkouts
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.workout_lib.AddWorkoutItem
import com.lordeza.pioneer.workout_lib.SortBy
import com.lordeza.pioneer.workout_lib.SortByOption
import com.lordeza.pioneer.workout_lib.WorkoutLibraryItem
import com.lordeza.pioneer.workout_lib.workout.LibraryWorkoutSummaryActivity
import com.lordeza.pioneer.workoutbuilder.WorkoutBuilderActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CollectionFragment : LordezaRecyclerFragment() {

    companion object {
        /**
         * Argument key for the collection id; without it no observer is registered and updateUi
         * never runs, so the screen is never filled.
         */
        const val COLLECTION_ID = "COLLECTION_ID"
    }

    /**
     * Taken from the hosting activity's ViewModelProvider, so fragments of the same activity share
     * this instance; it is assigned in onViewCreated, so the menu and dialogs must not run before
     * that.
     */
    lateinit var viewModel: CollectionViewModel


    override var onEndTextButtonAction: (() -> Unit)? = {
        DefaultBottomSheetFragment().run {
            val options =
                CollectionFragmentMenuOption.entries.filter {
                    // For a collection where isUserCollection() is false, only entries whose
                    // isOnlyCustomCollectionOption is false pass the filter; a user collection
                    // gets every entry.
                    viewModel.isUserCollection() || !it.isOnlyCustomCollectionOption
                }.map {
                    LordezaBottomSheetOptionsAdapterItem(
                        text = it.getDisplayName(this@CollectionFragment.nonNullContext),
                        itemObject = it,
                        textColorRes = it.colorRes
                    )
                }
            items = options
            setOnOptionClickListener { itemObject ->
                when (itemObject.itemObject as? CollectionFragmentMenuOption) {
                    CollectionFragmentMenuOption.SORT_BY -> {
                        showSortByOptions()
                    }

                    CollectionFragmentMenuOption.CHANGE_NAME -> {
                        showRenameDialog()
                    }

                    CollectionFragmentMenuOption.DELETE -> {
                        executeDeleteCollection()
                    }

                    CollectionFragmentMenuOption.COPY_ID -> {
                        // When the collection or its id is null, an empty string is copied.
                        Util.copyToClipboard(viewModel.collectionWithWorkouts?.collection?.id ?: "")
                    }

                    else -> doNothing()
                }
            }
            show(this@CollectionFragment.parentFragmentManager, tag)
        }
    }

    override fun getEndButtonIcon(): Int? {
        return R.drawable.ic_baseline_more_vert_24
    }


    /**
     * Pre-fills the field with the current title when one is known. Save launches a coroutine;
     * renameCollection yields null on success or an error that is shown as a snackbar on the main
     * thread. Cancel only dismisses the dialog.
     */
    private fun showRenameDialog() {
        val editText = AppCompatEditText(requireContext())
        viewModel.collectionWithWorkouts?.collection?.title?.let {
            editText.setText(it)
        }

        AlertDialog.Builder(requireActivity())
            .setTitle(
                getStringWithEmbeddedRes(
                    R.string.title_rename_item,
                    R.string.title_collection
                )
            )
            .setView(
                editText.getAlertDialogInputLayout(requireContext())
            )
            .setPositiveButton(
                getStringFromRes(R.string.action_save)
            ) { _, _ ->
                launch {
                    viewModel.renameCollection(editText.text.toString())?.let { error ->
                        withContext(Dispatchers.Main) {
                            showSnackBarDefaultError(error)
                        }
                    }
                }
            }
            .setNeutralButton(R.string.action_cancel) { _, _ -> }
            .show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(requireActivity())[CollectionViewModel::class.java]

        adapter = DefaultAdapter()
        recyclerBinding.recyclerView.adapter = adapter

        // Two spans per row; the lookup below decides how many of them each item takes.
        val lm = GridLayoutManager(nonNullContext, 2)
        // Tooltip cards take the full row, everything else one column
        lm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {

            // The adapter's view type is compared against a layout id. With a tooltip card and
            // three workouts, the rows are [tooltip], [w1, w2], [w3].
            override fun getSpanSize(position: Int): Int {
                val itemViewType =
                    recyclerBinding.recyclerView.adapter?.getItemViewType(position)
                return when (itemViewType) {
                    R.layout.item_tooltip_card -> 2
                    else -> 1
                }
            }

        }
        recyclerBinding.recyclerView.layoutManager = lm

        // Bound to viewLifecycleOwner, so updates stop once the fragment's view is destroyed.
        arguments?.getString(COLLECTION_ID)?.let {
            viewModel.observeCollectionWithWorkouts(it).observe(viewLifecycleOwner) { pair ->
                updateUi(pair)
            }
        }
    }

    /**
     * Builds the list in this order: sorted workouts as WorkoutLibraryItem, then an optional add
     * tile at the end, then an optional tooltip card at the front. submitList hands the adapter
     * the complete list each time.
     */
    private fun updateUi(collectionWithWorkoutsPair: Pair<SortBy, WorkoutCollectionWithWorkouts?>) {
        val collectionWithWorkouts = collectionWithWorkoutsPair.second
        updateToolbar(collectionWithWorkouts)

        // A null collection gives an empty list, so only the empty text is shown.
        val items = collectionWithWorkouts?.workouts.orEmpty()

        val newListItems = items.sortWorkoutsBy(collectionWithWorkoutsPair.first).map { workout ->
            WorkoutLibraryItem(
                workout,
                {
                    startActivity(
                        Intent(
                            activity,
                            LibraryWorkoutSummaryActivity::class.java
                        ).apply {
                            // The clicked workout's id is passed to the summary screen under the
                            // "WORKOUT_ID" extra.
                            putExtra("WORKOUT_ID", it.id)
                        })
                },
                context = nonNullContext
            )
        }.toMutableList<DefaultAdapterItem>()

        // The add tile is appended only when a user collection already has at least one workout
        // and a non-null id. An empty user collection shows the empty text instead, leaving
        // creation to the toolbar button.
        if (viewModel.isUserCollection() && newListItems.isNotEmpty() && collectionWithWorkouts != null) {
            collectionWithWorkouts.collection?.id?.let { id ->
                newListItems.add(
                    AddWorkoutItem(
                        onAddWorkoutSelected = {
                            goToCreateWorkoutForCollection(it)
                        },
                        id
                    )
                )
            }
        }

        // Emptiness is checked before the tooltip card is inserted, so a collection with no
        // workouts still shows the empty text when a card is added.
        recyclerBinding.emptyTextView.visibleIf(newListItems.isEmpty())
        recyclerBinding.emptyTextView.text = getStringWithEmbeddedRes(
            R.string.title_no_item,
            R.string.calendar_filter_title_workouts
        )

        val tooltipText = collectionWithWorkouts?.collection?.tooltipText
        if (tooltipText.isNotNullOrBlank()) {
            // The one-argument call acts as a per-collection-id flag: when it returns true, the
            // card is skipped. The close handler calls the same function with true for the same id
            // and then posts to refreshData.
            val isCloseCard = GlobalVar.isCloseWorkoutCollectionInfoCard(
                collectionWithWorkouts?.collection?.id.orEmpty()
            )
            if (!isCloseCard) {
                val tooltipLink = collectionWithWorkouts?.collection?.tooltipLink
                // The card is clickable only when the link is non-blank; otherwise onCardClicked
                // gets null.
                val ctaClickAction: (() -> Unit)? =
                    if (tooltipLink.isNullOrBlank()) {
                        null
                    } else {
                        {
                            requireActivity().openUriWithChooser(tooltipLink)
                        }
                    }
                // Inserted at index 0 so it sits above the workouts and, through the span lookup,
                // fills a whole row.
                newListItems.add(
                    0,
                    ToolTipCardItem(
                        title = getStringFromRes(R.string.how_to_use_these),
                        text = tooltipText!!,
                        onCloseClicked = {
                            GlobalVar.isCloseWorkoutCollectionInfoCard(
                                collectionWithWorkouts?.collection?.id.orEmpty(),
                                true
                            )
                            viewModel.refreshData.postValue(doNothing())
                        },
                        onCardClicked = ctaClickAction
                    )
                )
            }
        }

        adapter.submitList(newListItems)
    }


    /**
     * The title comes from the parameter. The add button's visibility and click handler read
     * viewModel.collectionWithWorkouts instead, and the button is shown only for Source.USER.
     */
    private fun updateToolbar(collectionWithWorkouts: WorkoutCollectionWithWorkouts?) {
        setTitle(collectionWithWorkouts?.collection?.title.orEmpty())

        lordezaFragmentBinding.endSecondaryButton.setCompoundDrawablesWithIntrinsicBounds(
            0, 0, R.drawable.ic_baseline_add, 0
        )

        lordezaFragmentBinding.endSecondaryButton.visibleIf(
            viewModel.collectionWithWorkouts?.collection?.source == Source.USER
        )

        // The id is read at click time; when it is null, the click does nothing.
        lordezaFragmentBinding.endSecondaryButton.setOnClickListener {
            viewModel.collectionWithWorkouts?.collection?.id?.let {
                goToCreateWorkoutForCollection(it)
            }
        }
    }


    /**
     * Opens the workout builder with this collection id, so the new workout is created for it.
     */
    private fun goToCreateWorkoutForCollection(collectionId: String) {
        WorkoutBuilderActivity.goToCreateWorkoutBuilderActivity(
            activity,
            collectionId = collectionId
        )
    }

    /**
     * Delete confirmation, with the delete action on the negative button. Loading is shown before
     * the coroutine starts and hidden on the main thread. A null error finishes the hosting
     * activity; any other result shows a snackbar and leaves the screen open.
     */
    private fun executeDeleteCollection() {
        AlertDialog.Builder(requireActivity())
            .setTitle(
                getStringWithEmbeddedRes(
                    R.string.title_delete_item,
                    R.string.title_collection
                )
            )
            .setNegativeButton(
                R.string.action_delete
            ) { _, _ ->
                showLoading()
                launch {
                    val error = viewModel.deleteCollection()
                    withContext(Dispatchers.Main) {
                        hideLoading()
                        if (error == null) {
                            activity?.finish()
                        } else {
                            showSnackBarDefaultError(error)
                        }
                    }
                }
            }
            .setNeutralButton(R.string.action_cancel) { _, _ -> }
            .show()
    }

    /**
     * Lists one option per SortByOption and reuses the SORT_BY menu entry's display name as the
     * sheet title.
     */
    fun showSortByOptions() {
        DefaultBottomSheetFragment().apply {
            val items = SortByOption.entries.map {
                LordezaBottomSheetOptionsAdapterItem(
                    this@CollectionFragment.getStringFromRes(it.stringRes),
                    itemObject = it
                )
            }
            this.items = items
            titleString = CollectionFragmentMenuOption.SORT_BY.getDisplayName(this@CollectionFragment.nonNullContext)

            // The new value is derived from the current one through getCorrectSortBy; if
            // sortingLiveData currently holds null, it stays null.
            setOnOptionClickListener { activeItem ->
                (activeItem.itemObject as? SortByOption)?.let { sortByOption ->
                    viewModel.sortingLiveData.value =
                        viewModel.sortingLiveData.value?.getCorrectSortBy(sortByOption)
                }
            }
            show(this@CollectionFragment.parentFragmentManager, tag)
        }
    }
}
