/*
 * Hosts LibraryWorkoutSummaryFragment with the app bar hidden, and copies the workout id and title
 * from the launching intent into that fragment's arguments. It also listens to ChooseDayFragment.
 * A day picked in mode 0 makes the view model create a user workout on the IO dispatcher. The
 * result is then reported on the main thread as a toast or an error snackbar.
 */
package com.lordeza.pioneer.workout_lib.workout

import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.calendar.ChooseDayFragment
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.model.DayCellDisplayMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate

class LibraryWorkoutSummaryActivity: LordezaActivity(), ChooseDayFragment.OnFragmentInteractionListener {

    private lateinit var viewModel: LibraryWorkoutSummaryViewModel

    override fun createInitialFragment(): Fragment {
        return LibraryWorkoutSummaryFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lordezaActivityBinding.appBarLayout.gone()

        viewModel = ViewModelProvider(this).get(LibraryWorkoutSummaryViewModel::class.java)

        // An absent WORKOUT_ID extra reaches the fragment as -1, and an absent TITLE as null.
        initialFragment.arguments = Bundle().apply {
            putLong("WORKOUT_ID", intent.getLongExtra("WORKOUT_ID", -1L))
            putString("TITLE", intent.getStringExtra("TITLE"))
        }
    }

    override fun newDayChosen(date: LocalDate, mode: Int) {
        // Any mode other than 0 is ignored, so no workout is created.
        if (mode == 0) createWorkout(date)
    }

    override fun newDisplayModeChosen(displayMode: DayCellDisplayMode) {

    }

    fun createWorkout(date: LocalDate) {
        // Loading is shown before the background call and hidden on Main once the call returns,
        // whichever branch follows.
        showLoading()
        launch(Dispatchers.IO) {
            val newWorkoutPlan = viewModel.createUserWorkoutGetId(date)
            // A null result and a pair with a null second both leave error null, so both take the
            // success branch.
            val error = newWorkoutPlan?.second

            withContext(Dispatchers.Main) {
                hideLoading()

                if (error == null) {
                    Toast.makeText(this@LibraryWorkoutSummaryActivity.applicationContext, R.string.title_success, Toast.LENGTH_LONG).show()
                } else {
                    // When the exception has no message, nothing follows the colon.
                    showSnackBarError(getString(R.string.title_error) + ": " + (error.message ?: ""))
                }
            }
        }
    }
}
