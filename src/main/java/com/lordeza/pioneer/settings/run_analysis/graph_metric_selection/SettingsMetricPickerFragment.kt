/*
 * Shows activity metrics as a list of checkboxes, with an optional critical power switch, and
 * stores each choice in a view model shared by the activity. updateAdapterData rebuilds the whole
 * list after every change. It awaits metricsToDisplay inside a coroutine, then builds the items on
 * Dispatchers.Main and submits them to the adapter. Subclasses can override the selection hooks to
 * read and write the choices elsewhere. They must also supply the two logging methods, which
 * onDestroy calls only when the view model reports a change from its initial state.
 */
package com.lordeza.pioneer.settings.run_analysis.graph_metric_selection

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.extensions.getPaddingForDivider
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.items.CheckboxItem
import com.lordeza.pioneer.items.CheckboxType
import com.lordeza.pioneer.items.SectionItem
import com.lordeza.pioneer.items.SwitchItem
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class SettingsMetricPickerFragment: LordezaRecyclerFragment() {

    /**
     * When false, the list has no section item and no critical power switch.
     */
    open var showCpSwitch = true
    lateinit var changesViewModel: SettingsMetricPickerFragmentViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is scoped to the activity, so the choices outlive this fragment and
        // onDestroy can compare them with the initial values kept there.
        changesViewModel = requireActivity().run {
            ViewModelProvider(this)
        }.get(SettingsMetricPickerFragmentViewModel::class.java)

        // With no item animator, resubmitting the whole list on each click plays no change
        // animations.
        recyclerBinding.recyclerView.itemAnimator = null

        updateAdapterData()
    }

    /**
     * A JSON set in the SHOW_DUO_METRIC intent extra takes priority. Without it, the duo metrics
     * are offered only if the database has at least one run with a foot data id; otherwise the
     * list is empty. Either set is sorted by postRunMetricsSorted.
     */
    open suspend fun metricsToDisplay(): List<ActivityMetric> {
        val metadata = activity?.intent?.getStringExtra("SHOW_DUO_METRIC")
        val metricsSet = if (activity != null && activity?.intent != null && metadata != null) App.getInstance().gson.fromJson<Set<ActivityMetric>>(metadata, object : TypeToken<Set<ActivityMetric>>() {}.type) else null
        return if (metricsSet != null) ActivityMetric.postRunMetricsSorted(metricsSet) else {
            ActivityMetric.postRunMetricsSorted(if (changesViewModel.hasRunWithFootDataId()) ActivityMetric.duoMetrics else setOf())
        }
    }

    fun updateAdapterData() {
        launch {
            val sortedMetricsList = metricsToDisplay()
            withContext(Dispatchers.Main) {
                val paddingsIndexes = sortedMetricsList

                val metricsItems = sortedMetricsList.mapIndexed { index, metric ->
                    val text = metric.getDisplayName(nonNullContext) ?: ""
                    val selected = isItemSelected(metric)

                    CheckboxItem(
                            selected,
                            text,
                            iconRes = metric.iconRes,
                            iconColorRes = metric.colorRes,
                            type = CheckboxType.CHECKBOX,
                            textSizeInSp = Util.pxToDp(App.getInstance(), App.getInstance().resources.getDimensionPixelSize(R.dimen.text_headline)),
                            bottomDividerPaddingStart = paddingsIndexes.getPaddingForDivider(index, DrawUtil.getDimenPixelSize(R.dimen.margin_item_decorator_metrics))
                    ) {
                        // The captured selected value dates from when the list was built.
                        // Rebuilding the list afterwards makes the next click capture the new
                        // state.
                        val newSelectedVal = !selected
                        setMetricSelected(metric, newSelectedVal)
                        updateAirPowerIfNeeded(metric, newSelectedVal)
                        updateAdapterData()
                    }
                }.toMutableList<DefaultAdapterItem>()

                if (showCpSwitch) {
                    metricsItems.add(SectionItem(""))
                    metricsItems.add(SwitchItem(
                            isChecked = changesViewModel.currentCpSelected,
                            text = getStringFromRes(R.string.title_activity_critical_power_config)
                    ) { newValue ->
                        setCriticalPowerSelected(newValue)
                        newValue
                    })
                }
                adapter.submitList(metricsItems)
            }
        }
    }

    /**
     * Keeps AIR_POWER dependent on POWER: turning AIR_POWER on also turns POWER on, and turning
     * POWER off also turns AIR_POWER off. Any other metric or direction changes nothing here.
     */
    open fun updateAirPowerIfNeeded(item: ActivityMetric, isChecked: Boolean) {
        if (item == ActivityMetric.AIR_POWER && isChecked) {
            setMetricSelected(ActivityMetric.POWER, true)
            updateAdapterData()
        } else if (item == ActivityMetric.POWER && !isChecked) {
            setMetricSelected(ActivityMetric.AIR_POWER, false)
            updateAdapterData()
        }
    }

    fun setMetricSelected(item: ActivityMetric, isChecked: Boolean) {
        setIsItemSelected(item, isChecked)
    }

    /**
     * currentCpSelected is set here even if a subclass overrides setShowCriticalPower, so the
     * switch and the change check in onDestroy stay in step.
     */
    fun setCriticalPowerSelected(isChecked: Boolean){
        changesViewModel.currentCpSelected = isChecked
        setShowCriticalPower(isChecked)
    }

    /**
     * A metric with no entry in the map reads as unselected.
     */
    protected open fun isItemSelected(item: ActivityMetric) = changesViewModel.metricSelectionsToShow[item] ?: false
    protected open fun setIsItemSelected(item: ActivityMetric, isChecked: Boolean) { changesViewModel.metricSelectionsToShow[item] = isChecked }
    protected open fun setShowCriticalPower(isChecked: Boolean) { changesViewModel.currentCpSelected = isChecked }

    override fun onDestroy() {
        // Each log fires only when its part differs from the initial value held in the view model.
        if (changesViewModel.cpSelectedChanged()){
           logCpChanged()
        }
        if (changesViewModel.metricsChanged()){
            logMetricsChanged()
        }
        super.onDestroy()
    }

    abstract fun logCpChanged()
    abstract fun logMetricsChanged()

}
