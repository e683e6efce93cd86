/*
 * A training plan is both a Room table row and a Gson-mapped network object, and it carries
 * phases, workout infos, supplemental infos, a level and a critical power range. The level selects
 * a color resource and the wording of several critical power range texts. The plan's length comes
 * from its last day, which is taken from phases first, then workout infos, then network workout
 * IRs. The library list item adds up workout stress for each seven-day week and turns the totals
 * into bar chart entries.
 */
package com.lordeza.pioneer.model.trainingplan

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import android.content.Context
import android.text.SpannableString
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.toTrainingPlanDataSet
import com.lordeza.pioneer.formatters.StressMetric
import com.lordeza.pioneer.network.model.WorkoutInfoIrs
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.training_plans.library.TrainingPlanLibraryRecyclerItem
import com.lordeza.pioneer.util.DrawUtil
import java.text.NumberFormat
import kotlin.math.ceil

@Entity(tableName = "TrainingPlan")
data class TrainingPlan (
    @PrimaryKey
    var id: Long,
    var name: String,
    var description: String,
    @SerializedName("week_length")
    var weekLength: Int = 7,
    var tags: List<String>? = null,
    @SerializedName("goal_type")
    var goalType: RaceChoice? = null,
    var userTrainingPlanId: Long? = null,
    @SerializedName("library")
    var libraryId: String? = null,
    @SerializedName("public")
    var isPublic: Boolean = false,
    @SerializedName("adjustment_type")
    var adjustmentType: String? = null,
    var phases: List<PlanPhase>? = null,
    @SerializedName("workout_infos")
    var workoutInfos: List<TrainingPlanWorkoutInfo>? = null,
    @SerializedName("supplemental_infos")
    var supplementalInfos: List<SupplementalInfo>? = null,
    @Ignore
    @SerializedName("workout_info_irs")
    var networkWorkoutInfoIrs: List<WorkoutInfoIrs>? = null,
    @Ignore
    var secondsPerWeek: Int? = null,
    @Ignore
    var daysPerWeek: Int? = null,
    var level: Int? = null,
    @SerializedName("critical_power_max")
    var criticalPowerMax: Double? = null,
    @SerializedName("critical_power_min")
    var criticalPowerMin: Double? = null
) {

    companion object {
        const val ADJUSTMENT_TYPE_PALLADINO = "palladino"
        const val MIN_LEVEL = 1
        const val MAX_LEVEL = 4
        const val MAX_WEEKS = 24
    }

    /**
     * Builds an empty plan with id -1 and a weekLength of 1, not the primary constructor's default
     * of 7. Every other optional field is null or false.
     */
    constructor() : this(
        -1, "", "", 1, null, null, null, null, false, null, null, null, null, null, null, null, null, null, null
    )

    fun getTrainingPlanLevelColorRes(): Int {
        // Levels 1 to 4 each map to their own color. A null level or any other value gets the
        // fitness color.
        return when (level) {
            1 -> R.color.colorTrainingPlanLevel1
            2 -> R.color.colorTrainingPlanLevel2
            3 -> R.color.colorTrainingPlanLevel3
            4 -> R.color.colorTrainingPlanLevel4
            else -> R.color.colorTrainingPlanLevelFitness
        }
    }

    /**
     * Builds a bulleted, localized sentence in which the critical power figure is bold. Example:
     * level 2 with min 2.5 and max 3.0 gives "2.5-3" in bold followed by the unit, because the
     * formatter drops trailing zero fractions. A null bound formats as an empty string.
     */
    fun getRecommendedCpRangeText(nonNullContext: Context): CharSequence {
        val numberFormatter = NumberFormat.getInstance().apply {
            maximumFractionDigits = 2
            minimumFractionDigits = 0
        }
        val formattedCpMax = criticalPowerMax?.let { numberFormatter.format(it) } ?: ""
        val formattedCpMin = criticalPowerMin?.let { numberFormatter.format(it) } ?: ""

        val boldString: String
        // A null level becomes 0, so it takes the range branch. Only exactly 4 takes the "or more"
        // branch, so a level above 4 also shows a range.
        val string = when (level ?: 0) {
            MIN_LEVEL -> {
                boldString = formattedCpMax
                "$formattedCpMax ${nonNullContext.getString(R.string.unit_power_per_kg)} ${nonNullContext.getString(R.string.or_less)}"
            }
            MAX_LEVEL -> {
                boldString = formattedCpMin
                "$formattedCpMin ${nonNullContext.getString(R.string.unit_power_per_kg)} ${nonNullContext.getString(R.string.or_more)}"
            }
            else -> {
                boldString = "$formattedCpMin-$formattedCpMax"
                "$boldString ${nonNullContext.getString(R.string.unit_power_per_kg)}"
            }
        }
        return DrawUtil.boldify(SpannableString("\u25CF ${nonNullContext.getString(R.string.recommended_cp_range_of, string)}"), boldString)
    }

    /**
     * Level 1 and levels of 4 or above use the level_cp_ string, and every other level uses
     * level_cp_of. Both receive the level number and the text from getCpRangeText. A null level is
     * passed as 0.
     */
    fun getCpRangeInRanges(context: Context): String {
        val level = level ?: 0
        return context.getString(
            if (level == MIN_LEVEL || level >= MAX_LEVEL) R.string.level_cp_ else R.string.level_cp_of,
            level,
            getCpRangeText(context)
        )
    }

    /**
     * A null level gives an empty string. Level 1 gives "< max", levels of 4 or above give ">
     * min", and other levels give "min - max", each followed by the unit. Example: level 3 with
     * min 3.2 and max 3.756 gives "3.2 - 3.76".
     */
    fun getCpRangeText(context: Context): String = level?.let { thisLevel ->
        val numberFormatter = NumberFormat.getInstance().apply {
            maximumFractionDigits = 2
            minimumFractionDigits = 0
        }
        val formattedCpMax = criticalPowerMax?.let { numberFormatter.format(it) } ?: ""
        val formattedCpMin = criticalPowerMin?.let { numberFormatter.format(it) } ?: ""
        val descriptor = if (thisLevel == MIN_LEVEL) {
            "< $formattedCpMax"
        } else {
            if (thisLevel >= MAX_LEVEL) {
                "> $formattedCpMin"
            } else {
                "$formattedCpMin - $formattedCpMax"
            }
        }
        "$descriptor ${context.getString(R.string.unit_power_per_kg)}"
    } ?: ""

    /**
     * Days count from 0, so a last day of 13 gives ceil(14/7) = 2 weeks and a last day of 14 gives
     * 3. A plan with no days still gives 1 week.
     */
    fun getWeeksLength(): Int = (ceil((lastDayOfPlan() + 1) / 7.0)).toInt()
    val weeksLength: Int
        /**
         * The JvmName keeps this getter's JVM name from clashing with the getWeeksLength()
         * function.
         */
        @JvmName("weeksLengthRef") get() = getWeeksLength()

    fun lastDayOfPlan(): Int {
        // The first source that yields a value wins. maxOfOrNull returns null for an empty list,
        // so an empty phases list falls through to workoutInfos the same way a null one does.
        return phases?.maxOfOrNull { it.endDay } ?:
        workoutInfos?.maxOfOrNull { it.day } ?:
        networkWorkoutInfoIrs?.maxOfOrNull { it.info.day } ?:
        0
    }

    fun toTrainingPlanWeeklyRecyclerItem(
        context: Context,
        onTrainingPlanSelected: (() -> Unit)? = null,
        onLongPressTrainingPlan: (() -> Unit)? = null
    ): TrainingPlanLibraryRecyclerItem {
        // Only workoutInfos add to the stress. Phases and network IRs only affect the number of
        // weeks.
        val groupedDays =
            workoutInfos?.groupBy { it.day }
        var totalStress = 0.0
        val barEntryList = ArrayList<BarEntry>()
        // j steps 0, 7, 14 and so on, and each week sums days j to j+6, with a null stress counted
        // as 0. Example: over two weeks, day 3 at 50 and day 9 at 40 plus 20 give the bars (1, 50)
        // and (2, 60) and a total of 110.
        for (j in 0 until getWeeksLength() * 7 step 7) {
            var stressForWeek = 0.0
            for (k in j until j + 7) {
                groupedDays?.get(k)?.let {
                    stressForWeek += it.sumOf { info ->  info.stress ?: 0.0 }
                }
            }
            totalStress += stressForWeek
            // Bar x positions start at 1, not 0.
            barEntryList.add(BarEntry(barEntryList.size + 1f, stressForWeek.toFloat()))
        }
        return TrainingPlanLibraryRecyclerItem(
            trainingPlan = this,
            trainingPlanWeeksBarData = BarData(barEntryList.toTrainingPlanDataSet(R.color.colorLordezaOrange)),
            totalStressText = StressMetric(totalStress).getFormattedStringWithUnit(context),
            onTrainingPlanSelected = onTrainingPlanSelected,
            onLongPressTrainingPlan = onLongPressTrainingPlan
        )
    }
}
