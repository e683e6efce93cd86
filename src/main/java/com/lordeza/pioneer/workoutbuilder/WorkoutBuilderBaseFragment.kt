/*
 * Provides the shared logic for a workout-builder screen that subclasses specialise by loading the
 * workout in setupWorkout and saving it in handleSaveWorkoutTapped. The workout lives in an
 * activity-scoped WorkoutBuilderViewModel. Adapter callbacks and activity results change that
 * workout object in place and then reassign viewModel.workout.value to itself so observers fire
 * again. The single observer redraws the workout drawable, rebuilds the recycler items and toggles
 * the save button. The result launchers are registered synchronously in onViewCreated, before the
 * coroutine that loads the workout and builds the adapter.
 */
package com.lordeza.pioneer.workoutbuilder

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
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
import com.lordeza.pioneer.extensions.removeAtSafe
import com.lordeza.pioneer.extensions.replaceOrAdd
import com.lordeza.pioneer.extensions.visibleHiddenIf
import com.lordeza.pioneer.model.AccessType
import com.lordeza.pioneer.model.ActivityType
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.model.workout.WorkoutEnvironmentType
import com.lordeza.pioneer.reusable.EditTextActivity
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.workoutbuilder.addblock.AddBlockFragment
import com.lordeza.pioneer.workoutbuilder.buideradapter.WorkoutBuilderAdapter
import com.lordeza.pioneer.workoutbuilder.workouttype.WorkoutTypePickerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class WorkoutBuilderBaseFragment : LordezaFragment() {
  companion object {
    /**
     * Argument key for the environment type read in onViewCreated; its string value differs from
     * the constant's name.
     */
    const val WORKOUT_ENVIRONMENT_TYPE = "WORKOUT_TYPE"
    /**
     * Extra keys sent to SegmentEditActivity and read back from its result, so both directions
     * must use the same constants.
     */
    const val SEGMENT = "SEGMENT"
    const val SEGMENT_INSIDE_BLOCK_INDEX = "SEGMENT_INSIDE_BLOCK_INDEX"
    const val BLOCK_INDEX = "BLOCK_INDEX"
    const val SHOW_ONLY_DURATION_IN_HOURS = "SHOW_ONLY_DURATION_IN_HOURS"
  }

  /**
   * Assigned only in inflateLayoutTo; any access before that throws
   * UninitializedPropertyAccessException.
   */
  protected lateinit var fragmentWorkoutBuilderBinding: FragmentWorkoutBuilderBinding
  /**
   * Assigned inside the coroutine only after setupWorkout returns, so it must not be touched
   * before then.
   */
  lateinit var workoutBuilderAdapter: WorkoutBuilderAdapter
  /**
   * Obtained from the host activity's ViewModelProvider, so every fragment of that activity that
   * asks for it gets the same instance and workout.
   */
  lateinit var viewModel: WorkoutBuilderViewModel
  /**
   * Read once in onViewCreated; it decides whether the adapter gets a chip callback at all.
   */
  var userIsStryder = false

  override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
    fragmentWorkoutBuilderBinding = FragmentWorkoutBuilderBinding.inflate(layoutInflater, viewContainer, true)
  }

  lateinit var registerOnSegmentChange: ActivityResultLauncher<Intent>
  lateinit var registerOnNotesChanged: ActivityResultLauncher<Intent>
  lateinit var registerOnTypeChanged: ActivityResultLauncher<Intent>

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    viewModel =  ViewModelProvider(requireActivity()).get(WorkoutBuilderViewModel::class.java)
    userIsStryder = Util.userHasAccessType(AccessType.STRYDER)

    // The Activity Result API requires registration before the fragment is started, so this runs
    // synchronously here and not inside the coroutine below.
    initiateRegistrations()

    // Stays null when no argument was passed, which simply skips the treadmill introduction check.
    viewModel.workoutEnvironmentType = arguments?.getSerializableWithSupport(WORKOUT_ENVIRONMENT_TYPE, WorkoutEnvironmentType::class.java)

    // The flag is stored before the dialog is shown, so the introduction appears at most once
    // however the dialog is dismissed.
    if (viewModel.workoutEnvironmentType == WorkoutEnvironmentType.TREADMILL_WORKOUT && !GlobalVar.wasIntroducingTreadmillExperienceExecuted()) {
      GlobalVar.wasIntroducingTreadmillExperienceExecuted(true)
      Util.displayDialogFragment(requireActivity().supportFragmentManager, TreadmillWorkoutIntroduction(), "TreadmillWorkoutIntroduction")
    }

    // setupWorkout may suspend or switch threads, so all view and adapter work below is moved to
    // Dispatchers.Main.
    launch {
      setupWorkout()

      withContext(Dispatchers.Main) {
        // Read after setupWorkout so the loaded workout decides whether incline controls appear;
        // with no workout it falls back to false.
        val isTreadmillWorkout = viewModel.workout.value?.isTreadmillWorkout ?: false

        workoutBuilderAdapter = WorkoutBuilderAdapter(
          onAddDescriptionTapped = ::launchAddDescription,
          onChangeTypeTapped = ::launchAddType,
          onTitleTextChanged = { title ->
            viewModel.workout.value?.also {
              // The workout is changed in place, so the reassignment that follows is what makes
              // LiveData notify the observer.
              it.title = title
            }
            viewModel.workout.value = viewModel.workout.value
          },
          onAddItemTapped = { index ->
            navigateToFragment(AddBlockFragment().apply {
              arguments = Bundle()
              // Uses the literal key, which has the same value as the BLOCK_INDEX constant.
              arguments?.putInt("BLOCK_INDEX", index)
            })
          },
          onAddRemoveRepTapped = { blockIndex, repeatAmount ->
            viewModel.workout.value?.also {
              it.blocks?.getSafe(blockIndex)?.repeatCount = repeatAmount
            }
            viewModel.workout.value = viewModel.workout.value
          },
          onDuplicateBlockTapped = { index ->
            viewModel.workout.value?.also {
              // The list is copied before insertion. Adding at index puts the copy before the
              // original: for blocks [A, B] and index 0 the result is [A', A, B]. Despite its
              // name, this list holds blocks.
              val mutableSegments = it.blocks?.toMutableList()
              mutableSegments?.also { blocks ->
                it.blocks?.getSafe(index)?.also { block ->
                  // Copy each segment so the duplicate doesn't share segment instances with the original
                  blocks.add(index, block.copy(segments = block.segments?.map { segment -> segment.copy() }))
                }
              }
              // When blocks was null, the copy is null as well, so blocks stays null.
              it.blocks = mutableSegments
            }
            viewModel.workout.value = viewModel.workout.value
          },
          onDeleteBlockTapped = { index ->

            viewModel.workout.value?.also {
              val mutableSegments = it.blocks?.toMutableList()
              mutableSegments?.removeAtSafe(index)
              it.blocks = mutableSegments
            }
            viewModel.workout.value = viewModel.workout.value
          },
          onChangeSegmentTypeTapped = { blockIndex, segmentIndex, segment ->
            launchToChangeSegment(
              segment = segment,
              blockIndex = blockIndex,
              segmentIndex = segmentIndex,
              editType = InnerEditOption.TYPE
            )
          },
          onChangeSegmentTarget = { blockIndex, segmentIndex, segment ->
            launchToChangeSegment(
              segment = segment,
              blockIndex = blockIndex,
              segmentIndex = segmentIndex,
              editType = InnerEditOption.TARGET
            )
          },
          onChangeSegmentDuration = { blockIndex, segmentIndex, segment ->
            launchToChangeSegment(
              segment = segment,
              blockIndex = blockIndex,
              segmentIndex = segmentIndex,
              editType = InnerEditOption.DURATION
            )
          },
          onChangeManuallyAdvancedSplit = { blockIndex, segmentIndex, isChecked ->
            viewModel.workout.value?.also {
              it.blocks?.getSafe(blockIndex)?.segments?.getSafe(segmentIndex)?.flexible = isChecked
            }
            viewModel.workout.value = viewModel.workout.value
          },
          onShowMoreOrLess = { blockIndex, segmentIndex, collapse ->
            viewModel.expandedBlockSegmentIndex =
              when (collapse) {
                // Only one segment can be expanded at a time. Collapsing clears the pair, which
                // also clears the dimmed indexes in the observer.
                true -> null
                else -> Pair(blockIndex, segmentIndex)
              }
            viewModel.workout.value = viewModel.workout.value
          },
          dynamicContext = { getNonNullContext() },
          isInclineAvailable = isTreadmillWorkout,
          onChipTapped = when (userIsStryder) {
            // Toggles membership. With [A], tapping A gives [] and tapping B gives [A, B].
            // postValue delivers asynchronously, and a null workout posts null, which the observer
            // ignores.
            true -> { crtRaceChoice ->
              val currentWorkout = viewModel.workout.value
              val raceTypes = currentWorkout?.raceTypes ?: emptyList()
              currentWorkout?.raceTypes = when (raceTypes.contains(crtRaceChoice)) {
                true -> raceTypes - crtRaceChoice
                false -> raceTypes + crtRaceChoice
              }
              viewModel.workout.postValue(currentWorkout)
            }
            // Non-Stryder users get no chip callback.
            false -> null
          },
          onIncrementSegmentInclineTapped = { blockIndex, segmentIndex, segment ->
            val currentWorkout = viewModel.workout.value
            currentWorkout?.also {
              val existingIncline = it.blocks?.getSafe(blockIndex)?.segments?.getSafe(segmentIndex)?.incline
              // A missing incline counts as 0, so the first increment gives 1.0.
              it.blocks?.getSafe(blockIndex)?.segments?.getSafe(segmentIndex)?.incline = (existingIncline ?: 0.0) + 1.0
            }
            viewModel.workout.value = currentWorkout
          },
          onDecrementSegmentInclineTapped = { blockIndex, segmentIndex, segment ->
            val currentWorkout = viewModel.workout.value
            currentWorkout?.also {
              val existingIncline = it.blocks?.getSafe(blockIndex)?.segments?.getSafe(segmentIndex)?.incline
              // Clamped at zero: null, 0.8 and 1.0 all become 0.0, while 2.5 becomes 1.5.
              it.blocks?.getSafe(blockIndex)?.segments?.getSafe(segmentIndex)?.incline = when (existingIncline) {
                null -> 0.0
                else -> when (existingIncline <= 1.0) {
                  true -> 0.0
                  false -> existingIncline - 1.0
                }
              }
            }
            viewModel.workout.value = currentWorkout
          }
        )

        fragmentWorkoutBuilderBinding.saveTextView.setOnClickListener { handleSaveWorkoutTapped() }
        // The adapter is attached before the observer is registered, so submitList always has an
        // initialized adapter.
        this@WorkoutBuilderBaseFragment.fragmentWorkoutBuilderBinding.workoutBuilderRecycler.adapter = this@WorkoutBuilderBaseFragment.workoutBuilderAdapter
        fragmentWorkoutBuilderBinding.workoutBuilderWorkoutToolbar.setNavigationOnClickListener { activity?.onBackPressed() }

        // Null emissions are ignored. Any update redraws the drawable and resubmits the whole item
        // list.
        viewModel.workout.observe(viewLifecycleOwner) { currentWorkout ->
          currentWorkout?.also { workout ->
            if (viewModel.initialWorkout == null) {
              // A deep copy made by a Gson round trip of the first non-null workout. Later
              // in-place edits to the live workout therefore do not reach this snapshot.
              viewModel.initialWorkout = App.instance.gson.fromJson(App.instance.gson.toJson(workout), UserWorkoutInfoWithWorkout::class.java)
            }
            fragmentWorkoutBuilderBinding.workoutDrawable.workout = workout
            // Only while a segment is expanded are the other segments dimmed; otherwise the set is
            // empty.
            fragmentWorkoutBuilderBinding.workoutDrawable.dimmedIndexes = viewModel.expandedBlockSegmentIndex?.let { pair ->
              workout.getSegmentIndexesNotBelongingTo(pair.first, pair.second).toSet()
            } ?: hashSetOf()
            fragmentWorkoutBuilderBinding.workoutDrawable.notifyDataChanged()
            val list = viewModel.getUpdateRecyclerItems(workout).toList()
            workoutBuilderAdapter.submitList(list)
            // Saving is offered only when the workout has at least one block.
            fragmentWorkoutBuilderBinding.saveTextView.visibleHiddenIf(!workout.blocks.isNullOrEmpty())
          }
        }
      }
    }

  }

  /**
   * The indexes travel through the intent unchanged and come back in the result, telling the
   * result handler where to put the edited segment.
   */
  internal fun launchToChangeSegment(editType: InnerEditOption, blockIndex: Int, segmentIndex: Int, segment: Workout.Segment) {
    val intent = Intent(activity, SegmentEditActivity::class.java)
    // The edit type uses a literal key rather than a companion constant.
    intent.putExtra("EDIT_TYPE", editType)
    intent.putExtra(SEGMENT, segment)
    intent.putExtra(BLOCK_INDEX, blockIndex)
    intent.putExtra(SEGMENT_INSIDE_BLOCK_INDEX, segmentIndex)
    registerOnSegmentChange.launch(intent)
  }

  internal fun launchAddType() {
    val intent = Intent(requireActivity(), WorkoutTypePickerActivity::class.java)
    // Passes the current type so the picker can show it; the extra is null when there is no
    // workout.
    intent.putExtra("SELECTED_TYPE", viewModel.workout.value?.runType)
    registerOnTypeChanged.launch(intent)
  }

  internal fun launchAddDescription() {
    val intent = Intent(requireActivity(), EditTextActivity::class.java)
    intent.putExtra("EDIT_TEXT_TEXT", viewModel.workout.value?.description)
    registerOnNotesChanged.launch(intent)
  }

  abstract suspend fun setupWorkout()
  abstract fun handleSaveWorkoutTapped()

  private fun initiateRegistrations() {
    registerOnNotesChanged = registerForActivityResult(
      ActivityResultContracts.StartActivityForResult()
    ) { result ->
      if (result.resultCode == Activity.RESULT_OK) {
        // A missing text becomes an empty description rather than null.
        val notes = result.data?.getStringExtra("EDIT_TEXT_TEXT")
        val currentWorkout = viewModel.workout.value
        currentWorkout?.also {
          it.description = notes ?: ""
        }
        viewModel.workout.value = currentWorkout
      }
    }

    registerOnTypeChanged = registerForActivityResult(
      ActivityResultContracts.StartActivityForResult()
    ) { result ->
      if (result.resultCode == Activity.RESULT_OK) {
        // A missing or unreadable type is stored as null, which clears the workout's runType.
        val type = result.data?.getSerializableWithSupport("SELECTED_TYPE", ActivityType::class.java)
        val currentWorkout = viewModel.workout.value
        currentWorkout?.also {
          it.runType = type
        }
        viewModel.workout.value = currentWorkout
      }
    }

    registerOnSegmentChange = registerForActivityResult(
      ActivityResultContracts.StartActivityForResult()
    ) { result ->
      if (result.resultCode == Activity.RESULT_OK) {
        val changedSegment = result.data?.getParcelableExtraWithSupport(SEGMENT, Workout.Segment::class.java)
        // Missing indexes default to -1; a null intent falls back to -1 through the elvis
        // operators below.
        val blockIndex = result.data?.getIntExtra(BLOCK_INDEX, -1)
        val segmentInBlockIndex = result.data?.getIntExtra(SEGMENT_INSIDE_BLOCK_INDEX, -1)
        viewModel.workout.value?.blocks?.getSafe(blockIndex ?: -1)?.also {
          val mutableSegments = it.segments?.toMutableList()
          // If the segment or the block's segment list is null, the segments are left as they
          // were.
          if (changedSegment != null) {
            if (mutableSegments != null) {
              mutableSegments.replaceOrAdd(segmentInBlockIndex ?: -1, changedSegment)
            }
          }
          // The edited copy replaces the block's segment list instead of changing the old list.
          it.segments = mutableSegments
        }
        // Re-emits even when no block matched, so the screen refreshes either way.
        viewModel.workout.value = viewModel.workout.value
      }
    }
  }

}
