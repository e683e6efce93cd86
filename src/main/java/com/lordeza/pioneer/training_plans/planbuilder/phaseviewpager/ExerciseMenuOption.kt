/*
 * Exercise menu entries with a title, text colour and optional trailing icon resources, resolving
 * the title text and a tinted icon when asked.
 */
package com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager

import android.content.Context
import android.graphics.drawable.Drawable
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

/**
 * Menu options for an exercise
 */
enum class ExerciseMenuOption(
    val titleStringRes: Int,
    val textColorRes: Int = R.color.colorText,
    val endDrawableRes: Int? = null
) {
    EDIT(
        titleStringRes = R.string.action_edit
    ),
    REPEAT(
        titleStringRes = R.string.label_repeat
    ),
    MOVE_TO(
        titleStringRes = R.string.action_move_to
    ),
    DELETE(
        titleStringRes = R.string.action_delete,
        textColorRes = R.color.colorRed,
        endDrawableRes = R.drawable.ic_trash_can
    );

    fun getDisplayTitle(context: Context): String {
        return context.getString(titleStringRes)
    }

    /**
     * This is worked out again on each read. Only DELETE sets endDrawableRes, so it yields the
     * trash-can icon tinted with its red text colour, and every other option yields null. A null
     * from DrawUtil also gives null.
     */
    val endDrawable: Drawable?
        get() {
            val drawableRes = endDrawableRes
            return if (drawableRes != null) {
                DrawUtil.getDrawable(drawableRes = drawableRes)
                    ?.also {
                        it.setTint(ColorUtil.getColor(textColorRes))
                    }
            } else {
                null
            }
        }
}
