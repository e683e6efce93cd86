/*
 * Shows the user's critical power card and a twelve-month chart of critical power per kilogram. On
 * view creation it takes the activity-scoped CriticalPowerViewModel, fills the card from stored
 * preferences, wires the info and settings taps, styles the chart, and then observes two LiveData
 * values: a new history list redraws the chart, and any cpUpdated value refreshes the card. The cp
 * and weight fields are shared state: updateCriticalPowerCard loads them, and drawCPGraph divides
 * each historical value by weight, so the card must be loaded before points are drawn.
 */
package com.lordeza.pioneer.profile.criticalpower

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.utils.Utils
import com.google.gson.Gson
import com.mapbox.android.gestures.Utils.pxToDp
import com.lordeza.chart.axis.LordezaChartYAxis
import com.lordeza.chart.line.ILordezaFillFormatter
import com.lordeza.chart.line.LordezaLineChart
import com.lordeza.chart.line.LordezaLineData
import com.lordeza.chart.line.LordezaLineDataSet
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.chart.marker.LordezaHistoryCpMarker
import com.lordeza.pioneer.extensions.atLastDayTimeOfMonth
import com.lordeza.pioneer.extensions.baseSetup
import com.lordeza.pioneer.extensions.getColor
import com.lordeza.pioneer.extensions.getRelativeMonthTimeFrom
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.startActivityWithOptions
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.model.CriticalPowerHistoricalPoint
import com.lordeza.pioneer.model.TrainingBaseline
import com.lordeza.pioneer.settings.CriticalPowerConfigActivity
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.util.ZendeskUtil

import kotlin.math.roundToInt

import org.threeten.bp.LocalDateTime
import org.threeten.bp.YearMonth

class CriticalPowerFragment: Fragment() {

    private var cp = 0.0
    /**
     * Fallback weight used for watts-per-kilogram, both on the card and in the chart, until a
     * stored baseline supplies one.
     */
    private var weight = 70.0
    private var autoCP = false


    companion object {
        /**
         * The x axis runs from 0 to this value, with one unit per calendar month and the current
         * month last.
         */
        const val TOTAL_MONTHS_DISPLAYED = 12L
    }

    lateinit var criticalPowerViewModel: CriticalPowerViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_critical_power, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so the same instance and its LiveData are shared with anything
        // else in that activity.
        criticalPowerViewModel = ViewModelProvider(requireActivity()).get(CriticalPowerViewModel::class.java)

        // Runs before the observers are registered, so cp and weight are loaded before any history
        // point is divided by weight.
        updateCriticalPowerCard()

        // Posted to the view's queue so the touch-area change runs after the current setup pass
        // rather than during it.
        requireView().findViewById<ConstraintLayout>(R.id.constraintLayout)?.post {
            requireView().findViewById<ConstraintLayout>(R.id.constraintLayout)?.run {
                requireView().findViewById<ImageView>(R.id.infoImage)?.let { Util.increaseTouchArea(this, it, 40) }
            }
        }
        requireView().findViewById<ImageView>(R.id.infoImage)!!.setOnClickListener {
            ZendeskUtil.openArticle(requireActivity(), 360039261314L)
        }

        requireView().findViewById<ConstraintLayout>(R.id.criticalPowerSection)!!.setOnClickListener {
            activity?.startActivityWithOptions(
                Intent(activity, CriticalPowerConfigActivity::class.java)
            )
        }

        setupChart()

        criticalPowerViewModel.cpHistoryLiveData.observe(viewLifecycleOwner) { cpHistoryPoints ->
            drawCPGraph(cpHistoryPoints)
        }

        criticalPowerViewModel.cpUpdated.observe(viewLifecycleOwner) {
            updateCriticalPowerCard()
        }
    }

    private fun setupChart() {
        val graphView = requireView().findViewById<LordezaLineChart>(R.id.graphView)

        graphView.baseSetup(
            yAxisDependency = YAxis.AxisDependency.RIGHT,
            drawHorizontalGridLines = false,
        )

        // Zero bottom spacing keeps the axis minimum at the data instead of below it; the fill in
        // setupDataSet reaches down to that minimum.
        graphView.axisRight.spaceBottom = 0f
        graphView.axisLeft.spaceBottom = 0f

        // Twelve centred labels at granularity 1 put one month label in the middle of each
        // unit-wide cell between 0 and 12.
        graphView.xAxis.apply {
            labelCount = TOTAL_MONTHS_DISPLAYED.toInt()
            valueFormatter = PastYearMonthSingleLineFormatter()
            setCenterAxisLabels(true)
            axisMaximum = TOTAL_MONTHS_DISPLAYED.toFloat()
            axisMinimum = 0f
            granularity = 1f
        }
        graphView.setDragEnabledOnlyAfterLongTap(true)

        val marker = LordezaHistoryCpMarker(nonNullContext)
        marker.chartView = graphView
        graphView.marker = marker

        val yAxis = graphView.axisRight
        // The title is set only when the right axis is the custom subclass; otherwise the chart
        // has no axis title.
        if (yAxis is LordezaChartYAxis) {
            yAxis.axisTitle = getString(R.string.unit_power_per_kg)
        }
    }

    fun updateCriticalPowerCard() {
        // An empty stored baseline leaves cp and weight unchanged, starting at 0 and 70, so the
        // card then shows 0 and 0.00 and is hidden.
        autoCP = App.prefs.getBoolean("user_cp_auto", false)
        val baselineJson = App.prefs.getString("user_training_baseline", "") ?: ""
        if (baselineJson.isNotEmpty()){
            val baseline = Gson().fromJson(baselineJson, TrainingBaseline::class.java)
            cp = baseline.cp
            weight = baseline.weight
        }

        requireView().findViewById<TextView>(R.id.criticalPower).text = cp.roundToInt().toString()
        // For example, a cp of 250 with weight 70 shows 250 and 3.57.
        requireView().findViewById<TextView>(R.id.wattsPerKg).text = "%.2f".format(cp/weight)

        // The card content is shown only once a critical power above 1 watt is known.
        requireView().findViewById<ConstraintLayout>(R.id.constraintLayout).visibleIf(cp > 1.0)
    }

    fun drawCPGraph(cpHistoryPoints: List<CriticalPowerHistoricalPoint>) {

        // This is the x origin: the first day of the month eleven months back, so the current
        // month ends near x = 12.
        val firstDateOfFirstMonth = YearMonth.now().minusMonths(TOTAL_MONTHS_DISPLAYED - 1).atDay(1).atStartOfDay()
        // Only points whose auto flag matches the current setting are plotted, and zero values are
        // dropped.
        val isAutoCP = App.prefs.getBoolean("user_cp_auto", false)

        val cpDataList = cpHistoryPoints
            .filter { isAutoCP == it.isAutoCP && it.criticalPower != 0.0 }
            .map {
                val timestamp = DateUtil.timestampToLocalDateTime(it.timestamp)
                // Each Entry keeps the source point as its data, and its y value is watts per
                // kilogram using the weight from the card.
                val values = Entry(timestamp.getRelativeMonthTimeFrom(firstDateOfFirstMonth), (it.criticalPower/weight).toFloat(), it )
                values
            }
            .sortedBy { it.x }

        // Get the last point before the first displayed month
        val lastFromPrevious = cpDataList.lastOrNull { it.x < 0 }
        // Keeps the last point before the window plus everything after it, so the line enters from
        // the left edge at the previous level. For x values of -2.3, -0.5 and 1.2, the points -0.5
        // and 1.2 are kept.
        val firstMonthCPLevelDataList = cpDataList.filter { it.x >= (lastFromPrevious?.x ?: 0f) }

        val dataSetOfCP = LordezaLineDataSet(firstMonthCPLevelDataList, "")
        setupDataSet(dataSetOfCP)

        // Configure the data for the line chart
        val allDataSets = arrayListOf<LordezaLineDataSet>()
        allDataSets.add(dataSetOfCP)

        // With no points left after filtering, only the main data set is added, and it is empty.
        cpDataList.maxByOrNull { it.x }?.let { latestCpData ->
            val latestCpDataSet = LordezaLineDataSet(arrayListOf(latestCpData.copy()), "")
            setupDataSet(latestCpDataSet)
            latestCpDataSet.circleRadius = 4f
            latestCpDataSet.color = ColorUtil.getColor(R.color.colorLordezaOrange)
            latestCpDataSet.setCircleColor(ColorUtil.getColor(R.color.colorLordezaOrange))

            // Add an extra point at the end of the Live CP projection line
            val currentLevelEntry = latestCpData.copy().apply {
                // Extends the latest level horizontally to the end of the current month, drawn as
                // a dashed line without circles.
                x = LocalDateTime.now().atLastDayTimeOfMonth.getRelativeMonthTimeFrom(firstDateOfFirstMonth)
            }
            val latestFutureCpDataSet = LordezaLineDataSet(arrayListOf(latestCpData,currentLevelEntry), "")
            setupDataSet(latestFutureCpDataSet)
            latestFutureCpDataSet.enableDashedLine(
                Utils.convertDpToPixel(2f), Utils.convertDpToPixel(8f), 0f
            )
            latestFutureCpDataSet.setDrawCircles(false)

            // Order is important because the data set added last is drawn in front
            allDataSets.add(latestFutureCpDataSet)
            allDataSets.add(latestCpDataSet)
        }

        val data = LordezaLineData(allDataSets)

        // Chart updates run on the UI thread, and are skipped if the fragment has no activity.
        activity?.runOnUiThread {
            requireView().findViewById<LordezaLineChart>(R.id.graphView).run {
                this.data = data

                dataSetOfCP.notifyDataSetChanged()
                (requireView().findViewById<LordezaLineChart>(R.id.graphView).data as? LordezaLineData)?.notifyDataChanged()
                requireView().findViewById<LordezaLineChart>(R.id.graphView).notifyDataSetChanged()
                requireView().findViewById<LordezaLineChart>(R.id.graphView).invalidate()
            }
        }
    }

    /**
     * Gives every data set the same white line style, with value labels off and a dashed highlight
     * line. Callers override colour or radius after this call.
     */
    fun setupDataSet(dataSet: LordezaLineDataSet) {
        dataSet.apply {
            axisDependency = YAxis.AxisDependency.RIGHT
            setDrawValues(false)
            valueTextColor = Color.WHITE
            setDrawIcons(false)
            color = Color.WHITE
            setCircleColor(Color.WHITE)
            lineWidth = 2f
            circleRadius = 3f
            setDrawCircleHole(false)
            setDrawFilled(true)
            highLightColor = Color.WHITE
            highlightLineWidth = pxToDp(1f)
            setDrawHorizontalHighlightIndicator(false)
            dashPathEffectHighlight = DrawUtil.getDashPathEffect()
            // Fills under the line down to the right axis minimum, read when the fill is drawn,
            // rather than down to zero.
            fillFormatter =
                ILordezaFillFormatter { _, _ ->
                    requireView().findViewById<LordezaLineChart>(R.id.graphView).axisRight.axisMinimum
                }
            fillColor = this@CriticalPowerFragment.getColor(R.color.colorBackgroundTertiary)

        }
    }
}
