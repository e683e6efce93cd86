/*
 * Lets the user set up each live run data field by choosing its metric and how it is displayed.
 * The fragment loads the field list from DataFieldConfigProps into an activity-scoped view model
 * and renders three rows per field. Tapping a row opens a bottom sheet. Each sheet's click handler
 * changes the chosen field in place, publishes the list back through the view model and rebuilds
 * the rows, so the view model list must be assigned before any of this runs.
 */
package com.lordeza.pioneer.run.setting.displaylayoutsetting

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.items.SectionItem
import com.lordeza.pioneer.items.StretchedHorizontalTitleDescriptionItem
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.run.datafieldcomputer.AccumulativeDurationType
import com.lordeza.pioneer.run.datafieldcomputer.AverageDurationType
import com.lordeza.pioneer.run.datafieldcomputer.DataFieldComputationType
import com.lordeza.pioneer.run.datafieldcomputer.DataFieldConfigProps
import com.lordeza.pioneer.util.DrawUtil

class RunSettingDisplayLayoutFragment : LordezaRecyclerFragment() {

    lateinit var viewModel: RunSettingDisplayLayoutViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so the view model survives fragment recreation and is shared
        // with other fragments of the same activity.
        viewModel = ViewModelProvider(requireActivity()).get(RunSettingDisplayLayoutViewModel::class.java)
        // Reloaded from the shared store on every view creation, so the screen always starts from
        // what updateLiveRunDataFields last published.
        viewModel.correctLiveRunDataFieldConfigProps = DataFieldConfigProps.correctLiveRunDataFieldConfigProps
        updateOptions()
    }

    /**
     * Shows a sheet of live run metrics for the field at index, and picking one changes that
     * field's metric and, if needed, its computation type.
     */
    private fun showToChooseMetricForDataField(index: Int) {
        DefaultBottomSheetFragment()
            .apply {
                // Heart rate is never offered, and the field's current metric is shown as selected.
                items = (ActivityMetric.liveRunMetrics.map { it.key }
                    .filter { it != ActivityMetric.HEART_RATE }
                    .map { activityMetric ->
                        LordezaBottomSheetOptionsAdapterItem(
                            text = activityMetric.getDisplayName(this@RunSettingDisplayLayoutFragment.nonNullContext) ?: "",
                            startDrawable = DrawUtil.getDrawable(activityMetric.iconRes),
                            isSelected = activityMetric == viewModel.correctLiveRunDataFieldConfigProps.getSafe(
                                index
                            )?.metric,
                            itemObject = activityMetric
                        )
                    }
                )
                setOnOptionClickListener {
                    // If getSafe finds no field at this index, the click is ignored and nothing is
                    // saved or redrawn.
                    viewModel.correctLiveRunDataFieldConfigProps.getSafe(index)?.apply {
                        metric = (it.itemObject as? ActivityMetric) ?: ActivityMetric.POWER
                        // Keeps the current computation type when it supports the new metric.
                        // Otherwise it picks the first type in declaration order that does, and
                        // resets the durations to OVERALL for that type. For example, an AVERAGE
                        // field switched to a metric that only REAL_TIME supports becomes
                        // REAL_TIME with both durations null. Every offered metric must be
                        // supported by some type, because first throws NoSuchElementException
                        // otherwise.
                        if (!computationType.metricsAvailable.contains(metric)) {
                            computationType = DataFieldComputationType.values().first {
                                it.metricsAvailable.contains(metric)
                            }
                            accumulativeDuration = when(computationType) {
                                DataFieldComputationType.ACCUMULATIVE -> AccumulativeDurationType.OVERALL
                                else -> null
                            }
                            averageDuration = when(computationType) {
                                DataFieldComputationType.AVERAGE -> AverageDurationType.OVERALL
                                else -> null
                            }
                        }
                        // Publishes the changed list, then redraws so the rows show the new metric
                        // and display.
                        viewModel.updateLiveRunDataFields()
                        updateOptions()
                    }
                }
            }.show(parentFragmentManager, "chooseMetricForDataField")
    }

    /**
     * Shows a sheet of display options for the field at index, but only when the field has a
     * metric.
     */
    private fun showToChooseDurationType(index: Int) {
        viewModel.correctLiveRunDataFieldConfigProps.getSafe(index)?.apply {
            if (metric != null) {
                DefaultBottomSheetFragment()
                    .apply {
                        // Options follow DataFieldComputationType declaration order and are
                        // limited to the types that support the metric. AVERAGE expands to one row
                        // per AverageDurationType, ACCUMULATIVE to one row per
                        // AccumulativeDurationType, and REAL_TIME to a single row. A metric
                        // supporting REAL_TIME and ACCUMULATIVE therefore yields one row plus one
                        // per accumulative duration. The when has no else branch, so a new
                        // computation type needs a case here.
                        items = (DataFieldComputationType.values()
                            .filter { it.metricsAvailable.contains(metric) }
                            .flatMap { dataFieldComputeType ->
                                when (dataFieldComputeType) {
                                    DataFieldComputationType.AVERAGE -> {
                                        AverageDurationType.values().map { type ->
                                            LordezaBottomSheetOptionsAdapterItem(
                                                text = type.getTitle(this@RunSettingDisplayLayoutFragment.nonNullContext),
                                                isSelected = averageDuration == type,
                                                itemObject = type
                                            )
                                        }
                                    }
                                    DataFieldComputationType.ACCUMULATIVE -> {
                                        AccumulativeDurationType.values().map { type ->
                                            LordezaBottomSheetOptionsAdapterItem(
                                                text = type.getTitle(this@RunSettingDisplayLayoutFragment.nonNullContext),
                                                isSelected = accumulativeDuration == type,
                                                itemObject = type
                                            )
                                        }
                                    }
                                    DataFieldComputationType.REAL_TIME -> {
                                        listOf(
                                            LordezaBottomSheetOptionsAdapterItem(
                                                text = this@RunSettingDisplayLayoutFragment.getStringFromRes(dataFieldComputeType.primaryStringRes),
                                                isSelected = computationType == dataFieldComputeType,
                                                itemObject = dataFieldComputeType
                                            )
                                        )
                                    }
                                }
                            })
                        // The clicked item's class decides the computation type. The other type's
                        // duration is cleared so only the duration matching computationType is
                        // non-null, which updateOptions relies on to pick the row text.
                        setOnOptionClickListener {
                            viewModel.correctLiveRunDataFieldConfigProps.getSafe(index)?.apply {
                                when (it.itemObject) {
                                    // REAL_TIME is matched by equality because it carries no
                                    // duration object.
                                    DataFieldComputationType.REAL_TIME -> {
                                        this.computationType = DataFieldComputationType.REAL_TIME
                                        this.averageDuration = null
                                        this.accumulativeDuration = null
                                    }
                                    is AccumulativeDurationType -> {
                                        this.computationType = DataFieldComputationType.ACCUMULATIVE
                                        this.accumulativeDuration = it.itemObject as AccumulativeDurationType
                                        this.averageDuration = null
                                    }
                                    is AverageDurationType -> {
                                        this.computationType = DataFieldComputationType.AVERAGE
                                        this.averageDuration = it.itemObject as AverageDurationType
                                        this.accumulativeDuration = null
                                    }
                                    else -> doNothing()
                                }
                                // Runs for every branch, including unrecognised items, which
                                // republish the list unchanged.
                                viewModel.updateLiveRunDataFields()
                                updateOptions()
                            }
                        }
                    }.show(parentFragmentManager, "chooseDurationTypeDataField")
            }
        }
    }

    /**
     * Rebuilds the whole list. Each field gets a numbered section header, a metric row and a
     * display row, and each row is tagged with the field index and opens its sheet on tap.
     */
    private fun updateOptions() {
        val items = viewModel.correctLiveRunDataFieldConfigProps.mapIndexedNotNull { index, dataFieldConfigProps ->
            val metricString = dataFieldConfigProps.metric.getDisplayName(nonNullContext) ?: return@mapIndexedNotNull null
            // Row text comes from the duration that matches the computation type, and a null
            // duration, such as AVERAGE with no averageDuration, drops the field as above.
            val primaryString = when(dataFieldConfigProps.computationType) {
                DataFieldComputationType.REAL_TIME -> {
                    dataFieldConfigProps.computationType.getDisplayName(nonNullContext)
                }
                DataFieldComputationType.AVERAGE -> {
                    dataFieldConfigProps.averageDuration?.getTitle(nonNullContext)
                }
                DataFieldComputationType.ACCUMULATIVE -> {
                    dataFieldConfigProps.accumulativeDuration?.getTitle(nonNullContext)
                }
            } ?: return@mapIndexedNotNull null
            arrayListOf(
                SectionItem("Data Field ${index + 1}"),
                StretchedHorizontalTitleDescriptionItem(
                    title = getStringFromRes(R.string.title_metric),
                    description = metricString,
                    showBottomDivider = true,
                    backgroundColorRes = R.color.colorBackgroundSecondary,
                    any = index,
                    onItemClicked = {
                        showToChooseMetricForDataField(index)
                    }
                ),
                StretchedHorizontalTitleDescriptionItem(
                    title = "Display",
                    description = primaryString,
                    showBottomDivider = true,
                    backgroundColorRes = R.color.colorBackgroundSecondary,
                    any = index,
                    onItemClicked = {
                        showToChooseDurationType(index)
                    }
                ),
            )
        }.flatten()
        // Submits the flattened rows, replacing the adapter's previous list.
        adapter.submitList(items)
    }
}
