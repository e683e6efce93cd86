/*
 * Defines the three workout categories a training plan can use, tying each to a display string, a
 * service id, a colour, an icon, a short label, a creation order and the ActivityType values it
 * covers. Companion lookups map an ActivityType or a service string back to a category by scanning
 * entries in declaration order, and fall back to WORKOUT when nothing matches. The creation order
 * sets the sequence of the selectable tab cards.
 */
package com.lordeza.pioneer.model

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.items.MaterialCardSimpleTextItem
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

/** Enum object listing the different workout types able to be chosen for building a workout within a training plan */
enum class TrainingPlanWorkoutType(
    val stringRes: Int,
    val serviceId: String,
    @ColorRes val colorRes: Int,
    val activityTypes: Set<ActivityType>?,
    val createStructureOrder: Int,
    @DrawableRes val summaryIcon: Int,
    @StringRes val shortStringRes: Int
) {
    /**
     * EASY covers seven activity types, so any of them, such as HIKE or WARMUP, resolves to EASY.
     * Its order of 1 places it second.
     */
    EASY(
        stringRes = R.string.run_effort_easy,
        serviceId = ActivityType.EASY.value,
        colorRes = R.color.colorGray,
        activityTypes = setOf(
            ActivityType.COOLDOWN,
            ActivityType.EASY,
            ActivityType.HIKE,
            ActivityType.RECOVERY,
            ActivityType.RUNWALK,
            ActivityType.WALK,
            ActivityType.WARMUP
        ),
        createStructureOrder = 1,
        summaryIcon = R.drawable.icon_easy_workout,
        shortStringRes = R.string.workout_type_short_string_easy
    ),
    /**
     * Order 0 puts LONG first, so getPlanTemplateCreatorOrder gives LONG, EASY, WORKOUT.
     */
    LONG(
        stringRes = R.string.run_type_long_run,
        serviceId = ActivityType.LONG.value,
        colorRes = R.color.colorTeal,
        activityTypes = setOf(ActivityType.LONG),
        createStructureOrder = 0,
        summaryIcon = R.drawable.icon_long_workout,
        shortStringRes = R.string.workout_type_short_string_long
    ),
    /**
     * activityTypes is null here, so the ActivityType lookup never matches WORKOUT directly. It
     * only reaches WORKOUT through the fallback.
     */
    WORKOUT(
        stringRes = R.string.title_workout,
        serviceId = "workout",
        colorRes = R.color.colorBlueDark,
        activityTypes = null,
        createStructureOrder = 2,
        summaryIcon = R.drawable.icon_workout_workout,
        shortStringRes = R.string.workout_type_short_string_workout
    );

    /**
     * Resolved through ColorUtil on every read rather than stored.
     */
    val colorInt : Int
        get() = ColorUtil.getColor(colorRes)

    fun getDisplayText(context : Context) : CharSequence {
        return context.getString(stringRes)
    }

    fun getSummaryIconDrawable() : Drawable? {
        return DrawUtil.getDrawable(summaryIcon)
    }

    companion object {
        fun getTrainingPlanWorkoutTypeFrom(activityType: ActivityType?) : TrainingPlanWorkoutType {
            entries.forEach {
                // The == true check treats a null set as no match. A null activityType matches
                // nothing, since none of the sets contain null.
                if (it.activityTypes?.contains(activityType) == true) {
                    return it
                }
            }
            // ActivityType.WORKOUT and any unrecognised ActivityTypes fall through to WORKOUT
            return WORKOUT
        }

        fun getTrainingPlanWorkoutTypeByValue(value : String?) : TrainingPlanWorkoutType {
            entries.forEach {
                // Exact, case-sensitive comparison; a null value matches no entry because every
                // serviceId is non-null.
                if (it.serviceId == value) {
                    return it
                }
            }
            // Any unrecognised values fall through to WORKOUT
            return WORKOUT
        }

        fun getPlanTemplateCreatorOrder() : List<TrainingPlanWorkoutType> {
            // Returns a new sorted list and leaves entries in declaration order.
            return entries.sortedBy { it.createStructureOrder }
        }


        /**
         * Builds one card per type in creation order. The card equal to seletedTab gets black text
         * on white, and the others get tertiary text on transparent.
         */
        fun getWorkoutTypeTabRecyclerButtons(
            context : Context,
            seletedTab : TrainingPlanWorkoutType,
            onItemSelected : (type : TrainingPlanWorkoutType) -> Unit
        ) : List<DefaultAdapterItem> {
            return getPlanTemplateCreatorOrder().map { type ->
                val isSelected = seletedTab == type
                MaterialCardSimpleTextItem(
                    text = type.getDisplayText(context),
                    isSelected = isSelected,
                    textColorRes = if(isSelected) R.color.solid_black else R.color.colorTextTertiary,
                    verticalPadding = DrawUtil.getMarginNormal() + DrawUtil.getMarginQuarter(),
                    cardPadding = DrawUtil.getMarginEigth(),
                    overridenBackgroundColor = ColorUtil.getColor(if(isSelected) R.color.colorWhite else R.color.colorTransparent)
                ) {
                    // Each card's callback passes the type it was built for, so a tap reports that
                    // card's own type.
                    onItemSelected(type)
                }
            }
        }
    }
}
