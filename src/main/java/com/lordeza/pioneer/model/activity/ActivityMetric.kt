package com.lordeza.pioneer.model.activity

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.enums.TemperatureUnitType
import com.lordeza.pioneer.formatters.AirPowerMetric
import com.lordeza.pioneer.formatters.AirPowerPercentMetric
import com.lordeza.pioneer.formatters.CadenceMetric
import com.lordeza.pioneer.formatters.DefaultMetric
import com.lordeza.pioneer.formatters.DistanceMetric
import com.lordeza.pioneer.formatters.DurationMetric
import com.lordeza.pioneer.formatters.ElevationMetric
import com.lordeza.pioneer.formatters.FormPowerRatioMetric
import com.lordeza.pioneer.formatters.GradeMetric
import com.lordeza.pioneer.formatters.GroundTimeMetric
import com.lordeza.pioneer.formatters.HeartRateMetric
import com.lordeza.pioneer.formatters.HumidityMetric
import com.lordeza.pioneer.formatters.ImpactLoadingRateMetric
import com.lordeza.pioneer.formatters.LegSpringMetric
import com.lordeza.pioneer.formatters.LowerBodyStressMetric
import com.lordeza.pioneer.formatters.MetricValue
import com.lordeza.pioneer.formatters.PaceMetric
import com.lordeza.pioneer.formatters.PowerMetric
import com.lordeza.pioneer.formatters.PowerPercentMetric
import com.lordeza.pioneer.formatters.StressMetric
import com.lordeza.pioneer.formatters.StrideLengthMetric
import com.lordeza.pioneer.formatters.TemperatureMetric
import com.lordeza.pioneer.formatters.VerticalOscillationMetric
import com.lordeza.pioneer.run.speech.SpeechType
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MeasurementUnit

/**
 * One measured quantity of a run: its series in ActivityDetail, its line in the post-run chart and
 * its row in the averages. sortOrder is the default place in the averages (-1: not shown there);
 * analyticId is the value reported to analytics.
 */
enum class ActivityMetric(
    val analyticId: String,
    val sortOrder: Int,
    @ColorRes val colorRes: Int?,
    @DrawableRes val iconRes: Int?,
    val minDefault: Float? = null,
    val maxDefault: Float? = null,
    @StringRes private val titleRes: Int? = null,
    @StringRes private val acronymRes: Int? = null,
) {
    POWER("power", 0, R.color.colorLordezaOrange, R.drawable.ic_metric_power, 0f, 400f),
    PACE("pace", 1, R.color.colorBlue, R.drawable.ic_metric_pace),
    CADENCE("cadence", 2, R.color.colorGreen, null, 0f, 200f),
    GROUND_CONTACT_TIME("ground_contact_time", 3, R.color.colorYellow, null, 0f, 400f, acronymRes = R.string.title_gct_short),
    VERTICAL_OSCILLATION("vertical_oscillation", 4, R.color.colorPink, null, 0f, 15f, acronymRes = R.string.title_vo_short),
    LEG_SPRING_STIFFNESS("leg_spring_stiffness", 5, R.color.colorPurpleLight, null, 0f, 20f, acronymRes = R.string.title_lss_short),
    FORM_POWER("form_power", 6, R.color.colorYellowMustard, R.drawable.ic_power_small, 0f, 150f, titleRes = R.string.title_form_power),
    FORM_POWER_RATIO("form_power_ratio", 7, R.color.colorYellowMustard, R.drawable.ic_power_small, 0f, 1f),
    AIR_POWER("air_power", 8, R.color.colorOrangeLight, R.drawable.ic_power_small, 0f, 50f),
    HEART_RATE("heart_rate", 9, R.color.colorRed, null, 0f, 200f),
    STRIDE_LENGTH("stride_length", 10, R.color.colorTealDark, null, 0f, 2f),
    IMPACT_LOADING_RATE("impact_loading_rate", 11, R.color.colorImpactLoadingRate, R.drawable.ic_impact_loading_rate_slide, 0f, 100f, acronymRes = R.string.title_ilr_short),
    ELEVATION("elevation", 12, R.color.colorGray, R.drawable.ic_metric_elevation),
    GRADE("grade", 13, R.color.colorSand, R.drawable.ic_metric_grade_small, -0.1f, 0.1f),
    SPEED("speed", 14, R.color.colorBlueLight, R.drawable.ic_speed, 0f, 6f, titleRes = R.string.title_speed),
    TEMPERATURE("temperature", 15, R.color.colorYellow, R.drawable.ic_temperature),
    HUMIDITY("humidity", 16, R.color.colorBlueDark, R.drawable.ic_humidity, 0f, 100f),
    VERTICAL_RATIO("vertical_ratio", 17, R.color.colorTeal, R.drawable.ic_vertical_ratio, 0f, 15f, titleRes = R.string.title_vertical_ratio),
    GROUND_CONTACT_TIME_BALANCE("ground_contact_time_balance", 18, R.color.colorYellow, null, 40f, 60f, titleRes = R.string.title_gct_balance),
    IMPACT_LOADING_RATE_BALANCE("impact_loading_rate_balance", 19, R.color.colorImpactLoadingRate, R.drawable.ic_impact_loading_rate_slide, 40f, 60f, titleRes = R.string.title_ilr_balance),
    LSS_BALANCE("lss_balance", 20, R.color.colorPurpleLight, null, 40f, 60f, titleRes = R.string.title_lss_balance),
    VERTICAL_OSCILLATION_BALANCE("vertical_oscillation_balance", 21, R.color.colorPink, null, 40f, 60f, titleRes = R.string.title_vo_balance),
    PERCENT_CRITICAL_POWER("percent_critical_power", -1, R.color.colorLordezaOrange, R.drawable.ic_metric_power, 0f, 1.5f),
    AIR_POWER_PERCENT("air_power_percent", -1, R.color.colorOrangeLight, R.drawable.ic_power_small, 0f, 0.1f),
    DEVICE_SPEED("device_speed", -1, R.color.colorBlueLight, R.drawable.ic_speed, 0f, 6f, titleRes = R.string.title_speed),
    FILTERED_ELEVATION("filtered_elevation", -1, R.color.colorGray, R.drawable.ic_metric_elevation),
    DURATION("duration", -1, R.color.colorPurple, R.drawable.ic_metric_duration),
    DISTANCE("distance", -1, R.color.colorTeal, R.drawable.ic_metric_distance),
    STRESS("stress", -1, R.color.colorRed, R.drawable.ic_metric_stress),
    LOWER_BODY_STRESS("lower_body_stress", -1, R.color.colorPurple, R.drawable.ic_metric_lower_body_stress),
    INTENSITY_ZONES("intensity_zones", -1, R.color.colorIntensity, null, titleRes = R.string.title_intensity_zones);

    /**
     * Text shown under a metric's chart; no metric carries one yet.
     */
    @StringRes
    val aboutMessageStringRes: Int? = null

    val isPowerMetric: Boolean
        get() = this == POWER || this == FORM_POWER || this == AIR_POWER

    /**
     * Balance metrics hold the left side's share in percent; the right side is 100 minus it.
     */
    val isLeftRightPercentage: Boolean
        get() = leftRawMetric != null

    /**
     * The metric whose left and right values a balance metric compares.
     */
    val leftRawMetric: ActivityMetric?
        get() = when (this) {
            GROUND_CONTACT_TIME_BALANCE -> GROUND_CONTACT_TIME
            IMPACT_LOADING_RATE_BALANCE -> IMPACT_LOADING_RATE
            LSS_BALANCE -> LEG_SPRING_STIFFNESS
            VERTICAL_OSCILLATION_BALANCE -> VERTICAL_OSCILLATION
            else -> null
        }

    /**
     * Values the pod sends when it has no reading; they are left out of minimums, maximums and
     * averages.
     */
    val uncountableNumberForMinMaxOrAverages: Set<Double>?
        get() = if (isLeftRightPercentage || this == VERTICAL_RATIO || this == IMPACT_LOADING_RATE) setOf(0.0) else null

    val color: Int?
        @JvmName("colorInt") get() = getColor()

    fun getColor(): Int? = colorRes?.let { ColorUtil.getColor(it) }

    fun getDisplayName(context: Context): String? =
        titleRes?.let { context.getString(it) }
            ?: metricValue(null, MeasurementUnit.globalVarUnit).getTitleString(context).takeIf { it.isNotEmpty() }

    fun shortAcronym(context: Context): String =
        acronymRes?.let { context.getString(it) } ?: getDisplayName(context).orEmpty()

    fun metricValue(value: Double? = null, measurementUnit: MeasurementUnit): MetricValue = when (this) {
        POWER -> PowerMetric(value, null, false)
        PERCENT_CRITICAL_POWER -> PowerPercentMetric(value)
        FORM_POWER -> PowerMetric(value, null, false)
        FORM_POWER_RATIO -> FormPowerRatioMetric(value)
        AIR_POWER -> AirPowerMetric(value)
        AIR_POWER_PERCENT -> AirPowerPercentMetric(value)
        PACE -> PaceMetric(value, measurementUnit)
        SPEED, DEVICE_SPEED -> DefaultMetric(value, unitRes = R.string.unit_only_meter_per_second)
        DISTANCE -> DistanceMetric(value, measurementUnit)
        DURATION -> DurationMetric(value)
        STRESS -> StressMetric(value)
        ELEVATION, FILTERED_ELEVATION -> ElevationMetric(value, ElevationMetric.Kind.AVG, measurementUnit)
        GRADE -> GradeMetric(value)
        CADENCE -> CadenceMetric(value)
        GROUND_CONTACT_TIME -> GroundTimeMetric(value)
        VERTICAL_OSCILLATION -> VerticalOscillationMetric(value)
        LEG_SPRING_STIFFNESS -> LegSpringMetric(value)
        STRIDE_LENGTH -> StrideLengthMetric(value, measurementUnit)
        HEART_RATE -> HeartRateMetric(value)
        IMPACT_LOADING_RATE -> ImpactLoadingRateMetric(value)
        TEMPERATURE -> TemperatureMetric(value, TemperatureUnitType.getUserPreferredTemperatureUnit())
        HUMIDITY -> HumidityMetric(value)
        LOWER_BODY_STRESS -> LowerBodyStressMetric(value)
        VERTICAL_RATIO, GROUND_CONTACT_TIME_BALANCE, IMPACT_LOADING_RATE_BALANCE, LSS_BALANCE,
        VERTICAL_OSCILLATION_BALANCE -> DefaultMetric(value, 1)
        INTENSITY_ZONES -> DefaultMetric(value)
    }

    /**
     * The average of a segment with its unit; a balance shows both sides, e.g. "49.5/50.5 %".
     */
    fun getFormattedAverageAttributedText(metricStats: MetricStats?, units: MeasurementUnit, context: Context): CharSequence {
        val average = metricStats?.averageval
        return if (isLeftRightPercentage) {
            if (average == null || average == 0.0) {
                "-/- %"
            } else {
                "${metricValue(average, units).getFormattedString()}/${metricValue(100.0 - average, units).getFormattedString()} %"
            }
        } else {
            metricValue(average, units).getFormattedAttributedStringWithUnit(context)
        }
    }

    /**
     * "min - max unit" of a segment, null without statistics.
     */
    fun getMinMaxFormattedStringForMetricStats(metricStats: MetricStats?, units: MeasurementUnit, context: Context): String? {
        return metricStats?.let {
            "${metricValue(it.minval, units).getFormattedString()} - ${metricValue(it.maxval, units).getFormattedStringWithUnit(context)}"
        }
    }

    companion object {
        /**
         * Metrics only a pair of pods (left and right foot) measures.
         */
        val duoMetrics: Set<ActivityMetric> = setOf(
            VERTICAL_RATIO,
            GROUND_CONTACT_TIME_BALANCE,
            IMPACT_LOADING_RATE_BALANCE,
            LSS_BALANCE,
            VERTICAL_OSCILLATION_BALANCE
        )

        /**
         * Metrics the live run screen shows, with the way audio cues speak them (null: not spoken).
         */
        val liveRunMetrics: Map<ActivityMetric, SpeechType?> = linkedMapOf(
            POWER to SpeechType.AVERAGE,
            PACE to SpeechType.AVERAGE,
            DISTANCE to SpeechType.TOTAL,
            DURATION to SpeechType.TOTAL,
            CADENCE to SpeechType.AVERAGE,
            ELEVATION to SpeechType.AVERAGE,
            GROUND_CONTACT_TIME to null,
            VERTICAL_OSCILLATION to null,
            HEART_RATE to null
        )

        val activityTrendKeys: List<ActivityMetric> = listOf(
            POWER,
            PACE,
            DISTANCE,
            DURATION,
            STRESS,
            LOWER_BODY_STRESS,
            GROUND_CONTACT_TIME,
            VERTICAL_OSCILLATION,
            LEG_SPRING_STIFFNESS,
            HEART_RATE
        )

        val trainingPlanChartMetrics: List<ActivityMetric>
            @JvmName("trainingPlanChartMetricsList") get() = getTrainingPlanChartMetrics()

        fun getTrainingPlanChartMetrics(): List<ActivityMetric> = listOf(STRESS, DURATION, DISTANCE, INTENSITY_ZONES)

        fun defaultAnalysisMetrics(): Set<ActivityMetric> = setOf(POWER, ELEVATION)

        /**
         * The post-run averages, the duo metrics among them only when given.
         */
        fun displayMetrics(duoMetricsToShow: Set<ActivityMetric>): List<ActivityMetric> {
            return entries.filter { it.sortOrder >= 0 && (it !in duoMetrics || it in duoMetricsToShow) }
                .sortedWith(ActivityMetricDisplayMetricsComparator<ActivityMetric>())
        }

        /**
         * The lines the post-run chart can draw, in chart order.
         */
        fun postRunMetricsSorted(duoMetricsToShow: Set<ActivityMetric>): List<ActivityMetric> {
            val notDrawn = setOf(DURATION, DISTANCE, STRESS, LOWER_BODY_STRESS, INTENSITY_ZONES, FILTERED_ELEVATION, DEVICE_SPEED, AIR_POWER_PERCENT)
            return entries.filter { it !in notDrawn && (it !in duoMetrics || it in duoMetricsToShow) }
                .sortedWith(ActivityMetricPostRunMetricsComparator<ActivityMetric>())
        }

        /**
         * The averages the user chose to see, in the order chosen (all of them until a choice is
         * stored).
         */
        fun getSelectedDisplayMetricsSortedBySortOrder(duoMetricsToShow: Set<ActivityMetric>): List<ActivityMetric> {
            val metrics = displayMetrics(duoMetricsToShow)
            val chosen = metrics.map { GlobalVar.getDisplayMetricSortOrder(it) to it }
            if (chosen.all { it.first == -1 }) return metrics
            return chosen.filter { it.first >= 0 }
                .sortedWith(ActivityMetricSelectedDisplayMetricsComparator<Pair<Int, ActivityMetric>>())
                .map { it.second }
        }

        fun getMetricByDisplayName(displayName: String, context: Context): ActivityMetric? =
            entries.firstOrNull { it.getDisplayName(context) == displayName }
    }
}
