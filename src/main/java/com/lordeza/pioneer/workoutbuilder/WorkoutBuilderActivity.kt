/*
 * Hosts the workout builder screen and returns a created workout's date to the caller. The
 * companion either builds the launch intent directly or first shows a bottom sheet of environment
 * types and launches with the chosen one. onCreate creates the shared view model and copies the
 * environment type, the two ids, the collection id and the save action from the intent into the
 * initial fragment's arguments. When a day is picked through ChooseDayFragment, newDayChosen asks
 * the view model to create the workout on that date. On success it sets RESULT_OK with the date as
 * an instant string and finishes; on failure it shows a snackbar.
 */
package com.lordeza.pioneer.workoutbuilder

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.calendar.ChooseDayFragment
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.model.DayCellDisplayMode
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.workout.WorkoutEnvironmentType
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.util.DateUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate

class WorkoutBuilderActivity : LordezaActivity(), ChooseDayFragment.OnFragmentInteractionListener {
    companion object {
        const val NOT_STORED_WORKOUT = "NOT_STORED_WORKOUT"
        const val KEY_USER_WORKOUT_ID = "KEY_USER_WORKOUT_ID"
        const val KEY_WORKOUT_ID = "KEY_WORKOUT_ID"
        /**
         * Result extra key; its value is the chosen date converted by
         * DateUtil.localDateToInstantString.
         */
        const val RESULT_WORKOUT_CREATED_TO_CALENDAR = "activity_result"

        /**
         * Builds the intent for the workout builder activity with the given parameters (pick workout type before this point)
         */
        fun getWorkoutBuilderActivityIntent(
            activity: FragmentActivity?,
            workoutSaveAction: WorkoutBuilderSaveAction,
            userWorkoutInfoId: Long? = null,
            workoutId: Long? = null,
            collectionId: String? = null,
            environmentType: WorkoutEnvironmentType? = null,
            notStoredWorkout: Workout? = null,
            workoutsRecommendationId: String? = null
        ): Intent {
            // The ids are nullable Longs, so they are stored as boxed values; a null id reads back
            // in onCreate as the -1 default of getLongExtra.
            return Intent(activity, WorkoutBuilderActivity::class.java).apply {
                putExtra(KEY_USER_WORKOUT_ID, userWorkoutInfoId)
                putExtra(KEY_WORKOUT_ID, workoutId)
                // Gson writes a null workout as the JSON text null, so this extra is always
                // present even when no workout is passed.
                putExtra(NOT_STORED_WORKOUT, App.instance.gson.toJson(notStoredWorkout))
                // These literal keys must match the ones read in onCreate, since they are not
                // shared constants.
                putExtra("WORKOUT_TYPE", environmentType)
                putExtra("KEY_SAVE_ACTION", workoutSaveAction)
                putExtra("KEY_COLLECTION_ID", collectionId)
                putExtra("WORKOUTS_RECOMMENDATION_ID", workoutsRecommendationId)
            }
        }

        /**
         * Shows a [DefaultBottomSheetFragment] to pick a workout type and then goes to [WorkoutBuilderActivity]
         * for workout creation with the selected type
         */
        fun goToCreateWorkoutBuilderActivity(
            activity: FragmentActivity?,
            userWorkoutInfoId: Long? = null,
            workoutId: Long? = null,
            collectionId: String? = null
        ) {
            DefaultBottomSheetFragment().apply {
                // One option per WorkoutEnvironmentType entry, in declaration order, each carrying
                // the type itself as itemObject so the click handler can recover it.
                val workoutTypeOptions = WorkoutEnvironmentType.entries.map { workoutType ->
                    LordezaBottomSheetOptionsAdapterItem(
                        workoutType.getDisplayString(App.instance),
                        itemObject = workoutType,
                        startDrawable = workoutType.getDrawable()
                    )
                }

                items = workoutTypeOptions

                setOnOptionClickListener { item ->
                    val selectedWorkoutType = item.itemObject as? WorkoutEnvironmentType
                    if (selectedWorkoutType != null) {
                        // The builder is always launched with CREATE here; the type is the only
                        // value taken from the sheet.
                        activity?.startActivity(
                            getWorkoutBuilderActivityIntent(
                                activity,
                                WorkoutBuilderSaveAction.CREATE,
                                userWorkoutInfoId,
                                workoutId,
                                collectionId,
                                selectedWorkoutType
                            )
                        )
                    }
                }
            }.let { it.show(activity!!.supportFragmentManager, it.tag) }
        }
    }

    /**
     * Assigned in onCreate; newDayChosen relies on it being set by then.
     */
    lateinit var viewModel: WorkoutBuilderViewModel

    override fun createInitialFragment(): Fragment {
        return WorkoutBuilderFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this activity through ViewModelProvider, so the same instance is kept across
        // configuration changes.
        viewModel = ViewModelProvider(this)[WorkoutBuilderViewModel::class.java]
        lordezaActivityBinding.appBarLayout.gone()
        // Only these extras reach the fragment; the not-stored workout and recommendation id
        // extras stay on the intent.
        initialFragment.arguments = Bundle().apply {
            putSerializable(
                "WORKOUT_TYPE",
                intent.getSerializableWithSupport("WORKOUT_TYPE", WorkoutEnvironmentType::class.java)
            )
            // A missing or null id becomes -1, e.g. goToCreateWorkoutBuilderActivity with no ids
            // gives -1 for both.
            putLong(KEY_USER_WORKOUT_ID, intent.getLongExtra(KEY_USER_WORKOUT_ID, -1))
            putLong(KEY_WORKOUT_ID, intent.getLongExtra(KEY_WORKOUT_ID, -1))
            putString("KEY_COLLECTION_ID", intent.getStringExtra("KEY_COLLECTION_ID"))
            putSerializable(
                "KEY_SAVE_ACTION",
                intent.getSerializableWithSupport(
                    "KEY_SAVE_ACTION",
                    WorkoutBuilderSaveAction::class.java
                )
            )
        }
    }

    /**
     * The mode argument is not used; only the date drives creation.
     */
    override fun newDayChosen(date: LocalDate, mode: Int) {
        // The loading indicator is shown before the call and hidden in both callbacks.
        launch {
            showLoading()
            viewModel.executeCreateWorkout(
                date, {
                    // The callbacks may run off the main thread, so UI work and finish are
                    // switched to Dispatchers.Main.
                    launch(Dispatchers.Main) {
                        hideLoading()
                        setResult(RESULT_OK, Intent().putExtra(RESULT_WORKOUT_CREATED_TO_CALENDAR, DateUtil.localDateToInstantString(date)))
                        finish()
                    }
                }, { error ->
                    launch(Dispatchers.Main) {
                        hideLoading()
                        showSnackBarError(error.message)
                    }
                }
            )
        }
    }

    /**
     * Display mode changes from the day picker are ignored.
     */
    override fun newDisplayModeChosen(displayMode: DayCellDisplayMode) {

    }

}
