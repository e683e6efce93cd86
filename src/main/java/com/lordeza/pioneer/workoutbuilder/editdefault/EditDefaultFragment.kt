/*
 * Lets the user edit one preconfigured default workout block and save it as the new default. The
 * block type comes from the fragment arguments. A Gson copy of the matching block in the
 * activity-scoped WorkoutBuilderViewModel seeds this fragment's own block LiveData. Each edit
 * (repeat count, flexible flag, expanded row, or a segment returned from SegmentEditActivity)
 * builds a new Workout.Block and writes it to that LiveData, whose observer redraws the preview
 * and resubmits the adapter list. Saving stores the block through GlobalVar, logs an analytics
 * event, refreshes the shared blocks and navigates back.
 */
package com.lordeza.pioneer.workoutbuilder.editdefault

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.databinding.FragmentWorkoutBuilderBinding
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getParcelableExtraWithSupport
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.replaceOrAdd
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.workoutbuilder.InnerEditOption
import com.lordeza.pioneer.workoutbuilder.SegmentEditActivity
import com.lordeza.pioneer.workoutbuilder.WorkoutBuilderViewModel
import com.lordeza.pioneer.workoutbuilder.addblock.PreconfiguredWorkoutBlockType
import com.lordeza.pioneer.workoutbuilder.buideradapter.WorkoutBuilderAdapter

class EditDefaultFragment : LordezaFragment() {
    /**
     * Fragment-scoped; holds the block being edited, its type and which segment row is expanded.
     */
    lateinit var viewModel: EditDefaultWorkoutViewModel
    /**
     * Activity-scoped, so it is shared with the other workout builder screens; supplies the source
     * blocks and the cache used to build list items.
     */
    lateinit var sharedViewModel: WorkoutBuilderViewModel
    // UI
    private lateinit var fragmentWorkoutBuilderBinding: FragmentWorkoutBuilderBinding
    lateinit var editDefaultBlockAdapter: WorkoutBuilderAdapter

    // results
    lateinit var registerOnSegmentChange: ActivityResultLauncher<Intent>

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentWorkoutBuilderBinding =
            FragmentWorkoutBuilderBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The result launcher is registered here, before the fragment reaches STARTED, which the
        // Activity Result API requires.
        viewModel = ViewModelProvider(this)[EditDefaultWorkoutViewModel::class.java]
        // results registered
        registerOnSegmentChange =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { results: ActivityResult ->
                if (results.resultCode == Activity.RESULT_OK) {
                    // The edited segment and its position come back under the same keys that
                    // launchToChangeSegment sends; a missing index becomes -1.
                    val changedSegment: Workout.Segment? =
                        results.data?.getParcelableExtraWithSupport("SEGMENT", Workout.Segment::class.java)
                    val blockIndex = results.data?.getIntExtra("SEGMENT_INSIDE_BLOCK_INDEX", -1)
                    val currentBlock = viewModel.workoutBlockLiveData.value
                    val segments = currentBlock?.segments?.toMutableList()
                    if (changedSegment != null && segments != null) {
                        segments.replaceOrAdd(blockIndex ?: -1, changedSegment)
                    }
                    // The block is rebuilt and reassigned even when no segment came back, so the
                    // observer always reruns; a missing current block gives a repeat count of 1.
                    viewModel.workoutBlockLiveData.value =
                        Workout.Block(currentBlock?.repeatCount ?: 1, segments)
                }
            }
        sharedViewModel = ViewModelProvider(requireActivity())[WorkoutBuilderViewModel::class.java]
        // UI
        fragmentWorkoutBuilderBinding.workoutBuilderWorkoutToolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        fragmentWorkoutBuilderBinding.saveTextView.setOnClickListener {
            updateDefaultBlock()
        }

        // The argument is mandatory: without DEFAULT_WORKOUT_TYPE the !! throws and the screen
        // fails to open.
        viewModel.preconfiguredWorkoutBlockType = arguments?.getSerializableWithSupport(
            DEFAULT_WORKOUT_TYPE,
            PreconfiguredWorkoutBlockType::class.java
        )!!

        // Serializing and parsing with Gson yields a separate copy, so edits here leave the shared
        // block untouched until saved. If the shared map has no block for this type, Gson writes
        // and reads back null and the observer below does nothing.
        viewModel.workoutBlockLiveData.value = App.instance.gson.fromJson(
            App.instance.gson.toJson(sharedViewModel.defaultOrCustomBlocks.value?.get(viewModel.preconfiguredWorkoutBlockType)),
            Workout.Block::class.java
        )

        // groupIndex is ignored because only one block is edited. For example, a block repeated 3
        // times whose add tap reports 4 becomes Block(4, same segments).
        val onRepeatChange: (groupIndex: Int, newRepeatCount: Int) -> Unit =
            { groupIndex, newNumRepeats ->
                val currentBlock = viewModel.workoutBlockLiveData.value
                val segments: List<Workout.Segment> =
                    currentBlock?.segments ?: listOf()
                viewModel.workoutBlockLiveData.value = Workout.Block(newNumRepeats, segments)
            }
        // These three callbacks differ only in the InnerEditOption they pass; the group index is
        // ignored and the result arrives in the launcher callback above.
        val onSegmentTypeChange: (Int, Int, groupItem: Workout.Segment) -> Unit =
            { _, segmentIndex, segmentBeingEdited ->
                launchToChangeSegment(InnerEditOption.TYPE, segmentIndex, segmentBeingEdited)
            }
        val onSegmentTargetChange: (Int, Int, groupItem: Workout.Segment) -> Unit =
            { _, segmentIndex, segmentBeingEdited ->
                launchToChangeSegment(InnerEditOption.TARGET, segmentIndex, segmentBeingEdited)
            }
        val onSegmentDurationChange: (Int, Int, groupItem: Workout.Segment) -> Unit =
            { _, segmentIndex, segmentBeingEdited ->
                launchToChangeSegment(InnerEditOption.DURATION, segmentIndex, segmentBeingEdited)
            }
        // Copies the segment at the index with its flexible flag set to the new checkbox state. If
        // no segment is found there, the segment list is written back unchanged.
        val onSegmentIsEnabledChange: (Int, Int, newIsChecked: Boolean) -> Unit =
            { groupIndex, segmentIndexWithinGroup, newIsChecked ->
                val currentBlock = viewModel.workoutBlockLiveData.value
                val updateSegment =
                    currentBlock?.segments?.toMutableList()
                        ?.getSafe(segmentIndexWithinGroup)?.copy(flexible = newIsChecked)
                val newSegments: MutableList<Workout.Segment> =
                    currentBlock?.segments?.toMutableList() ?: mutableListOf()
                if (updateSegment != null) {
                    newSegments.replaceOrAdd(segmentIndexWithinGroup, updateSegment)
                }
                viewModel.workoutBlockLiveData.value =
                    Workout.Block(currentBlock?.repeatCount ?: 1, newSegments)
            }
        // Tapping an expanded row collapses it (null); tapping any other row makes it the only
        // expanded one. For example, with row 2 expanded, tapping row 2 gives null and tapping row
        // 0 gives 0. Reassigning the same value re-fires the observer so the list is rebuilt with
        // the new expansion.
        val onExpandedChange: (groupIndex: Int, segmentIndexWithinGroup: Int, isAlreadyExpanded: Boolean) -> Unit =
            { groupIndex, segmentIndexWithinGroup, isAlreadyExpanded ->
                viewModel.expandedSegmentIndex = if (!isAlreadyExpanded) segmentIndexWithinGroup else null
                viewModel.workoutBlockLiveData.value = viewModel.workoutBlockLiveData.value
            }

        editDefaultBlockAdapter =
            WorkoutBuilderAdapter(
                onAddRemoveRepTapped = onRepeatChange,
                onChangeSegmentTypeTapped = onSegmentTypeChange,
                onChangeSegmentTarget = onSegmentTargetChange,
                onChangeSegmentDuration = onSegmentDurationChange,
                onChangeManuallyAdvancedSplit = onSegmentIsEnabledChange,
                onShowMoreOrLess = onExpandedChange,
                dynamicContext = { getNonNullContext() }
            )

        fragmentWorkoutBuilderBinding.workoutBuilderRecycler.adapter = editDefaultBlockAdapter


        fragmentWorkoutBuilderBinding.workoutBuilderWorkoutToolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        viewModel.workoutBlockLiveData.observe(viewLifecycleOwner) {
            block -> block?.let { block ->

                val workoutCache = sharedViewModel.cachedWorkoutBlocks[block]
                if (workoutCache == null) {
                    sharedViewModel.fetchCacheItemsIfNeeded(arrayListOf(block))
                }
                // The preview draws a one-block workout made from the edited block.
                val workoutDrawable = Workout(blocks = arrayListOf(block))
                fragmentWorkoutBuilderBinding.workoutDrawable.workout = workoutDrawable
                fragmentWorkoutBuilderBinding.workoutDrawable.notifyDataChanged()

                val listOfUpdatedItems = viewModel.getUpdateRecyclerItems(block, workoutCache)
                // toList hands the adapter a separate list instance to diff against its current
                // list.
                editDefaultBlockAdapter.submitList(listOfUpdatedItems.toList())
            }
        }

        sharedViewModel.defaultOrCustomBlocks.observe(viewLifecycleOwner) {
            // Any change to the shared blocks re-posts the current block, so the observer runs
            // again and rereads the cache.
            viewModel.workoutBlockLiveData.postValue(viewModel.workoutBlockLiveData.value)
        }

    }

    private fun launchToChangeSegment(type: InnerEditOption, segmentIndex: Int, segmentBeingEdited: Workout.Segment) {
        val intent = Intent(activity, SegmentEditActivity::class.java)
        intent.putExtra("EDIT_TYPE", type)
        // The cast selects the Parcelable putExtra overload, matching the
        // getParcelableExtraWithSupport read in the result callback.
        intent.putExtra("SEGMENT", segmentBeingEdited as Parcelable)
        // BLOCK_INDEX is always 0 because the screen edits a single block.
        intent.putExtra("BLOCK_INDEX", 0)
        intent.putExtra("SEGMENT_INSIDE_BLOCK_INDEX", segmentIndex)
        registerOnSegmentChange.launch(intent)
    }

    private fun updateDefaultBlock() {
        // Persists the edited block under its type; the shared view model is then refreshed before
        // navigating back.
        GlobalVar.setDefaultBlock(viewModel.preconfiguredWorkoutBlockType, viewModel.workoutBlockLiveData.value)
        App.analytics.logEvent(AnalyticsUtil.Event.WorkoutBlockDefaultsEdited)
        sharedViewModel.updateDefaultOrCustomBlocks()
        activity?.onBackPressed()

    }

    companion object {
        /**
         * Argument key read in onViewCreated to pick the block type being edited.
         */
        const val DEFAULT_WORKOUT_TYPE = "DEFAULT_WORKOUT_TYPE"
    }


}
