/*
 * Shows a dialog listing details of a finished run: activity metrics, an optional matching watch
 * nickname, optional workout identifiers, and a switch for whether the run counts in analysis. All
 * data is read from the PostRunActivityViewModel that the hosting activity owns. Rows are built in
 * a coroutine started by launch and handed to the recyclers on the main dispatcher. The switch
 * listener sends exclusion changes through the view model and, on error, resets the switch without
 * firing itself again.
 */
package com.lordeza.pioneer.post_run.moreoptions.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaDialogFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.SimpleTitleTextItem
import com.lordeza.pioneer.databinding.FragmentRunDetailsBinding
import com.lordeza.pioneer.extensions.addDividerItemDecorator
import com.lordeza.pioneer.extensions.capitalizeWords
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.orIfNullOrEmpty
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.formatters.PowerMetric
import com.lordeza.pioneer.formatters.WeightMetric
import com.lordeza.pioneer.post_run.runchartpicker.PostRunActivityViewModel
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DetailViewDialogFragment : LordezaDialogFragment() {

    /**
     * Assigned in onViewCreated, so any read before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: PostRunActivityViewModel
    private lateinit var fragmentRunDetailsBinding: FragmentRunDetailsBinding


    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
       // Passing true attaches the inflated root to the container supplied by the base dialog.
       fragmentRunDetailsBinding = FragmentRunDetailsBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so this reads the activityDetail and runSummary the host has
        // already loaded instead of creating a new instance.
        viewModel = ViewModelProvider(requireActivity()).get(PostRunActivityViewModel::class.java)
        fragmentRunDetailsBinding.apply {
            workoutRecycler.addDividerItemDecorator(R.dimen.margin_normal)
            activityRecycler.addDividerItemDecorator(R.dimen.margin_normal)
        }

        setTitle(getString(R.string.title_run_details))
        fragmentWithToolbarBinding.appBarLayout.visible()

        val activityAdapter = DefaultAdapter()

        launch {
            // Both a missing arguments bundle and a missing key end the coroutine, since getLong
            // falls back to NO_VALUE. The id is only checked here; the details themselves come
            // from the view model.
            val runId: Long = arguments?.getLong(RUN_ID, NO_VALUE) ?: return@launch
            if (runId == NO_VALUE) return@launch

            val activityDetail = viewModel.activityDetail
            val workout = viewModel.run { getUserWorkoutInfo(workoutId) }
            val runSummary = viewModel.runSummary

            // A null activityDetail still yields four rows: an empty id text, the formatter output
            // for null power and weight, and "-" for source.
            val activityDetails: MutableList<SimpleTitleTextItem> = arrayListOf(
                SimpleTitleTextItem(getString(R.string.title_activity_id), "${activityDetail?.id ?: ""}"),
                SimpleTitleTextItem(getString(R.string.title_cp), PowerMetric(activityDetail?.criticalPower).getFormattedStringWithUnit(getNonNullContext())),
                SimpleTitleTextItem(getString(R.string.text_weight_no_unit), WeightMetric(activityDetail?.weight, MeasurementUnit.UNIT_METRIC).getFormattedStringWithUnit(getNonNullContext())),
                SimpleTitleTextItem(getString(R.string.title_source), activityDetail?.source.orIfNullOrEmpty("-")),
            )

            val userWatches = viewModel.getUserWatches()
            // The watch row is added only when the activity has watch info and a user watch with
            // the same characteristics has a non-null nickname; find takes the first match.
            activityDetail?.watchInfo?.let {
                (userWatches.find{ eachWatch -> it.hasSameCharacteristicsThan(eachWatch) })?.nickname?.let {
                    activityDetails.add(
                        SimpleTitleTextItem(getString(R.string.title_watch), it.capitalizeWords())
                    )
                }
            }

            activityDetails.forEach {
                // Sets a click handler that copies the text to the clipboard.
                it.onItemClicked = {
                    Util.copyToClipboard("${it.text}")
                }
            }

            // Binding and adapter changes are made on the main thread.
            withContext(Dispatchers.Main) {
                if (runSummary != null) {
                    fragmentRunDetailsBinding.includeInAnalysisSwitchRow.rowTitle.setText(getString(R.string.include_in_analysis_title))
                    // The switch shows inclusion, the inverse of excluded. It is set before the
                    // listener is attached so this first value does not send an update.
                    fragmentRunDetailsBinding.includeInAnalysisSwitchRow.rowSwitch.isChecked = !runSummary.excluded
                    setupRunSummaryOnCheckChanged()
                }

                activityAdapter.submitList(activityDetails)
                fragmentRunDetailsBinding.activityRecycler.adapter = activityAdapter
            }

            // The workout card is made visible only here, when workout info exists.
            if (workout != null) {
                val workoutDetails = arrayListOf(
                    SimpleTitleTextItem(getString(R.string.title_workout_id), workout.workout?.id?.toString().orIfNullOrEmpty("-")),
                    SimpleTitleTextItem(getString(R.string.title_workout_source), workout.userWorkoutInfo.source.title.orIfNullOrEmpty("-")),
                    SimpleTitleTextItem(getString(R.string.title_workout_source_id), workout.userWorkoutInfo.sourceID.orIfNullOrEmpty("-"))
                )


                workoutDetails.forEach {
                    it.onItemClicked = {
                        Util.copyToClipboard("${it.text}")
                    }
                }

                withContext(Dispatchers.Main) {
                    val workoutAdapter = DefaultAdapter()
                    workoutAdapter.submitList(workoutDetails)
                    fragmentRunDetailsBinding.workoutCardContainer.visible()
                    fragmentRunDetailsBinding.workoutRecycler.adapter = workoutAdapter
                }
            }
        }
    }


    companion object {
        const val RUN_ID = "RUN_ID"
        /**
         * Default for getLong when the RUN_ID argument is absent.
         */
        const val NO_VALUE = -1L
    }

    //region run summary propeties

    fun setupRunSummaryOnCheckChanged() {
        // A checked switch means included, so turning it off sends isExcluded = true.
        fragmentRunDetailsBinding.includeInAnalysisSwitchRow.rowSwitch.setOnCheckedChangeListener { _, isIncludedImAnalysis ->
            viewModel.updateActivityExcluded(
                    isExcluded = !isIncludedImAnalysis,
                    onError = { _,
                                   isExcluded:Boolean ->
                        if(!isAdded || viewModel.runSummary == null) {
                            // Stops when the fragment is detached or there is no summary, so the
                            // binding is not touched.
                            return@updateActivityExcluded
                        }

                        fragmentRunDetailsBinding.includeInAnalysisSwitchRow.rowSwitch.setOnCheckedChangeListener {
                            // The listener is cleared before isChecked is reset, so the reset does
                            // not call updateActivityExcluded again. It is attached again right
                            // after.
                            _, _ -> }
                        fragmentRunDetailsBinding.includeInAnalysisSwitchRow.rowSwitch.isChecked = !isExcluded
                        setupRunSummaryOnCheckChanged()
                    })
        }
    }

    //endregion
}
