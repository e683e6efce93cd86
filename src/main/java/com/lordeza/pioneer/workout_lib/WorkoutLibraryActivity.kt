/*
 * Hosts the workout library fragment and wires the shared toolbar's two text buttons to it. On
 * creation it gets the view model, sets the library tab's primary and secondary icons on the end
 * and secondary buttons, and forwards taps on them to the fragment's more and add handlers. Both
 * buttons are shown or hidden whenever access to the paid workout library feature changes. When a
 * workout is created in the calendar, the activity hands the date back to its caller and closes.
 */
package com.lordeza.pioneer.workout_lib

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.BottomTab
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.membership.PaidFeature
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.workoutbuilder.OnWorkoutCreatedRedirectsToCalendar

/**
 * An activity for the [WorkoutLibraryFragment] which handles the toolbar 'more' and 'add' buttons.
 */
class WorkoutLibraryActivity : LordezaActivity(), OnWorkoutCreatedRedirectsToCalendar {

    lateinit var viewModel: WorkoutLibraryFragmentViewModel

    override fun createInitialFragment(): Fragment {
        return WorkoutLibraryFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model is owned by this activity's store, so the same instance survives
        // configuration changes.
        viewModel = ViewModelProvider(this).get(WorkoutLibraryFragmentViewModel::class.java)

        BottomTab.LIBRARY.getDrawableResPrimary()?.let { icon ->
            lordezaActivityBinding.endTextView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
        }

        BottomTab.LIBRARY.getDrawableResSecondary()?.let { icon ->
            lordezaActivityBinding.secondaryTextView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
        }

        // Both listeners cast the initial fragment, so it must still be the WorkoutLibraryFragment
        // made by createInitialFragment, or the cast throws.
        lordezaActivityBinding.endTextView.setOnClickListener {
            val libFragment = initialFragment as WorkoutLibraryFragment
            libFragment.onMoreTapped()
        }

        lordezaActivityBinding.secondaryTextView.setOnClickListener {
            val libFragment = initialFragment as WorkoutLibraryFragment
            libFragment.onAddTapped()
        }

        // The callback gets the current access flag; without access, both toolbar buttons are
        // hidden.
        MembershipUtil.onAccessToPaidFeatureChanged(PaidFeature.WORKOUT_LIBRARY, this) { hasAccess ->
            showHideToolbarOptions(hasAccess)
        }
    }

    private fun showHideToolbarOptions(hasAccess: Boolean) {
        lordezaActivityBinding.endTextView.visibleIf(hasAccess)
        lordezaActivityBinding.secondaryTextView.visibleIf(hasAccess)
    }

    /**
     * Returns the created workout's date string to the caller under the activity_result extra,
     * then finishes.
     */
    override fun handleWorkoutCreatedInCalendar(dateAsString: String) {
        setResult(Activity.RESULT_OK, Intent().putExtra("activity_result", dateAsString))
        finish()
    }
}
