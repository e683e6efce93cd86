/*
 * Shows the summary of one scheduled workout and handles the actions in its "more" bottom sheet.
 * onViewCreated binds an activity-scoped WorkoutSummaryViewModel, observes the workout row for the
 * id passed in arguments, and caches each emitted value on that view model. The menu handlers read
 * that cached value, so they do nothing until the first emission. Two activity-result launchers
 * are registered at creation: one finishes the host activity when the launched activity returns
 * RESULT_OK, the other receives a chosen collection id and saves the workout there. Longer work
 * runs in coroutines bracketed by showLoading and hideLoading.
 */
package com.lordeza.pioneer.training_plans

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
import com.lordeza.pioneer.calendar.CalendarFragment
import com.lordeza.pioneer.calendar.ChooseDayFragment
import com.lordeza.pioneer.calendar.ChooseDayInfo
import com.lordeza.pioneer.calendar.workout.WorkoutDetailDialogFragment
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.setupBleManagerContextWithLogger
import com.lordeza.pioneer.extensions.showBleEnableDialog
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.model.workout.Source
import com.lordeza.pioneer.model.workout.WorkoutEnvironmentType
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.util.LordezaArticle
import com.lordeza.pioneer.util.SupportUtil
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.util.analytics.WorkoutSaveSource
import com.lordeza.pioneer.wizard.pair_lordeza.PairLordezaWizardActivity
import com.lordeza.pioneer.workout_lib.select_collection.SelectCollectionActivity
import com.lordeza.pioneer.workoutbuilder.WorkoutBuilderActivity
import com.lordeza.pioneer.workoutbuilder.WorkoutBuilderSaveAction

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

class WorkoutSummaryFragment : WorkoutSummaryBaseFragment() {

    companion object {
        /**
         * Argument key for the Long user-workout id read in onViewCreated; when it is missing,
         * Bundle.getLong yields 0.
         */
        const val USER_WORKOUT_INFO_ID = "USER_WORKOUT_INFO_ID"
        /**
         * Argument key for a preformatted date string shown as the title until the observed
         * workout supplies its own date.
         */
        const val WORKOUT_DATE = "WORKOUT_DATE"
    }

    /**
     * Assigned in onViewCreated; calling getCp or the menu action before then throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var workoutSummaryViewModel: WorkoutSummaryViewModel

    private lateinit var lordezaViewModel: LordezaViewModel

    /**
     * Registered in a property initializer, so registration happens during construction as
     * AndroidX requires. It is handed to the delete flow, and a RESULT_OK from the activity that
     * flow launches closes the host activity.
     */
    val registerCancelEstimation : ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    )
    { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            activity?.finish()
        }
    }

    /**
     * lateinit because it is registered in onCreate through initializeRegistrations; launching it
     * before then throws.
     */
    lateinit var registerCreateWorkoutForCollectionResult : ActivityResultLauncher<Intent>
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initializeRegistrations()
    }

    override fun onResume() {
        super.onResume()
        // The BLE manager's context provider may be unset when this screen comes back. It is set
        // from the host activity only if missing, so an existing provider is not replaced.
        if(BleManager.instance.contextProvider == null) {
            requireLordezaActivity().setupBleManagerContextWithLogger()
        }
    }

    private fun initializeRegistrations(){
        // On RESULT_OK with a KEY_COLLECTION_ID string extra, the workout is copied into that
        // collection. A cancelled result or a missing extra does nothing.
        registerCreateWorkoutForCollectionResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        )
        { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                data?.getStringExtra("KEY_COLLECTION_ID")?.let { collectionID ->
                    createWorkoutInCollection(collectionID)
                }
            }
        }
    }

    /**
     * Returns the value loaded by fillCp in onViewCreated; it is null until the view model has it.
     */
    override fun getCp(): Float? {
        return workoutSummaryViewModel.cp
    }

    /**
     * Rebuilds the bottom sheet on every tap, so option states reflect the current workout and
     * membership. A workout with no source counts as Source.Other. A source that fails the
     * isLordezaWorkout check also sets a warning title naming the source, with generic strings as
     * the fallback.
     */
    override var onEndTextButtonAction: (() -> Unit)? = {
        val bottomSheet = DefaultBottomSheetFragment()
        val workoutViewModelWorkout = workoutSummaryViewModel.userWorkoutInfoWithWorkout
        
        val source = workoutViewModelWorkout?.userWorkoutInfo?.source

        val isLordezaWorkout = (source ?: Source.Other).isLordezaWorkout()

        if(!isLordezaWorkout) {
            val sourceName = source?.title ?: getStringFromRes(R.string.third_party)
            bottomSheet.titleString =
                getStringFromRes(R.string.warning_modify_third_party_workouts,
                    sourceName,
                    source?.title ?: getStringFromRes(R.string.third_party_platform)
                )
        }

        val isATreadmillWorkout = workoutViewModelWorkout?.workout?.isTreadmillWorkout == true

        // True when the workout is part of the getting-started flow or used for CP estimation
        val isFlaggedForCp = workoutViewModelWorkout?.userWorkoutInfo?.let { userWorkoutInfo ->
            val isInGettingStartedList = GlobalVar.startedFlowDoneState?.workoutIds?.contains(userWorkoutInfo.id)

            // The negated form means "in the list or used for estimation". For example, list=null
            // and used=true gives !(true && false)=true, while both unset gives false. The whole
            // value is null when there is no userWorkoutInfo.
            !(isInGettingStartedList != true && userWorkoutInfo.usedForCpEstimation != true)
        }
        val items = WorkoutSummaryMoreOption.getSortedOptions(isATreadmillWorkout, isFlaggedForCp).map {
            // True when the option needs no paid feature (null != false) or when the membership
            // grants it. It is false only when a required feature is denied.
            val userHasAccessToPaidFeature = it.requiresPaidFeature?.let { paidFeature ->
                MembershipUtil.userHasAccessToPaidFeature(paidFeature)
            } != false

            // An option is disabled if it needs an unavailable paid feature, or if the workout is
            // third-party and the option is not marked third-party enabled. Disabled items stay
            // listed but are unclickable and shown in the tertiary color.
            val shouldEnableOption = if(!userHasAccessToPaidFeature) {
                false
            } else if(!isLordezaWorkout && !it.isThirdPartyEnabled) {
                false
            } else {
                true
            }

            LordezaBottomSheetOptionsAdapterItem(
                text = getStringFromRes(it.titleStringRes),
                clickable = shouldEnableOption,
                itemObject = it,
                textColorRes = if(shouldEnableOption) it.colorRes else R.color.colorTextTertiary
            )
        }
        bottomSheet.items = items
        bottomSheet.setOnOptionClickListener { clickedItem ->
            val optionObject = clickedItem.itemObject
            // Clicks on items carrying other objects are ignored. So are all clicks while the
            // observed workout is still null.
            if(optionObject is WorkoutSummaryMoreOption) {
                workoutSummaryViewModel.userWorkoutInfoWithWorkout?.let { userWorkoutInfoWithWorkout ->
                    when(optionObject) {
                        WorkoutSummaryMoreOption.EDIT -> {
                            // Opens the builder in edit mode with both the user-workout id and the
                            // workout id, which may be null.
                            startActivity(WorkoutBuilderActivity.getWorkoutBuilderActivityIntent(
                                    activity, WorkoutBuilderSaveAction.EDIT,
                                    userWorkoutInfoWithWorkout.userWorkoutInfo.id,
                                    userWorkoutInfoWithWorkout.workout?.id
                            ))
                        }
                        WorkoutSummaryMoreOption.START_RUN -> {
                            // Same lazy context setup as in onResume, because the BLE check below
                            // needs it.
                            if(BleManager.instance.contextProvider == null) {
                                requireLordezaActivity().setupBleManagerContextWithLogger()
                            }
                            // Any existing connection is dropped first. If a pod is paired, the
                            // item id goes back to the caller as WORKOUT_ID in the activity's own
                            // intent, with RESULT_OK, and the activity finishes. Otherwise pairing
                            // is prompted and the screen stays open.
                            if(BleManager.instance.bleIsEnabled()){
                                BleManager.instance.disconnect()
                                if(LordezaPod.isFirstLordezaPaired()) {
                                    activity?.let {
                                        it.intent?.putExtra("WORKOUT_ID", userWorkoutInfoWithWorkout.itemId)
                                        it.setResult(Activity.RESULT_OK, it.intent)
                                        it.finish()
                                    }
                                } else {
                                    PairLordezaWizardActivity.promptPairing(requireActivity())
                                }
                            } else {
                                requireActivity().showBleEnableDialog()
                            }
                        }
                        WorkoutSummaryMoreOption.TAG_AS_TREADMILL_WORKOUT,
                        WorkoutSummaryMoreOption.REMOVE_TREADMILL_WORKOUT_TAG -> {
                            val workout = userWorkoutInfoWithWorkout.workout
                            // Confirmation is asked only when removing the tag from a workout with
                            // a non-zero incline. Adding the tag, or removing it from a flat
                            // workout, toggles directly.
                            if((optionObject == WorkoutSummaryMoreOption.REMOVE_TREADMILL_WORKOUT_TAG) &&
                                    workout != null &&
                                    workout.hasAtLeastOneNonZeroIncline()
                            ) {
                                val context = getNonNullContext()
                                AlertDialog.Builder(context)
                                    .setTitle(R.string.title_remove_treadmill_workout_tag)
                                    .setMessage(R.string.description_remove_treadmill_tag)
                                    .setNeutralButton(R.string.action_cancel) { _, _ -> } // This just closes the dialog
                                    .setNegativeButton(R.string.title_remove_tag) { dialog, _ ->
                                        toggleTreadmillWorkoutTag(userWorkoutInfoWithWorkout)
                                    }
                                    .setNeutralButton(R.string.action_cancel) { _, _ -> } // This just closes the dialog
                                    .show()
                            } else{
                                toggleTreadmillWorkoutTag(userWorkoutInfoWithWorkout)
                            }
                        }
                        // Opens the day picker in mode 1 on the workout's date. The range runs
                        // from the first day of the month one year back to two years from today.
                        // Nothing opens when the date is missing.
                        WorkoutSummaryMoreOption.RESCHEDULE -> {
                            val currentDate = userWorkoutInfoWithWorkout.userWorkoutInfo?.date
                            if(currentDate != null) {
                                Util.displayDialogFragment(
                                    requireActivity().supportFragmentManager,
                                    ChooseDayFragment.newInstance(ChooseDayInfo(
                                        startDate = LocalDate.now().minusYears(1).withDayOfMonth(1),
                                        endDate = LocalDate.now().plusYears(2),
                                        currentVisibleDate = currentDate.toLocalDate(),
                                        mode = 1
                                    )),
                                    "choose_day_fragment"
                                )
                            }
                        }
                        // Same picker and range as rescheduling, but in mode 0.
                        WorkoutSummaryMoreOption.DUPLICATE -> {
                            val currentDate = userWorkoutInfoWithWorkout.userWorkoutInfo?.date
                            if(currentDate != null) {
                                Util.displayDialogFragment(
                                    requireActivity().supportFragmentManager,
                                    ChooseDayFragment.newInstance(ChooseDayInfo(
                                        startDate = LocalDate.now().minusYears(1).withDayOfMonth(1),
                                        endDate = LocalDate.now().plusYears(2),
                                        currentVisibleDate = currentDate.toLocalDate(),
                                        mode = 0
                                    )),
                                    "choose_day_fragment"
                                )
                            }
                        }
                        WorkoutSummaryMoreOption.DELETE -> {
                            // The cancel-estimation launcher is passed along so the delete flow
                            // can end this activity through its RESULT_OK path.
                            CalendarFragment.askToDeleteWorkout(
                                userWorkoutInfoWithWorkout,
                                this,
                                lordezaViewModel,
                                registerCancelEstimation = registerCancelEstimation
                            )
                        }
                        WorkoutSummaryMoreOption.HOW_TO -> {
                            SupportUtil.goToLordezaArticle(requireActivity(), LordezaArticle.WORKOUT_SUPPORT_ARTICLE_ID)
                        }
                        WorkoutSummaryMoreOption.SAVE_TO_LIBRARY -> {
                            // The picker's result comes back through
                            // registerCreateWorkoutForCollectionResult. WorkoutSaveSource.CALENDAR
                            // marks where the save started.
                            val intent = Intent(activity, SelectCollectionActivity::class.java)
                            intent.putExtra("SAVE_SOURCE", WorkoutSaveSource.CALENDAR)
                            registerCreateWorkoutForCollectionResult.launch(intent)
                        }
                        WorkoutSummaryMoreOption.SHARE -> {
                            val userWorkoutInfo = userWorkoutInfoWithWorkout.userWorkoutInfo
                            if(userWorkoutInfo != null) {
                                // The shared text embeds the user-workout id, source and source id
                                // as path and query values. Nothing is shared without
                                // userWorkoutInfo.
                                Util.share(activity, text = "https://www.runpower.example/powercenter/powercenter/calendar/entries/workouts/" +
                                        "${userWorkoutInfo.id}?source=${userWorkoutInfo.source}&" +
                                        "source_id=${userWorkoutInfo.sourceID}")
                            }
                        }
                        WorkoutSummaryMoreOption.VIEW_DETAILS -> {
                            val dialogFragment = WorkoutDetailDialogFragment()
                            // A Bundle is attached even when there is no id, so in that case the
                            // dialog gets arguments without WORKOUT_ID.
                            dialogFragment.arguments = Bundle()
                            userWorkoutInfoWithWorkout.userWorkoutInfo?.id?.let {
                                dialogFragment.arguments?.putLong("WORKOUT_ID", it)
                            }
                            dialogFragment.show(requireActivity().supportFragmentManager, "DetailViewDialogFragment")
                        }
                    }

                }
            }
        }
        bottomSheet.show(requireActivity().supportFragmentManager, bottomSheet.tag)
    }

    /**
     * Flips the environment type from the workout's current flag: false becomes TREADMILL_WORKOUT
     * and true becomes NORMAL_WORKOUT. A missing workout counts as true, so it also becomes
     * NORMAL_WORKOUT. Loading is shown first and hidden in both the success and error callbacks.
     */
    private fun toggleTreadmillWorkoutTag(
        workoutViewModelWorkout: UserWorkoutInfoWithWorkout
    ){
        showLoading()
        launch {
            val newEnvironmentType = if(!(workoutViewModelWorkout.workout?.isTreadmillWorkout ?: true)) {
                WorkoutEnvironmentType.TREADMILL_WORKOUT
            } else {
                WorkoutEnvironmentType.NORMAL_WORKOUT
            }
            workoutSummaryViewModel.executeSwitchTreadmillTagTo(newEnvironmentType, {
                hideLoading()
            }, {
                // A null error gets the generic unknown-error message; otherwise the default error
                // snackbar shows the error.
                if(it == null) {
                    showSnackBarError(getStringFromRes(R.string.error_unknown))
                } else {
                    showSnackBarDefaultError(it)
                }
                hideLoading()
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        // Activity-scoped, so this ViewModel is shared with the hosting activity. lordezaViewModel
        // is scoped to this fragment only.
        workoutSummaryViewModel = ViewModelProvider(activity).get(WorkoutSummaryViewModel::class.java)
        lordezaViewModel = ViewModelProvider(this).get(LordezaViewModel::class.java)
        // Loads cp so that getCp has a value to return.
        workoutSummaryViewModel.fillCp()
        // An optional preformatted date title is shown at once and replaced once the observed
        // workout arrives.
        arguments?.getString(WORKOUT_DATE)?.let {
            fragmentWorkoutSummaryBinding.workoutDescriptionTitle.textString = it
        }

        arguments?.let { bundle ->
            bundle.getLong(USER_WORKOUT_INFO_ID).let { userWorkoutId ->
                val userWorkoutLiveData = workoutSummaryViewModel.observeUserWorkoutInfoWithWorkout(userWorkoutId)
                // Observed with viewLifecycleOwner, so updates stop when the view is destroyed.
                // Every emission, including null, overwrites the cached workout that the menu
                // reads, but the UI is updated only for non-null values.
                userWorkoutLiveData.observe(viewLifecycleOwner) { userWorkoutInfoWithWorkout ->
                    workoutSummaryViewModel.userWorkoutInfoWithWorkout = userWorkoutInfoWithWorkout
                    userWorkoutInfoWithWorkout?.let {
                        // Duration is converted to Double for WorkoutStats; distance and stress
                        // are passed as stored.
                        val workoutStats = WorkoutStats(
                            userWorkoutInfoWithWorkout.userWorkoutInfo.duration.toDouble(),
                            userWorkoutInfoWithWorkout.userWorkoutInfo.distance,
                            userWorkoutInfoWithWorkout.userWorkoutInfo.stress)

                        fragmentWorkoutSummaryBinding.workoutDescriptionTitle.setStartIcon(
                            userWorkoutInfoWithWorkout.userWorkoutInfo.source.smallSizedDrawable)

                        updateUI(
                            userWorkoutInfoWithWorkout.workout,
                            workoutStats
                        )
                        // Formats the date as abbreviated weekday, abbreviated month, day of month
                        // and four-digit year.
                        fragmentWorkoutSummaryBinding.workoutDescriptionTitle.textString = userWorkoutInfoWithWorkout.userWorkoutInfo.date
                            .format(DateTimeFormatter.ofPattern("EEE, MMM d, yyyy"))

                    }
                }
            }
        }
    }

    /**
     * The save runs in a coroutine, and the view model returns an error instead of throwing.
     */
    private fun createWorkoutInCollection(collectionID: String) {
        showLoading()
        launch {
            val error = workoutSummaryViewModel.createWorkoutInCollection(collectionID)
            // The snackbar and finish touch the UI, so they switch to the main dispatcher. The
            // activity finishes whether or not the save failed.
            withContext(Dispatchers.Main) {
                error?.let {
                    showSnackBarDefaultError(error)
                }
                hideLoading()
                activity?.finish()
            }
        }
    }

}
