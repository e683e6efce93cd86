/*
 * Hosts one segment-editing screen with the app bar hidden. The EDIT_TYPE extra chooses which
 * screen. The incoming segment and a title are passed to the chosen fragment, which later finishes
 * the activity with the edited segment as its result.
 */
package com.lordeza.pioneer.workoutbuilder

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.extensions.getParcelableExtraWithSupport
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.workoutbuilder.duration.WorkoutBuilderDurationPickerFragment
import com.lordeza.pioneer.workoutbuilder.target.WorkoutBuilderEditTargetFragment
import java.io.Serializable

class SegmentEditActivity: LordezaActivity() {

    companion object {
        const val EDIT_TYPE = "EDIT_TYPE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lordezaActivityBinding.appBarLayout.gone()
    }

    override fun createInitialFragment(): Fragment {
        // EDIT_TYPE is required; the non-null assertion throws if the caller left it out.
        val editType = intent.getSerializableWithSupport(EDIT_TYPE, InnerEditOption::class.java)!!

        val segment = intent.getParcelableExtraWithSupport("SEGMENT", Workout.Segment::class.java)

        // Puts the segment's intensity class on the activity's intent as SEGMENT_INTENSITY_CLASS,
        // or null when no segment was passed.
        intent.putExtra("SEGMENT_INTENSITY_CLASS", segment?.intensityClass as Serializable?)

        val innerSegmentFragment = when (editType) {
            InnerEditOption.DURATION -> WorkoutBuilderDurationPickerFragment()
            InnerEditOption.TARGET -> WorkoutBuilderEditTargetFragment()
            InnerEditOption.TYPE -> WorkoutBuilderTypeFragmentPicker()
        }

        // Without a segment, no arguments are set here. With one, the title defaults to the edit
        // option's title.
        segment?.let {
            val titleString = getString(editType.titleRes)
            innerSegmentFragment.setArgs(it, titleString)
        }

        // A non-blank TITLE extra overrides that default and creates the arguments bundle if none
        // exists. This step must follow setArgs, which replaces the bundle.
        intent.getStringExtra("TITLE")?.let {
            if(!it.isNullOrBlank()) {
                if (innerSegmentFragment.arguments == null) {
                    innerSegmentFragment.arguments = Bundle()
                }

                innerSegmentFragment.arguments?.putString("TITLE", it)
            }
        }

        return innerSegmentFragment
    }
}
