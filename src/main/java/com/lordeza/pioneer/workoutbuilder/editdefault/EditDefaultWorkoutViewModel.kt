/*
 * Turns one workout block into the rows for a list: a block header row comes first, then one row
 * per segment. The block is wrapped in a workout that holds only that block, so every row refers
 * to block index 0. `expandedSegmentIndex` marks at most one segment row as expanded, and the
 * block LiveData and preset type are kept here for the screen to use.
 */
package com.lordeza.pioneer.workoutbuilder.editdefault

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.workoutbuilder.WorkoutStats
import com.lordeza.pioneer.workoutbuilder.addblock.PreconfiguredWorkoutBlockType
import com.lordeza.pioneer.workoutbuilder.buideradapter.BlockHeader
import com.lordeza.pioneer.workoutbuilder.buideradapter.WorkoutSegment
import com.lordeza.pioneer.workoutbuilder.buideradapter.WorkoutSegmentAdapterTypeable

class EditDefaultWorkoutViewModel(application: Application) : AndroidViewModel(application) {

  var workoutBlockLiveData = MutableLiveData<Workout.Block>()

  lateinit var preconfiguredWorkoutBlockType: PreconfiguredWorkoutBlockType

  var expandedSegmentIndex: Int? = null

  fun getUpdateRecyclerItems(
      block: Workout.Block,
      workoutStats: WorkoutStats?
  ): MutableList<WorkoutSegmentAdapterTypeable> {
    // A missing stats object is replaced with a default one, so the header always gets stats.
    val workoutStats = workoutStats ?: WorkoutStats()
    // With the block as the only entry, block index 0 in the header and segment rows points at
    // this block.
    val fakeWorkout = Workout(blocks = arrayListOf(block))
    val updatedItems: MutableList<WorkoutSegmentAdapterTypeable> =
        mutableListOf(
            BlockHeader(
                fakeWorkout,
                workoutStats = workoutStats,
                blockIndex = 0,
            )
        )

    val updatedSegmentList: List<WorkoutSegment> =
        block.segments.orEmpty().mapIndexed { index, segment ->
          val isExpanded = expandedSegmentIndex?.let { it == index } == true
          // Each row holds a copy of the segment instead of the block's own instance.
          return@mapIndexed WorkoutSegment(
              blockIndex = 0,
              segmentIndex = index,
              segment = segment.copy(),
              isExpanded = isExpanded
          )
        }
    updatedItems.addAll(updatedSegmentList)

    return updatedItems
  }
}
