/*
 * Lists the kinds of workout that can be offered as a new item. Each kind carries a sort position,
 * a title resource, an optional end icon and an optional service tag, and turns these into a
 * display label and a drawable.
 */
package com.lordeza.pioneer.model.workout

import android.content.Context
import android.graphics.drawable.Drawable
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.DrawUtil

// Types of workouts that can be added as a new item
enum class WorkoutEnvironmentType(
    val sortOrder: Int,
    val itemToAddStringRes: Int,
    val endIconRes: Int? = null,
    val serviceTag: String? = null
) {
    NORMAL_WORKOUT(0, R.string.title_workout, endIconRes = R.drawable.ic_icon_outdoor_run),
    TREADMILL_WORKOUT(0, R.string.treadmill_workout_title, endIconRes = R.drawable.ic_icon_indoor_run, serviceTag = "treadmill");

    fun getDisplayString(context: Context): String {
        // The label needs two string lookups: the kind's own title is placed inside the
        // title_new_item format.
        return context.getString(R.string.title_new_item, context.getString(itemToAddStringRes))
    }

    fun getDrawable(): Drawable? {
        // Returns null when no icon resource is set; otherwise the lookup is handed to DrawUtil.
        return endIconRes?.let { DrawUtil.getDrawable(it) }
    }
}
