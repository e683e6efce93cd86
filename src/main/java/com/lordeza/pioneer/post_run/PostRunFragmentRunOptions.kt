/*
 * Builds the run's more-options bottom sheet from the shared view model's run summary and workout
 * pairing, then acts on the option the user picks. Every action needs a current run summary.
 * Favorite toggles are applied locally first and rolled back if the server call fails. Deletion is
 * blocked with an unpair prompt while the run's workout belongs to an unfinished get-started flow.
 */
package com.lordeza.pioneer.post_run

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.github.kittinunf.result.Result
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.calendar.pairworkout.PairWorkoutFragment
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.getStringWithEmbeddedRes
import com.lordeza.pioneer.extensions.openUriWithChooser
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.getstarted.v2.GetStartedFlowDone
import com.lordeza.pioneer.post_run.moreoptions.PostRunMoreBottomSheet
import com.lordeza.pioneer.post_run.moreoptions.PostRunMoreOption
import com.lordeza.pioneer.post_run.moreoptions.detail.DetailViewDialogFragment
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.analytics.AnalyticsUtil

internal fun showRunOptionsSheet(fragment: PostRunFragment) {
    val postRunMoreBottomSheet = PostRunMoreBottomSheet()
    // The bundle is created first because the later putBoolean calls use safe calls and would
    // silently do nothing on a null bundle.
    postRunMoreBottomSheet.arguments = Bundle()
    // IS_FAVORITE is set only when a run summary exists; otherwise the key is absent.
    fragment.sharedViewModel.runSummary?.let {
        postRunMoreBottomSheet.arguments?.putBoolean(
            "IS_FAVORITE",
            it.favorite
        )
    }
    // A workout id of -1 means no workout is paired to the run
    postRunMoreBottomSheet.arguments?.putBoolean(
        "PAIRED_TO_WORKOUT",
        fragment.sharedViewModel.workoutId?.let { workoutId ->
            workoutId != -1L
        } == true
    )
    // The summary is read again at click time, so a click after it becomes null does nothing; an
    // item that is not a PostRunMoreOption takes the null branch and is ignored.
    postRunMoreBottomSheet.setOnOptionClickListener {
        fragment.sharedViewModel.runSummary?.let { runSummary ->
            when (it.itemObject as? PostRunMoreOption) {
                PostRunMoreOption.EDIT -> fragment.goToRunReport(runSummary)
                PostRunMoreOption.FAVORITE,
                PostRunMoreOption.UN_FAVORITE -> {
                    // Captures the old value before the local toggle so the error callback can
                    // restore it.
                    val isFavorite = runSummary.favorite
                    fragment.sharedViewModel.updateRunSummaryFavorite(runSummary, isFavorite.not())
                    // The trailing lambda receives an error message, rolls the local favorite back
                    // to the captured value and shows the message.
                    FuelUtil.updateFavoriteTo(
                        runSummary.id,
                        runSummary.favorite
                    ) { message ->
                        fragment.sharedViewModel.updateRunSummaryFavorite(runSummary, isFavorite)
                        fragment.showSnackBarError(message)
                    }
                }
                PostRunMoreOption.PAIR_WORKOUT -> {
                    // The pairing dialog gets the run's timestamp converted to a local date.
                    PairWorkoutFragment.newInstance(
                        runSummary,
                        DateUtil.timestampToLocalDate(runSummary.timestamp)
                    )
                        .show(fragment.parentFragmentManager, "pair_workout_fragment")
                }
                PostRunMoreOption.UN_PAIR_WORKOUT -> {
                    fragment.unPairWorkoutFromRun(runSummary)
                }
                PostRunMoreOption.SHARE -> fragment.executeShare()
                PostRunMoreOption.VIEW_DETAILS -> {
                    // The details dialog receives only the run id under RUN_ID and is shown on the
                    // activity's fragment manager, whereas pairing uses the parent fragment
                    // manager.
                    val detailViewDialogFragment =
                        DetailViewDialogFragment().apply {
                            arguments = Bundle()
                            arguments?.putLong("RUN_ID", runSummary.id)
                        }
                    detailViewDialogFragment.show(
                        fragment.requireActivity().supportFragmentManager,
                        "DetailViewDialogFragment"
                    )
                    App.analytics.logActivityEvent(
                        AnalyticsUtil.Event.RunDetailsSelected,
                        fragment.sharedViewModel.runSummary
                    )
                }
                PostRunMoreOption.DELETE -> {
                    fragment.sharedViewModel.runSummary?.let { runInfo ->
                        val startedFlowWorkoutId =
                            runInfo.workoutID.toLongOrNull()
                        // A non-numeric workout id gives null from toLongOrNull, which skips this
                        // check and leads to the normal delete confirmation.
                        if (startedFlowWorkoutId != null && GlobalVar.isWorkoutPartOfUncompletedGetStartedFlow(
                                startedFlowWorkoutId
                            )
                        ) {
                            // The estimation method selects both the title and the noun embedded
                            // in the message; a null done state falls back to the testing-week
                            // wording.
                            val cpEstimationMethod =
                                GlobalVar.startedFlowDoneState?.cpEstimationMethod
                            // This prompt offers only unpair or cancel, so the user has to choose
                            // delete again after unpairing.
                            AlertDialog.Builder(fragment.nonNullContext)
                                .setTitle(
                                    if (cpEstimationMethod == GetStartedFlowDone.EASY_RUNS) {
                                        R.string.run_paired_to_critical_power_estimation
                                    } else {
                                        R.string.run_paired_to_testing_week
                                    }
                                )
                                .setMessage(fragment.getStringWithEmbeddedRes(
                                    R.string.to_delete_the_run_first_unpair_the_workout,
                                    (if (cpEstimationMethod == GetStartedFlowDone.EASY_RUNS) {
                                        R.string.critical_power_estimation
                                    } else {
                                        R.string.testing_week
                                    })
                                )
                                )
                                .setNegativeButton(R.string.action_unpair) { _, _ ->
                                    fragment.unPairWorkoutFromRun(runInfo)
                                }
                                .setNeutralButton(R.string.action_cancel) { _, _ -> }
                                .show()
                        } else {
                            AlertDialog.Builder(fragment.requireActivity())
                                .setTitle(R.string.alert_title_delete_run)
                                .setMessage(R.string.alert_message_delete_run)
                                .setNegativeButton(R.string.action_delete) { _, _ ->
                                    FuelUtil.deleteRun(runInfo.id) { _, _, result ->
                                        when (result) {
                                            is Result.Success -> {
                                                fragment.sharedViewModel.deleteRun(runInfo)
                                                fragment.activity?.finish()
                                            }
                                            is Result.Failure -> {
                                                fragment.showSnackBarDefaultError(result.error)
                                            }
                                        }
                                    }
                                }
                                .setNeutralButton(R.string.action_cancel) { _, _ -> }
                                .show()
                        }
                    }
                }
                PostRunMoreOption.DOWNLOAD -> {
                    fragment.showDownloadOptionsBottomSheet(runSummary.id)
                }
                PostRunMoreOption.OPEN_IN_POWER_CENTER -> {
                    // Appends the run id to a fixed web address and opens it through an app
                    // chooser; skipped when the fragment has no activity.
                    fragment.activity?.openUriWithChooser("https://www.runplatform.example/powercenter/runs/" + runSummary.id)
                }
                null -> {}
            }
        }
    }
    // Shown on the activity's fragment manager under the sheet's own tag.
    postRunMoreBottomSheet.show(fragment.requireActivity().supportFragmentManager, postRunMoreBottomSheet.tag)
}
