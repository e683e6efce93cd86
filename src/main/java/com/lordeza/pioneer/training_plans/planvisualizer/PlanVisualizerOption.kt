/*
 * Options for the plan visualizer. Each has a sort order, an optional title string resource and a
 * colour that defaults to white, and DELETE uses red. getDisplayName turns an option into its
 * label through the given context.
 */
package com.lordeza.pioneer.training_plans.planvisualizer

import android.content.Context

import androidx.annotation.ColorRes
import androidx.annotation.StringRes

import com.lordeza.pioneer.R

enum class PlanVisualizerOption(val sortOrder: Int, @StringRes val titleStringRes: Int?, @ColorRes val colorRes: Int = R.color.colorWhite) {
    START(0, R.string.title_start_plan),
    EDIT(1, R.string.title_edit_plan),
    MOVE_TO(2, R.string.action_move_to),
    COPY_ID(3, null),
    DELETE(4, R.string.action_delete, R.color.colorRed);

    fun getDisplayName(context: Context?): String {
        return when (this) {
            COPY_ID -> {
                "Copy ID"
            }
            else -> {
                // COPY_ID has no resource and uses fixed text. Any other option returns an empty
                // string when its resource or the context is null.
                if (titleStringRes != null) context?.getString(
                    titleStringRes
                ) ?: "" else ""
            }
        }
    }
}
