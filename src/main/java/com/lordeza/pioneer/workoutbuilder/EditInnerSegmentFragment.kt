/*
 * Base screen for editing one workout segment. It loads the segment from its arguments into a view
 * model scoped to this fragment, lets the subclass set up its views, and then redraws on each
 * change to the segment. On save it hands the edited segment back to the hosting activity as its
 * result. If setArgs was not called, the view model stays empty and subclasses are handed null.
 */
package com.lordeza.pioneer.workoutbuilder

import android.app.Activity.RESULT_OK
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.databinding.FragmentRecyclerBinding
import com.lordeza.pioneer.extensions.getParcelableExtraWithSupport
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.workoutbuilder.duration.WorkoutSegmentViewModel

abstract class EditInnerSegmentFragment: LordezaFragment() {

    protected lateinit var fragmentRecyclerBinding: FragmentRecyclerBinding

    lateinit var sharedViewModel: WorkoutBuilderViewModel
    lateinit var localViewModel: WorkoutSegmentViewModel

    abstract fun initializeViewItemsBeforeFillingInfo()
    abstract fun updateViewWithSegment(localSegment: Workout.Segment?)

    override fun getEndTextButtonString(): String? =
        getStringFromRes(R.string.action_save)

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentRecyclerBinding = FragmentRecyclerBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        localViewModel = ViewModelProvider(this).get(WorkoutSegmentViewModel::class.java)

        if (localViewModel.workoutSegmentLiveData.value == null) {
            // If this is a re-creation, we will already have the state so we don't want
            // to lose that anyway
            localViewModel.workoutSegmentLiveData.value = this.arguments?.let { bundle ->
                bundle.getParcelableExtraWithSupport(
                    "SEGMENT",
                    Workout.Segment::class.java
                )
            }?.let {
                // Before editing starts, the segment's duration is replaced by its distributed
                // form.
                it.copy(
                    durationTime = it.durationTime.getDistributedDurationTime()
                )
            }
        }

        // This runs before observing so the subclass's views exist when the first segment value
        // arrives.
        initializeViewItemsBeforeFillingInfo()

        localViewModel.workoutSegmentLiveData.observe(viewLifecycleOwner) {
            updateViewWithSegment(it)
        }
    }

    /**
     * Writes the edited segment into the activity's own intent under SEGMENT and returns that
     * intent with RESULT_OK. The non-null assertion throws if no segment was ever loaded.
     */
    override var onEndTextButtonAction: (() -> Unit)? = {
        activity?.intent?.putExtra("SEGMENT", localViewModel.workoutSegmentLiveData.value!!)
        activity?.setResult(RESULT_OK, activity?.intent)
        activity?.finish()
    }

    /**
     * Replaces any existing arguments, so a TITLE added earlier is lost. SegmentEditActivity
     * therefore adds its own TITLE after calling this.
     */
    fun setArgs(segment: Workout.Segment, title: String, showOnlyHours: Boolean = false) {
        this.arguments = Bundle()
        this.arguments?.putParcelable("SEGMENT", segment)
        this.arguments?.putString("TITLE", title)
    }
}
