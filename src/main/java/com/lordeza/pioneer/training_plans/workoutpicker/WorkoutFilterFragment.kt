/*
 * Shows a list of workout-collection checkboxes and saves the chosen filter when the end button is
 * tapped. When the view is created, a coroutine loads all collections and drops user-made ones for
 * users without workout-library access. It then trims the saved collection filter to the remaining
 * ids and posts it to an activity-scoped view model. An observer on the view model's filter
 * LiveData rebuilds the whole list on each change, and each checkbox tap posts a new id set back,
 * which triggers the next rebuild. Apply writes the collection and race-choice sets to GlobalVar,
 * sets RESULT_OK and finishes the activity.
 */
package com.lordeza.pioneer.training_plans.workoutpicker

import android.app.Activity.RESULT_OK
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.items.ActionItem
import com.lordeza.pioneer.items.CheckboxItem
import com.lordeza.pioneer.items.CheckboxType
import com.lordeza.pioneer.items.SectionItem
import com.lordeza.pioneer.membership.PaidFeature
import com.lordeza.pioneer.model.Source
import com.lordeza.pioneer.model.workout_library.WorkoutCollection
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.util.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WorkoutFilterFragment : LordezaRecyclerFragment() {

    override val staticTitleRes: Int? = R.string.title_workout_filters
    override fun getEndTextButtonString(): String? =
        getStringFromRes(R.string.action_apply)
    /**
     * Reads the live selections rather than anything already saved, so the taps made on this
     * screen are what gets stored; a null set on either side is saved as empty.
     */
    override var onEndTextButtonAction: (() -> Unit)? = {
        val filterCollectionsFiltered = viewModel.lordezaCollectionsSelectedIdsLiveData.value
            .let { filter ->
                // Selecting every collection is saved the same as no filter
                if (filter?.size == viewModel.workoutCollections.size) {
                    emptySet()
                } else {
                    filter
                }
            }
            ?: emptySet()

        GlobalVar.saveWorkoutFilterFromCollections(filterCollectionsFiltered)

        val filterRaceFiltered = viewModel.raceChoicesSelectedLiveData.value
            ?: emptySet()

        GlobalVar.saveWorkoutRaceChoicesFilter(filterRaceFiltered)

        activity?.setResult(RESULT_OK)
        activity?.finish()
    }

    /**
     * Obtained from the activity's ViewModelProvider, so it is scoped to the activity rather than
     * to this fragment's view.
     */
    lateinit var viewModel: WorkoutFilterFragmentViewModel

    /**
     * Only ever set to COLLECTIONS here, by a tap on any collection row; the show-all row forces
     * an update only when it is checked and this was the last filter touched.
     */
    var lastFilterTappedString: FilterType? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(requireActivity()).get(WorkoutFilterFragmentViewModel::class.java)

        // With no animator, the list rebuilt after each filter change is swapped in without item
        // animations.
        recyclerBinding.recyclerView.itemAnimator = null


        launch {

            val userMembers = MembershipUtil.userHasAccessToPaidFeature(PaidFeature.WORKOUT_LIBRARY)

            // User-source collections are kept only for members with workout-library access, and
            // every other source passes; getCollectionItems reads this list, so it has to be set
            // before the observer below runs.
            viewModel.workoutCollections = viewModel.getAllWorkoutCollections()
                .filter {
                    if (it.source == Source.USER) {
                        userMembers
                    } else {
                        true
                    }
                }

            // keep lordezaCollectionsSelectedIdsLiveData in sync with changes to lordezaCollections
            val collectionIdsSet = viewModel.workoutCollections.map { it.id }.toSet()
            // Drops saved ids whose collection is gone or hidden: saved {A, X} with collections
            // {A, B} posts {A}.
            viewModel.lordezaCollectionsSelectedIdsLiveData.postValue(
                GlobalVar.workoutFilterFromCollections.filter { collectionIdsSet.contains(it) }.toSet()
            )

            // LiveData.observe must be called on the main thread, unlike postValue above.
            withContext(Dispatchers.Main) {
                viewModel.filtersToBeAppliedLiveData.observe(viewLifecycleOwner) {

                    val localMutableList = mutableListOf<DefaultAdapterItem>()

                    val collectionItems = getCollectionItems(
                        collectionIdsFilter = it.lordezaCollectionsSelectedIds
                    )

                    // The clear action empties both the collection and the race-choice selections,
                    // and the posted values feed the next rebuild.
                    localMutableList.addAll(
                        listOf(
                            SectionItem(""),
                            ActionItem(
                                text = getStringFromRes(R.string.clear_filters),
                                id = "clearFiltersItem",
                                onActionClickedListener = {
                                    viewModel.raceChoicesSelectedLiveData.postValue(emptySet())
                                    viewModel.lordezaCollectionsSelectedIdsLiveData.postValue(emptySet())
                                }),
                        )
                    )

                    localMutableList.addAll(collectionItems)

                    adapter.submitList(localMutableList)
                }
            }
        }
    }

    // Assumes that lordezaCollectionsSelectedIdsLiveData has been updated with the correct filters
    private fun getCollectionItems(collectionIdsFilter: Set<String>): List<DefaultAdapterItem> {
        val workoutCollections = viewModel.workoutCollections
        val lastItemNumber = workoutCollections.lastIndex

        var noSelections = false

        // For collections A, B and C with filter {B}: A leaves noSelections false, B sets it true
        // and C keeps it true, so the show-all row is drawn unchecked.
        val checkboxes = workoutCollections.mapIndexed { index, row: WorkoutCollection ->

            // becomes true once any row is checked; the "show all" row is checked only when none are
            val isChecked = collectionIdsFilter.contains(row.id)
            if (!noSelections && !isChecked) {
                noSelections = false
            } else {
                noSelections = true
            }

            // System collections get the brand icon and all others the summary icon; the last
            // row's divider starts at 0 instead of the normal margin.
            CheckboxItem(
                isChecked = isChecked,
                text = row.title,
                iconRes = if (row.source == Source.SYSTEM) {
                    R.drawable.ic_brand_lordeza
                } else {
                    R.drawable.ic_bottom_navigation_summary
                },
                type = CheckboxType.CHECKBOX,
                textSizeInSp = Util.pxToDp(
                    context = App.instance,
                    px = App.instance.resources.getDimensionPixelSize(R.dimen.text_headline)
                ),
                bottomDividerPaddingStart = if (lastItemNumber == index) {
                    0
                } else {
                    DrawUtil.marginNormal
                },
                onBooleanableCheckChanged = {
                    lastFilterTappedString = FilterType.COLLECTIONS
                    val currentLordezaCollectionFilter = viewModel.lordezaCollectionsSelectedIdsLiveData.value?.toMutableSet() ?: mutableSetOf()
                    if (isChecked) {
                        // isChecked is the state captured when this list was built, so a tap flips
                        // the row relative to what was drawn, applied to a copy of the current
                        // selection.
                        currentLordezaCollectionFilter.remove(row.id)
                    } else {
                        currentLordezaCollectionFilter.add(row.id)
                    }
                    viewModel.lordezaCollectionsSelectedIdsLiveData.postValue(currentLordezaCollectionFilter)
                }
            )
        }

        // Show-all is checked only when no row is; tapping it posts an empty set, which unchecks
        // every row on the next rebuild.
        return listOf(
            SectionItem(
                text = getStringFromRes(R.string.title_collections)
            ),
            CheckboxItem(
                isChecked = !noSelections,
                id = "COLLECTIONS",
                forceUpdate = !noSelections && lastFilterTappedString == FilterType.COLLECTIONS,
                text = getStringFromRes(R.string.action_show_all),
                type = CheckboxType.CHECKBOX,
                textSizeInSp = Util.pxToDp(
                    context = App.instance,
                    px = App.instance.resources.getDimensionPixelSize(R.dimen.text_headline)
                ),
                bottomDividerPaddingStart = 0,
                onBooleanableCheckChanged = {
                    lastFilterTappedString = FilterType.COLLECTIONS
                    viewModel.lordezaCollectionsSelectedIdsLiveData.postValue(emptySet())
                }
            ),
            SectionItem("")
        ) + checkboxes
    }
}
