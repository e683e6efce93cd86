/*
 * Shows one library workout's summary and wires the actions a user can take on it: a bottom sheet
 * of more options, a row of material buttons, and three activity-result launchers for choosing a
 * collection and recording a run. onViewCreated gets the view model, registers the launchers,
 * builds the button adapter and then observes the workout by the id read from the fragment
 * arguments. Each emitted workout is stored back into viewModel.workout, so option filtering,
 * tagging and starting a run all read that cached value. Slow work runs in launched coroutines
 * that switch to the main dispatcher before touching views, bracketed by showLoading and
 * hideLoading.
 */
package com.lordeza.pioneer.workout_lib.workout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.lordeza.ble.BleManager
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.calendar.ChooseDayFragment
import com.lordeza.pioneer.calendar.ChooseDayInfo
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.extensions.showToast
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.membership.PaidFeature
import com.lordeza.pioneer.model.Source
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.workout.WorkoutEnvironmentType
import com.lordeza.pioneer.messaging.NotificationType
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.run.RunRecordActivity2
import com.lordeza.pioneer.training_plans.WorkoutStats
import com.lordeza.pioneer.training_plans.WorkoutSummaryBaseFragment
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.util.LordezaArticle
import com.lordeza.pioneer.util.SupportUtil
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.workout_lib.select_collection.SelectCollectionActivity
import com.lordeza.pioneer.workoutbuilder.WorkoutBuilderActivity
import com.lordeza.pioneer.workoutbuilder.WorkoutBuilderSaveAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate

open class LibraryWorkoutSummaryFragment : WorkoutSummaryBaseFragment() {

    /**
     * Assigned in onViewCreated from initializeViewModel; any access before that throws because
     * the property is still uninitialized.
     */
    open lateinit var viewModel: LibraryWorkoutSummaryViewModel

    /**
     * All three are created in initializeRegistrations; the first two expect a result carrying
     * KEY_COLLECTION_ID, the third a run recording result.
     */
    lateinit var registerSaveToCollection    : ActivityResultLauncher<Intent>
    lateinit var registerMoveToResult        : ActivityResultLauncher<Intent>
    lateinit var registerForRunActivityResult: ActivityResultLauncher<Intent>

    protected lateinit var extraButtonsAdapter: MaterialButtonAdapter

    /**
     * Returns the value that viewModel.fillCp loads, which onViewCreated triggers.
     */
    override fun getCp(): Float? =
        viewModel.cp

    /**
     * Builds the sheet when the end text button is tapped: every more-option is kept only if
     * filterSummaryMoreOption allows it, ordered by sortOrder and wrapped with its display name
     * and colour, with the option itself stored as itemObject so the click handler can switch on
     * it.
     */
    override var onEndTextButtonAction: (() -> Unit)? = {
        val bottomSheet = DefaultBottomSheetFragment()

        val userHasAccessToEditFeature = MembershipUtil.userHasAccessToPaidFeature(PaidFeature.WORKOUT_LIBRARY)
        val isTreadmillWorkout = viewModel.workout?.isTreadmillWorkout ?: false

        val filteredOptions: List<LordezaBottomSheetOptionsAdapterItem> =
            LibraryWorkoutSummaryMoreOption.values()
                .filter { filterSummaryMoreOption(it, isTreadmillWorkout, userHasAccessToEditFeature) }
                .sortedBy { it.sortOrder }
                .map {
                    LordezaBottomSheetOptionsAdapterItem(text = it.getDisplayName(nonNullContext), itemObject = it, textColorRes = it.colorRes)
                }

        bottomSheet.items = filteredOptions
        bottomSheet.setOnOptionClickListener {
            // A clicked item whose itemObject is not a more-option is ignored by returning from
            // the listener.
            when (it.itemObject as? LibraryWorkoutSummaryMoreOption ?: return@setOnOptionClickListener) {
                LibraryWorkoutSummaryMoreOption.EDIT                          -> { goToEditWorkout() }
                LibraryWorkoutSummaryMoreOption.DELETE                        -> {
                    AlertDialog.Builder(requireActivity())
                        .setTitle(R.string.alert_title_delete_workout)
                        .setNegativeButton(R.string.action_delete) { _, _ ->

                            launch {
                                // Deletion runs only from the dialog's delete button; a null error
                                // means success, and the hosting activity is then finished since
                                // the shown workout was removed.
                                val error = viewModel.deleteWorkoutFromCollection()

                                withContext(Dispatchers.Main) {
                                    if (error == null) {
                                        activity?.finish()
                                    }
                                    else {
                                        showSnackBarDefaultError(error)
                                    }
                                }
                            }
                        }
                        .setNeutralButton(R.string.action_cancel) { _, _ -> }
                        .show()
                }
                // The chosen collection comes back through registerMoveToResult, which then calls
                // moveWorkoutToCollection.
                LibraryWorkoutSummaryMoreOption.MOVE_TO                       -> {
                    val intent = Intent(activity, SelectCollectionActivity::class.java)
                    registerMoveToResult.launch(intent)
                }
                LibraryWorkoutSummaryMoreOption.HOW_TO                        -> {
                    SupportUtil.goToLordezaArticle(requireActivity(), LordezaArticle.WORKOUT_SUPPORT_ARTICLE_ID)
                }
                LibraryWorkoutSummaryMoreOption.COPY_ID                       -> {
                    Util.copyToClipboard(viewModel.workout?.id?.toString() ?: "")
                }
                LibraryWorkoutSummaryMoreOption.TAG_AS_TREADMILL_WORKOUT      ,
                LibraryWorkoutSummaryMoreOption.REMOVE_TREADMILL_WORKOUT_TAG  -> {
                    // Both tag options share this branch; handled becomes true only when a
                    // confirmation dialog takes over, which happens for removal from a workout
                    // with at least one non-zero incline, and then the tag is toggled only from
                    // the dialog's remove button.
                    var handled = false
                    if (it.itemObject == LibraryWorkoutSummaryMoreOption.REMOVE_TREADMILL_WORKOUT_TAG) {
                        if (viewModel.workout?.hasAtLeastOneNonZeroIncline() == true) {
                            handled = true
                            AlertDialog
                                .Builder(nonNullContext)
                                .setTitle(R.string.title_remove_treadmill_workout_tag)
                                .setMessage(R.string.description_remove_treadmill_tag)
                                .setNeutralButton(R.string.action_cancel) { _, _ -> }
                                .setNegativeButton(R.string.title_remove_tag) { _, _ -> toggleTreadmillWorkoutTag() }
                                .setNeutralButton(R.string.action_cancel) { _, _ -> }                            .show()
                        }
                    }

                    // Tagging, and removal from a workout whose inclines are all zero or that is
                    // not loaded, toggle straight away.
                    if (!handled) {
                        toggleTreadmillWorkoutTag()
                    }
                }
                LibraryWorkoutSummaryMoreOption.RESTORE_TO_ORIGINAL_GENERATED_WORKOUT -> { restoreToOriginalWorkout() }
            }
        }

        bottomSheet.show(requireActivity().supportFragmentManager, bottomSheet.tag)
    }

    // Treadmill tag options and custom-only options are limited to user-created workouts with paid access
    open fun filterSummaryMoreOption(
        it: LibraryWorkoutSummaryMoreOption,
        isTreadmillWorkout: Boolean,
        userHasAccessToPaidFeature: Boolean
    ): Boolean =
        when (it) {
            // The two tag options test opposite isTreadmillWorkout values, so at most one of them
            // can pass for a given workout.
            LibraryWorkoutSummaryMoreOption.TAG_AS_TREADMILL_WORKOUT              ->
                !isTreadmillWorkout && viewModel.workout?.source == Source.USER && userHasAccessToPaidFeature
            LibraryWorkoutSummaryMoreOption.REMOVE_TREADMILL_WORKOUT_TAG          ->
                isTreadmillWorkout && viewModel.workout?.source == Source.USER && userHasAccessToPaidFeature
            // The base canRestoreToOriginalWorkout returns false, so restore is listed only by a
            // subclass that overrides it. For the other options the rule reduces to: shown unless
            // onlyCustomWorkoutOption is set, in which case paid access and a user source are both
            // needed; e.g. a custom-only option on a non-user workout gives false || false and is
            // hidden.
            LibraryWorkoutSummaryMoreOption.RESTORE_TO_ORIGINAL_GENERATED_WORKOUT ->
                canRestoreToOriginalWorkout()
            else                                                                  ->
                (it.onlyCustomWorkoutOption && userHasAccessToPaidFeature && viewModel.workout?.source == Source.USER)
                    || !it.onlyCustomWorkoutOption
        }

    /**
     * Subclasses override this pair to offer and perform a restore; here the option is never
     * listed and the action does nothing.
     */
    open fun canRestoreToOriginalWorkout(): Boolean = false

    open fun restoreToOriginalWorkout() { // NO OP
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: viewModel must be set before fillCp and before any callback reads it, and
        // observeWorkoutToUpdateUI runs last because each emitted workout calls
        // fillCorrectWorkoutMaterialButtonOptions, which needs extraButtonsAdapter.
        viewModel = initializeViewModel()
        initializeRegistrations()

        viewModel.fillCp()

        fragmentWorkoutSummaryBinding.workoutSummaryExtraOptionsRecycler.visible()
        extraButtonsAdapter = buildMaterialButtonAdapter()

        fragmentWorkoutSummaryBinding.workoutSummaryExtraOptionsRecycler.adapter = extraButtonsAdapter

        observeWorkoutToUpdateUI()
    }

    /**
     * Uses the activity as the owner, so the instance outlives this fragment's view and is shared
     * with other users of the same provider.
     */
    open fun initializeViewModel() = ViewModelProvider(requireActivity()).get(LibraryWorkoutSummaryViewModel::class.java)

    /**
     * Each button carries its option in the item's any field; the click casts it back, and
     * anything that is not a summary option falls to the null branch and does nothing.
     */
    open fun buildMaterialButtonAdapter() =
        MaterialButtonAdapter {
            when (it as? LibraryWorkoutSummaryOption) {
                LibraryWorkoutSummaryOption.ADD_TO_CALENDAR       -> {
                    // The day picker spans from the first day of the month one year back to two
                    // years ahead, opening on today.
                    val dialog = ChooseDayFragment.newInstance(
                        ChooseDayInfo(
                            startDate = LocalDate.now().minusYears(1).withDayOfMonth(1),
                            endDate = LocalDate.now().plusYears(2),
                            currentVisibleDate = LocalDate.now()
                        )
                    )
                    Util.displayDialogFragment(requireActivity().supportFragmentManager, dialog, "choose_day_fragment")
                }
                LibraryWorkoutSummaryOption.USE_AS_TEMPLATE       -> {
                    WorkoutBuilderActivity.goToCreateWorkoutBuilderActivity(
                        activity,
                        workoutId = viewModel.workout?.id
                    )
                }
                LibraryWorkoutSummaryOption.SAVE_TO_COLLECTION    -> { saveWorkoutToCollection() }
                LibraryWorkoutSummaryOption.START_WORKOUT         -> { startWorkout() }
                null                                              -> doNothing()
            }
        }

    /**
     * The chosen collection id returns through registerSaveToCollection, which adds the workout
     * and reports success with a toast.
     */
    protected fun saveWorkoutToCollection() {
        val intent = Intent(activity, SelectCollectionActivity::class.java)
        registerSaveToCollection.launch(intent)
    }

    /**
     * A null workout counts as not treadmill, so the run then starts as outdoor.
     */
    open fun startWorkout() {
        startRun(viewModel.workout?.isTreadmillWorkout == true)
    }

    open fun observeWorkoutToUpdateUI() {
        // Nothing is observed when there are no arguments; binding to viewLifecycleOwner stops
        // updates once the view is destroyed.
        workoutId?.let {
            viewModel.observeWorkout(it).observe(viewLifecycleOwner) {
                fillWorkoutUIWith(it)
            }
        }
    }

    open fun goToEditWorkout() {
        startActivity(
            WorkoutBuilderActivity.getWorkoutBuilderActivityIntent(
                activity,
                workoutSaveAction = WorkoutBuilderSaveAction.EDIT,
                workoutId = workoutId
            )
        )
    }

    open fun toggleTreadmillWorkoutTag() {
        showLoading()

        launch {
            // Only a loaded workout that is explicitly untagged switches to treadmill; for a null
            // workout null == false is false, so it gets NORMAL_WORKOUT like a tagged one.
            val tagTo = if (viewModel.workout?.isTreadmillWorkout == false) {
                WorkoutEnvironmentType.TREADMILL_WORKOUT
            }
            else {
                WorkoutEnvironmentType.NORMAL_WORKOUT
            }

            // The first callback only hides the loader; the second receives a possibly null error,
            // shows the generic unknown-error text when it is null, and also hides the loader.
            viewModel.executeSwitchTreadmillTagTo(
                tagTo,
                { hideLoading() },
                {
                    if (it == null) {
                        showSnackBarError(getStringFromRes(R.string.error_unknown))
                    }
                    else {
                        showSnackBarDefaultError(it)
                    }

                    hideLoading()
                }
            )
        }
    }

    protected fun fillWorkoutUIWith(workout: Workout?) {
        // Stored before the null check so a null emission also clears viewModel.workout, and later
        // option filtering then sees null.
        viewModel.workout = workout

        workout ?: return

        val workoutStats = WorkoutStats(
            duration = workout.estimateDuration,
            distance = workout.estimateDistance,
            stress = workout.estimateStress
        )

        // The start icon is always the Lordeza source icon, whatever workout.source holds.
        fragmentWorkoutSummaryBinding.workoutDescriptionTitle.setStartIcon(com.lordeza.pioneer.model.workout.Source.Lordeza.getSmallSizedDrawable())
        updateUI(workout, workoutStats)

        // Buttons are rebuilt on every emission because the offered options depend on the
        // workout's source and on current membership access.
        fillCorrectWorkoutMaterialButtonOptions(workout)
    }

    open fun fillCorrectWorkoutMaterialButtonOptions(workout: Workout) {
        extraButtonsAdapter.submitList(
            LibraryWorkoutSummaryOption.getOptionsFor(workout.source, hasAccessToWorkoutLibrary = MembershipUtil.userHasAccessToPaidFeature(PaidFeature.WORKOUT_LIBRARY)).map {
                MaterialButtonItem(
                    textString = getStringFromRes(it.displayName),
                    iconRes = it.iconRes,
                    any = it
                )
            }
        )
    }

    /**
     * Treadmill and outdoor are always opposite here; the result comes back through
     * registerForRunActivityResult.
     */
    private fun startRun(isTreadmillRun: Boolean){
        val intent =
            RunRecordActivity2.getRunRecordIntent(
                nonNullContext,
                isTreadmillRun = isTreadmillRun,
                isOutdoor = !isTreadmillRun,
                workoutId = viewModel.workout?.id
            )
        registerForRunActivityResult.launch(intent)
    }

    open fun moveWorkoutToCollection(collectionID: String) {
        showLoading()

        launch {
            val error = viewModel.moveWorkoutToCollection(collectionID)

            // hideLoading runs before the error check, so the loader clears on both outcomes;
            // success shows no message.
            withContext(Dispatchers.Main) {
                hideLoading()

                if (error != null) {
                    showSnackBarDefaultError(error)
                }
            }
        }
    }

    /**
     * Read from the arguments on each access; with no arguments it is null, while a bundle lacking
     * the key yields 0, as Bundle.getLong does.
     */
    protected val workoutId: Long?
        get() = arguments?.getLong(WORKOUT_ID)

    private fun initializeRegistrations() {
        // Acts only on RESULT_OK with a non-null KEY_COLLECTION_ID extra; a cancel or missing id
        // leaves the workout where it is.
        registerMoveToResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if ( it.resultCode == Activity.RESULT_OK) {
                val data = it.data
                if (data != null) {
                    val collectionID = data.getStringExtra("KEY_COLLECTION_ID")
                    if (collectionID != null) {
                        moveWorkoutToCollection(collectionID)
                    }
                }
            }
        }

        // Same checks as the move launcher, but adds the workout to the chosen collection instead
        // of moving it, hiding the loader after either message.
        registerSaveToCollection = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if ( it.resultCode == Activity.RESULT_OK) {
                val data = it.data
                if (data != null) {
                    val collectionID = data.getStringExtra("KEY_COLLECTION_ID")
                    if (collectionID != null) {
                        showLoading()

                        launch {
                            val error = viewModel.addWorkoutToCollection(collectionID)

                            withContext(Dispatchers.Main) {
                                if (error != null) {
                                    showSnackBarDefaultError(error)
                                } else {
                                    showToast(R.string.title_success)
                                }

                                hideLoading()
                            }
                        }
                    }
                }
            }
        }

        // The BLE scan is stopped and the device disconnected for every run result, including a
        // cancel, before the result code is checked.
        registerForRunActivityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->

            BleManager.getInstance().stopScan()
            BleManager.getInstance().disconnect()

            val data = result.data
            if (result.resultCode == Activity.RESULT_OK && data != null) {
                showLoading()

                launch {
                    // A user workout dated today is created first because its id is needed for the
                    // upload; the result holds the id in first and an error in second.
                    val userID = viewModel.createUserWorkoutGetId(LocalDate.now())

                    withContext(Dispatchers.Main) {
                        val id = userID?.first

                        // A null result or null id ends here with the error title plus the error
                        // message, or the title alone when no message exists.
                        if (id == null) {
                            hideLoading()
                            showSnackBarError(
                                "${getString(R.string.title_error)}: ${userID?.second?.message ?: ""}"
                            )
                        } else {

                            viewModel.uploadRun(
                                data,
                                id,
                                {
                                    // After a successful upload, the run-uploaded modal is posted
                                    // only when the current started flow lists this new workout
                                    // id.
                                    val done = GlobalVar.startedFlowDoneState
                                    if (done != null) {
                                        val ids = done.workoutIds
                                        if (ids != null && ids.contains(id)) {
                                            GlobalVar.showNotificationTypeModal.postValue(NotificationType.RUN_UPLOADED)
                                        }
                                    }

                                    hideLoading()
                                },
                                {
                                    hideLoading()
                                },
                                requireActivity()
                            )
                        }
                    }
               }

            }
        }
    }

    companion object {
        /**
         * Argument key read by the workoutId getter.
         */
        const val WORKOUT_ID = "WORKOUT_ID"
    }
}
