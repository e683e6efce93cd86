/*
 * Shows ActivityMetric.activityTrendKeys as a single-choice checkbox list and returns the chosen
 * metric to the launching activity. The starting choice is read from that activity's intent under
 * SELECT_TREND_METRIC, or is POWER if the extra is absent. Each checkbox change goes through
 * setMetricSelected, which rebuilds the whole list so that isItemSelected marks only the new
 * metric. The end text button writes the choice back into the same intent, sets RESULT_OK and
 * finishes.
 */
package com.lordeza.pioneer.insights.trends

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.extensions.getPaddingForDivider
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.items.CheckboxItem
import com.lordeza.pioneer.items.CheckboxType
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.util.DrawUtil

class SelectTrendMetricFragment : LordezaRecyclerFragment() {

  companion object {
    const val SELECT_TREND_METRIC = "SELECT_TREND_METRIC"
  }

  override fun getEndTextButtonString(): String = getString(R.string.action_save)

  @StringRes
  override var staticTitleRes: Int = R.string.title_graph_metrics

  /**
   * The result goes back in the launching intent, so any extras it arrived with are returned as
   * well.
   */
  override var onEndTextButtonAction: (() -> Unit)? = {
    activity?.intent?.putExtra(SELECT_TREND_METRIC, selectedMetric)
    activity?.setResult(Activity.RESULT_OK, activity?.intent)
    activity?.finish()
  }

  /**
   * POWER holds only until onViewCreated reads the intent extra.
   */
  var selectedMetric = ActivityMetric.POWER

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Item animations are off, and every selection submits a fresh list.
    recyclerBinding.recyclerView.itemAnimator = null

    selectedMetric = activity?.intent?.getSerializableWithSupport(
      SELECT_TREND_METRIC,
      ActivityMetric::class.java
    ) ?: ActivityMetric.POWER

    updateAdapterData()
  }

  private fun updateAdapterData() {
    // STRESS is tinted colorRed instead of its own colorRes. Divider padding comes from each
    // item's index through getPaddingForDivider.
    val itemList = ActivityMetric.activityTrendKeys.mapIndexed { index, it ->
      CheckboxItem(
        isItemSelected(it),
        it.getDisplayName(nonNullContext) ?: "",
        it.iconRes,
        if (it == ActivityMetric.STRESS) R.color.colorRed else it.colorRes,
        CheckboxType.SINGLE_CHECKBOX,
        bottomDividerPaddingStart = ActivityMetric.activityTrendKeys.getPaddingForDivider(
          index,
          DrawUtil.getDimenPixelSize(R.dimen.margin_item_decorator_metrics)
        ),
        onBooleanableCheckChanged = {
          setMetricSelected(it)
        }
      )
    }.toMutableList()
    adapter.submitList(itemList)
  }

  private fun setMetricSelected(metric: ActivityMetric) {
    if (selectedMetric != metric) {
      selectedMetric = metric
    }
    // The list is rebuilt even when the metric that was already chosen is tapped again.
    updateAdapterData()
  }

  protected open fun isItemSelected(item: ActivityMetric): Boolean =
    selectedMetric == item
}
