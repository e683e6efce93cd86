package com.lordeza.pioneer.model.workout

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.DrawUtil

/**
 * Where a scheduled workout comes from: a Lordeza training plan, the Lordeza workout library or
 * another platform. serviceIdentifier is the backend's name for it.
 */
enum class Source(
    val serviceIdentifier: String,
    val title: String,
    @DrawableRes val drawableRes: Int? = null
) {
    Lordeza("lordeza", "Lordeza", R.drawable.ic_brand_lordeza),
    LordezaWorkout("lordeza_workout", "Lordeza", R.drawable.ic_brand_lordeza),
    Other("other", "Other");

    /**
     * Small icon shown next to a workout from this source; null for other platforms.
     */
    @get:JvmName("smallSizedDrawableRef")
    val smallSizedDrawable: Drawable?
        get() = drawableRes?.let { DrawUtil.getDrawable(it) }

    fun getSmallSizedDrawable(): Drawable? = smallSizedDrawable

    fun isLordezaWorkout(): Boolean = this == Lordeza || this == LordezaWorkout

    companion object {
        /**
         * Unknown or missing identifiers give Other.
         */
        fun getSourceByServiceIdentifier(serviceIdentifier: String?): Source {
            return entries.firstOrNull { it.serviceIdentifier == serviceIdentifier } ?: Other
        }
    }
}
