/*
 * Binds one run's summary and charts into a training plan list row and gives the adapter the
 * identity and content checks it uses for diffing. setupWith fills the workout type label with its
 * pain icon, then the stress, duration and distance texts, and then attaches the row click. It
 * then styles each metric data set, adds any workout structure sets, and puts them all into one
 * chart with touch turned off. areItemsTheSame matches items by workout and run summary ids.
 * areContentsTheSame compares the shown fields and only the counts of chart sets.
 */
package com.lordeza.pioneer.training_plans

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.github.mikephil.charting.components.YAxis
import com.lordeza.chart.line.LordezaLineChart
import com.lordeza.chart.line.LordezaLineData
import com.lordeza.chart.line.LordezaLineDataSet
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.toInnerChartSetup
import com.lordeza.pioneer.extensions.pxToDp
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.formatters.DistanceMetric
import com.lordeza.pioneer.formatters.DurationMetric
import com.lordeza.pioneer.formatters.StressMetric
import com.lordeza.pioneer.model.ActivityType
import com.lordeza.pioneer.model.TrainingPlanWorkoutType
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.util.MeasurementUnit

data class TrainingPlanRunItem
(
  val runSummary: RunSummary,
  val runSummaryChartItems: Map<ActivityMetric, LordezaLineDataSet>,
  val workoutStructureDataSets: List<LordezaLineDataSet>? = null,
  val workout: Workout? = null,
  val unit: MeasurementUnit,
  val context: Context,
  private val rowOnClick: () -> Unit
): DefaultAdapterItem(
  R.layout.item_training_plan_run
)
{
  override fun setupWith(itemView: View)
  {
    itemView.setLordezaOnClickListener(null)
    
    itemView.findViewById<AppCompatTextView>(R.id.workoutType)?.apply {
      // When there is no workout, or its runType is null, the label falls back to the EASY type.
      text = (workout?.runType ?: ActivityType.EASY)
        .let { TrainingPlanWorkoutType.getTrainingPlanWorkoutTypeFrom(it) }
        .getDisplayText(this@TrainingPlanRunItem.context)
      // The pain icon goes in the end slot only when painInfos is non-null and non-empty; 0 means
      // no drawable in that slot.
      setCompoundDrawablesRelativeWithIntrinsicBounds(
        0, 0,
        if (runSummary.painInfos?.isNotEmpty() == true) R.drawable.ic_pain_discomfort else 0,
        0
      )
    }
    
    // True when there is no workout, when getSegments gives null, or when every segment has both a
    // duration and a target. An empty list also gives true. A single segment without a target
    // hides the stress and duration labels.
    val showSummaryDetails =
      workout?.getSegments()?.all { it.hasDuration() && it.hasTarget() } != false
    
    val stressLabelTV = itemView.findViewById<AppCompatTextView>(R.id.workoutStressMetricDetail)?.apply {
      visibleIf(showSummaryDetails)
    }
    val durationLabelTV = itemView.findViewById<AppCompatTextView>(R.id.workoutDurationMetricDetail)?.apply {
      visibleIf(showSummaryDetails)
    }
    
    // Stress and duration texts are set even when their views are hidden.
    stressLabelTV?.text = StressMetric(runSummary.stress).getFormattedAttributedStringWithUnit(context)
    durationLabelTV?.text = DurationMetric(runSummary.filterableDuration()).getFormattedAttributedStringWithUnit(context)
    
    itemView.findViewById<AppCompatTextView>(R.id.workoutDistanceMetricDetail)?.apply {
      text = DistanceMetric(runSummary.distance, unit)
        .getFormattedAttributedStringWithUnit(this@TrainingPlanRunItem.context)
    }
    
    itemView.setLordezaOnClickListener(rowOnClick)
    
    val chart =
      itemView.findViewById<LordezaLineChart?>(R.id.runChart)?.apply {
        toInnerChartSetup()
      }
    
    (runSummaryChartItems.map {
      // Each data set is changed in place. Elevation goes on the right axis and every other metric
      // goes on the left.
      it.value.apply {
        axisDependency = if (it.key == ActivityMetric.ELEVATION) YAxis.AxisDependency.RIGHT
        else YAxis.AxisDependency.LEFT
        isHighlightEnabled = false
        if (it.key == ActivityMetric.ELEVATION) {
          ActivityMetric.ELEVATION.color?.let { elevationColor -> fillColor = elevationColor }
          // An alpha of 25 out of 255 gives a faint fill, and the transparent line colour means
          // only the fill is drawn.
          fillAlpha = 25
          setDrawFilled(true)
          color = Color.TRANSPARENT
          // The right axis is fitted exactly to the elevation set's own minimum and maximum.
          chart?.axisRight?.axisMaximum = yMax
          chart?.axisRight?.axisMinimum = yMin
        }
        highLightColor = Color.WHITE
        highlightLineWidth = 1f.pxToDp()
        setDrawHorizontalHighlightIndicator(false)
      }
    } + (workoutStructureDataSets ?: emptyList())
            ).let { LordezaLineData(it) }
      .let {
        
        chart?.setTouchEnabled(false)
        
        chart?.data = it
      }
  }
  
  override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean
  {
    // A row matches only another TrainingPlanRunItem whose workout id and run summary id are both
    // equal; two null workouts count as equal.
    return (oldItem as? TrainingPlanRunItem)?.let {
      workout?.id == it.workout?.id &&
          runSummary.id == it.runSummary.id
    } ?: false
  }
  
  override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean
  {
    return (oldItem as? TrainingPlanRunItem)?.let {
      // Chart sets are compared only by count, so sets of the same size with changed values count
      // as unchanged content.
      workout?.title == it.workout?.title &&
          workout?.trainingPlanActivityType == it.workout?.trainingPlanActivityType &&
          unit == it.unit &&
          workout?.numberOfSegments == it.workout?.numberOfSegments &&
          workout?.getSegments() == it.workout?.getSegments() &&
          runSummary == it.runSummary &&
          runSummaryChartItems.size == it.runSummaryChartItems.size &&
          workoutStructureDataSets?.size == it.workoutStructureDataSets?.size
    } ?: false
  }
}
