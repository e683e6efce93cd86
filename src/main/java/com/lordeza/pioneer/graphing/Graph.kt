package com.lordeza.pioneer.graphing

import android.graphics.Paint
import androidx.annotation.ColorRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.DrawUtil
import kotlin.ranges.ClosedFloatingPointRange

// General-use object for specifying the data type and graphical attributes of a graph.
// Note that graph orientation is determined by the Graph class that uses this config object.
data class Graph(
    var configs: List<Config> = listOf()
) {
    data class Config(
        val dataSetConfig: DataSetConfig,
        val dataSets: List<DataSet>,
        val horizontalAxisConfig: AxisConfig? = null,
        val verticalAxisConfig: AxisConfig? = null
    )

    /**
     * Implemented here by LineConfig and BarConfig.
     */
    interface DataSetConfig

    data class LineConfig(
        val linePaint: Paint,
        val dotPaint: Paint? = null,
        val fillPaint: Paint? = null
    ) : DataSetConfig

    data class BarConfig(
        val barPaint: Paint = DrawUtil.defaultBarPaint,
        val percentWidth: Float,
        val cornerRadiusDP: Float
    ) : DataSetConfig

    /**
     * enabled is the only mutable field, so a data set can be toggled without being rebuilt.
     */
    data class DataSet(
        var enabled: Boolean = true,
        @ColorRes val colorID: Int = R.color.colorText,
        val dataPoints: List<DataPoint>,
        val customValueRange : ClosedFloatingPointRange<Float>? = null,
        val customPositionRange : ClosedFloatingPointRange<Float>? = null
    ) {
        /**
         * Returns a ClosedRange with min and max values that are the displayed value range for this data set.
         * Overriding values are used if supplied, otherwise values are calculated from the data set.
         */
        fun getValueRange(labelValues: List<Float> = listOf()): ClosedFloatingPointRange<Float>? {
            // Precedence is customValueRange, then labelValues, then the data point values. Each
            // later source is consulted only while the range is still null.
            var rangeToUse = customValueRange

            // User-defined labels will override the data point range
            if (rangeToUse == null && labelValues.isNotEmpty()) {
                rangeToUse = DrawUtil.getRangeFromValues(labelValues)
            }

            if (rangeToUse == null) {
                // Null point values are passed through as nulls rather than dropped here. The
                // result can still be null.
                rangeToUse = DrawUtil.getRangeFromValues(dataPoints.map { it.value?.toFloat() })
            }

            return rangeToUse
        }

        /**
         * Returns a ClosedRange with min and max values that are the displayed positions for this data set.
         * Overriding values are used if supplied, otherwise values are calculated from the list indices of the data points.
         */
        fun getPositionRange(): ClosedFloatingPointRange<Float>? {
            var rangeToUse = customPositionRange
            if (rangeToUse == null) {
                // Positions come from list indices, not DataPoint.position. Five points pass the
                // values 0, 1, 2, 3 and 4.
                rangeToUse = DrawUtil.getRangeFromValues(dataPoints.mapIndexed { index, _ -> index.toFloat() })
            }
            return rangeToUse
        }
    }

    // position is use primarily as the x-value for scatter graphs.
    // it is ignored for line graphs, which just put the points at evenly spaced intervals.
    data class DataPoint(val value: Double?, val position: Double, val dotPaint: Paint? = null)

    data class AxisConfig(
        val type: Type,
        val title: String? = null,
        val position: Position = Position.Primary,
        val labelFormatter: ((Float) -> String)? = null,
        val titlePaint: Paint = DrawUtil.axisTitlePaint,
        val labelPaint: Paint = DrawUtil.axisLabelPaint,
        val drawGuides: Boolean = false,
        val customLabelValues: List<Float>? = null,
        val desiredLabelCount: Int = 6
    ) {
        fun getLabelConfig(dataSet: DataSet): DrawUtil.AxisLabelConfig {
            // No label values are passed here, so customLabelValues do not shape this range. They
            // reach DrawUtil separately, together with desiredLabelCount.
            val range = dataSet.getValueRange()
            return DrawUtil.getAxisLabelConfig(range, customLabelValues, desiredLabelCount)
        }

        enum class Type {
            Horizontal,
            Vertical
        }

        enum class Position {
            Primary, // left / top
            Secondary // right / bottom
        }
    }
}
