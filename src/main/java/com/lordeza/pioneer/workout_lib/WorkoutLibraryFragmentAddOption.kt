/*
 * Describes the entries of the library's add menu: a sort rank, a label resource, a colour that
 * defaults to white, and an optional end icon. Only the two workout entries set an icon, so
 * getDrawable returns null for the collection entry.
 */
package com.lordeza.pioneer.workout_lib

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.DrawUtil

/**
 * An enum to keep track of the add options on the library page
 */
enum class WorkoutLibraryFragmentAddOption(val sortOrder: Int,
                                           @StringRes val itemToAddStringRes: Int,
                                           @ColorRes val colorRes: Int = R.color.colorWhite,
                                           @DrawableRes val endIconRes: Int? = null
) {
    /**
     * Both workout entries share rank 0, and the collection entry has rank 1.
     */
    NEW_WORKOUT(0, R.string.title_workout, endIconRes = R.drawable.ic_icon_outdoor_run),
    NEW_WORKOUT_TREADMILL(0, R.string.treadmill_workout_title, endIconRes = R.drawable.ic_icon_indoor_run),
    NEW_COLLECTION(1, R.string.title_collection);

    fun getDisplayString(context: Context): String {
        // The item's own label is passed as the single argument to the title_new_item format
        // string.
        return context.getString(R.string.title_new_item, context.getString(itemToAddStringRes))
    }

    fun getDrawable(): Drawable? =
        endIconRes?.let {
            DrawUtil.getDrawable(it)
        }
}
