/*
 * Builds a reusable list item that shows a training plan as a selectable card: a title with a
 * tinted leading drawable, a description, a weekly volume range and a bar chart of stress values.
 * `setupWith` binds the stored fields into the recycled item view, turning each inner list of
 * `stressBars` into one bar data set. `areItemsTheSame` and `areContentsTheSame` let the adapter
 * diff old and new items. The companion factory derives every field from a `TrainingPlan` by
 * bucketing its non-deleted workouts into weeks by day index and summing their durations, giving
 * one bar per week that has workouts.
 */
package com.lordeza.pioneer.training_plans.suggestedplancreator

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.widget.TextViewCompat
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.lordeza.chart.axis.LordezaChartXAxis
import com.lordeza.chart.bar.LordezaBarDataSet
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.baseSetup
import com.lordeza.pioneer.extensions.getPluralsWithAddedText
import com.lordeza.pioneer.extensions.secondsToHourMinuteFormat
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import kotlinx.android.synthetic.main.item_suggested_plan_details.view.*
import kotlin.math.ceil

/**
 * The default for `groupedLabelLines` is evaluated from `stressBars`, so it spans from 0 to the
 * number of data sets passed in.
 */
class SugCreationItem(
    val title: String,
    val subtitle: CharSequence,
    val details: String,
    val isSelected: Boolean? = false,
    val stressBars: List<List<Double>> = mutableListOf(),
    val groupedLabelsTexts: List<String>? = arrayListOf(
        App.instance.getString(R.string.title_training_plan)  + " " + App.instance.getString(R.string.unit_stress)
    ),
    val groupedLabelLines: FloatArray? = floatArrayOf(0f, stressBars.size.toFloat()),
    val groupedLabelSelected: Int? = null,
    val showTitleDescription: Boolean = true,
    val titleDrawableStart: Drawable? = null,
    @ColorRes val titleDrawableStartColorRes: Int? = null,
    val id: Long? = null,
    val nonNullContext: Context? = null,
    val onClicked: (() -> Unit)? = null
) : DefaultAdapterItem(R.layout.item_suggested_plan_details) {

    override fun setupWith(itemView: View) {
        val title = itemView.title?.apply {
            text = this@SugCreationItem.title
        }
        // Passing a null `titleDrawableStart` removes any drawable left on the recycled view.
        title?.setCompoundDrawablesWithIntrinsicBounds(titleDrawableStart, null, null, null)
        title?.let {
            // When no color resource is set the tint list is null, which clears a tint left from
            // an earlier binding.
            TextViewCompat.setCompoundDrawableTintList(
                it,
                titleDrawableStartColorRes?.let { ColorStateList.valueOf(ColorUtil.getColor(it)) })
        }

        val description = itemView.description?.apply {
            text = subtitle
        }
        title?.visibleIf(showTitleDescription)
        description?.visibleIf(showTitleDescription)


        itemView.volumePerWeekRange?.apply {
            text = details
        }

        itemView.selectableCard?.apply {
            // There are three states. True gives a fully opaque stroke. False gives a stroke at
            // 0.3 alpha. Null hides the stroke because its width is set to 0 below, even though
            // its color is the 0.3 one.
            strokeColor = ColorUtil.getColorWithAlphaFromRes(R.color.colorWhite, if (isSelected == true) 1.0 else 0.3)
            strokeWidth = if (isSelected == null) {
                0
            } else {
                DrawUtil.marginQuarter
            }
            // Rebinding always sets the listener, so a null `onClicked` replaces the previous
            // item's handler.
            setLordezaOnClickListener(onClicked)
        }

        /**
         * Bar Chart Fields Specific Start
         */

        val barChart = itemView.trainingPlanChart?.apply {
            baseSetup(YAxis.AxisDependency.LEFT)
            isTouchEnabled = false
            setExtraOffsets(0f, 0f,0f, 0f)
            setDrawValueAboveBar(false)

            axisLeft?.apply {
                position = YAxis.YAxisLabelPosition.INSIDE_CHART
                spaceBottom = 0f
                spaceTop = 0f
                xOffset = 0f
                yOffset = 0f
            }

            // This call supersedes the zero offsets set above. The 30f bottom offset leaves room
            // for grouped labels, and only when label texts exist.
            setExtraOffsets(0f, 0f,0f, if (groupedLabelsTexts == null) 0f else 30f)

            axisRight?.apply {
                position = YAxis.YAxisLabelPosition.INSIDE_CHART
                yOffset = 0f
                xOffset = 0f
                spaceBottom = 0f
                spaceTop = 0f
            }
            // Both Y axes are configured first and then disabled, so no axis lines or labels are
            // drawn.
            axisLeft?.apply {
                isEnabled = false
            }
            axisRight?.apply {
                isEnabled = false
            }

            setPadding(0,0,0,0)
            setBackgroundColor(ColorUtil.getColor(R.color.colorTransparent))
        }

        // Bar x positions run on across all data sets; with more than two sets the second one
        // is drawn at the position before the current one
        var barIndex = 1
        // Example with three sets of two values each: set 0 takes x 1 and 2, leaving `barIndex` at
        // 3. Both entries of set 1 sit at x 2, overlapping the last bar of set 0, and `barIndex`
        // does not advance. Set 2 then takes x 3 and 4. With one or two sets, positions simply
        // continue: sizes 3 and 2 give 1, 2, 3 and then 4, 5.
        val dataSetList = stressBars
            .mapIndexed { index, stressSectionValues ->
                val values = if (
                    index == 1 &&
                    stressBars.size > 2
                ) {
                    stressSectionValues.map {
                        BarEntry((barIndex - 1).toFloat(), it.toFloat())
                    }
                } else {
                    stressSectionValues.map {
                        BarEntry((barIndex++).toFloat(), it.toFloat())
                    }
                }
                LordezaBarDataSet(values, "")
            }
            .also {
                it.forEachIndexed { index, lordezaBarDataSet ->
                    lordezaBarDataSet.apply {
                        setDrawIcons(false)
                        setDrawValues(false)
                        isHighlightEnabled = false
                        axisDependency = YAxis.AxisDependency.LEFT
                        colors = arrayListOf(
                            ColorUtil.getColorWithAlphaFromRes(R.color.colorWhite, if (groupedLabelSelected != null) {
                                if (it.size > 2 && index == 1) {
                                    0.5
                                } else if (groupedLabelSelected != null && groupedLabelSelected == index) {
                                     1.0
                                } else {
                                    0.5
                                }
                            } else {
                                1.0
                            })
                        )
                    }
                }
            }

        // create a data object with the data sets
        val data = BarData(dataSetList)

        // Grouped labels apply only when the chart's X axis is a `LordezaChartXAxis`. The regular
        // tick labels are hidden through a zero text size and disabled label drawing.
        val xAxisActual = barChart?.xAxis
        (xAxisActual as? LordezaChartXAxis)?.apply {
            textSize = 0f
            setDrawLabels(false)
            groupedLabelLines = this@SugCreationItem.groupedLabelLines
            groupedLabelUnselectedColor = ColorUtil.getColorWithAlphaFromRes(R.color.colorWhite, 0.5)
            groupedLabelSelectedColor = ColorUtil.getColor(R.color.colorWhite)
            groupedLabelSelected = this@SugCreationItem.groupedLabelSelected
            groupedLabelsText = groupedLabelsTexts?.toMutableList()
            groupedLabelTextTypeface = DrawUtil.trimRegular
            labelCount = 0
            // `forcedLabels` becomes an empty array when label texts exist and null otherwise. The
            // axis is enabled under the same condition.
            forcedLabels = groupedLabelsTexts?.run { floatArrayOf() }
            isEnabled = groupedLabelsTexts != null
        }

        // The data is replaced on every bind, and the chart is told its data changed and redrawn,
        // because the view may still hold another item's chart.
        barChart?.setData(data)
        barChart?.notifyDataSetChanged()
        barChart?.invalidate()

        /**
         * Bar Chart Fields Specific End
         */
    }

    /**
     * Identity compares the title, the subtitle's plain text (so spans are ignored) and `id`.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem) =
        oldItem is SugCreationItem && this.title == oldItem.title && oldItem.subtitle.toString() == this.subtitle.toString() && this.id == oldItem.id

    /**
     * `onClicked` is compared with `==`, so a separately created lambda makes the contents differ
     * and triggers a rebind. `contentEquals` treats two null label-line arrays as equal.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem) =
        oldItem is SugCreationItem
                && oldItem.details == this.details
                && oldItem.isSelected == this.isSelected
                && oldItem.groupedLabelsTexts == this.groupedLabelsTexts
                && oldItem.groupedLabelSelected == this.groupedLabelSelected
                && oldItem.showTitleDescription == this.showTitleDescription
                && oldItem.titleDrawableStart == this.titleDrawableStart
                && oldItem.titleDrawableStartColorRes == this.titleDrawableStartColorRes
                && oldItem.groupedLabelLines.contentEquals(this.groupedLabelLines)
                && oldItem.onClicked == this.onClicked

    companion object {
        /**
         * The title becomes the level text when `replaceTitleWithLevel` is set and the plan has a
         * level. Otherwise the plan name is used.
         */
        fun getSugCreationItemFrom(
            it: TrainingPlan,
            isSelected: Boolean? = null,
            nonNullContext: Context,
            replaceTitleWithLevel: Boolean = true,
            showTitleDescription: Boolean = true,
            onTrainingPlanSelectedAction: (() -> Unit)? = null
        ): SugCreationItem {
            // Maps a zero-based week index to the summed workout seconds for that week.
            val selectedWeekSeconds = HashMap<Int, Int>()
            var volumePerWeekRange = ""

            val trainingPlanWorkouts =
                it.networkWorkoutInfoIrs?.map {
                    it.info
                }

            // The plan's own `secondsPerWeek` is used as the volume when present. Workout
            // durations are summed only when it is null.
            var volumeTotalSeconds = it.secondsPerWeek ?: 0

            if (it.secondsPerWeek == null) {
                trainingPlanWorkouts.let {
                    // `totalDays` is the highest day index plus one, so a last workout on day 13
                    // counts as 14 days. A null workout list gives 0.
                    var totalDays = it?.maxOfOrNull { it.day + 1.0 } ?: 0.0
                    val totalWeeks = ceil(totalDays/7f)

                    (it ?: listOf()).filterNot {
                        it.deleted
                    }.forEach {
                        // Integer division groups days 0–6 into week 0 and days 7–13 into week 1.
                        // A null duration adds 0.
                        val selectedWeek = it.day / 7
                        selectedWeekSeconds[selectedWeek] = (selectedWeekSeconds[selectedWeek] ?: 0) + (it.duration ?: 0)
                        it.distance ?: 0.0

                        volumeTotalSeconds += it.duration ?: 0
                    }
                }
            }

            // The map is still empty when `secondsPerWeek` was set, so the weekly buckets are
            // filled here the same way. Without this the chart would have no bars in that case. If
            // every workout is deleted or the list is null, the map stays empty.
            if (selectedWeekSeconds.isEmpty()) {
                (trainingPlanWorkouts ?: listOf())
                        .filterNot {
                            it.deleted
                        }.forEach {
                            val selectedWeek = it.day / 7
                            selectedWeekSeconds[selectedWeek] = (selectedWeekSeconds[selectedWeek] ?: 0) +
                                    ((it.duration
                                        ?: 0)
                                            )
                        }
            }

            // An empty map makes both the maximum and the minimum 0.
            val maxSelectedWeekSeconds = (selectedWeekSeconds.maxByOrNull {
                it.value
            }?.value ?: 0)
            val minSelectedWeekSeconds = (selectedWeekSeconds.minByOrNull {
                it.value
            }?.value ?: 0)
            // Example: weeks {0: 3600, 1: 5400} give a minimum of 3600 and a maximum of 5400. They
            // are formatted and joined with " -> " inside the per-week string. A total of zero or
            // less yields an empty string.
            volumePerWeekRange = if (volumeTotalSeconds > 0) {
                "" + nonNullContext.getString(R.string.ranging_from_per_Week,
                    minSelectedWeekSeconds.secondsToHourMinuteFormat(nonNullContext) +
                            " -> " +  maxSelectedWeekSeconds.secondsToHourMinuteFormat(nonNullContext))
            } else {
                ""
            }

            // Sorting by week key puts the bars in calendar order. Weeks without workouts have no
            // entry, so a plan with workouts only in weeks 0 and 2 yields two adjacent bars rather
            // than a zero bar between them.
            val trainingPlanStressbarList = selectedWeekSeconds.entries.sortedBy {
                it.key
            }.map {
                it.
                value
                    .toDouble()
            }
            // The subtitle's week count is ceil((last day + 1) / 7), so a last workout on day 13
            // gives 2 weeks. A blank line pair with a reduced text size separates it from the
            // recommended range text. Grouped labels are null, which disables the X axis and the
            // extra bottom offset, and the single data set avoids the overlapping layout used for
            // more than two sets.
            return SugCreationItem(
                title = if (replaceTitleWithLevel) {
                    it.level?.let {
                        nonNullContext.getString(R.string.level_, it)
                    } ?: it.name
                } else {
                    it.name
                },
                subtitle = SpannableStringBuilder().append("● " + nonNullContext.getString(R.string.optimized_for_but_editable, nonNullContext.getPluralsWithAddedText(R.plurals.title_weeks_duration, ceil((trainingPlanWorkouts?.maxOfOrNull { it.day + 1.0 } ?: 0.0) / 7f).toInt(), false).lowercase()))
                    .append(DrawUtil.changeTextSize(SpannableString("\n\n"), "\n\n", DrawUtil.marginQuarter))
                    .append(it.getRecommendedCpRangeText(nonNullContext)),
                details = volumePerWeekRange,
                isSelected = isSelected,
                stressBars = arrayListOf(
                    trainingPlanStressbarList
                ),
                groupedLabelsTexts = null,
                groupedLabelLines = null,
                groupedLabelSelected = null,
                showTitleDescription = showTitleDescription,
                titleDrawableStart = DrawUtil.getDrawable(R.drawable.ic_square_rounded_edges),
                titleDrawableStartColorRes = it.getTrainingPlanLevelColorRes(),
                id = it.id,
                onClicked = onTrainingPlanSelectedAction
            )
        }
    }

}
