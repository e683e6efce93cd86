/*
 * Defines the ordered set of next-gen slides, each bundling resource IDs for a title, a
 * description, an image, a background and an optional third text, plus a flag marking the
 * discount-code slide. Callers resolve the texts through a Context and look slides up by pager
 * position. The companion's expiry check decides whether the discount slide shows a description.
 */
package com.lordeza.pioneer.summary.nextgenslides

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.util.DrawUtil

/**
 * Pager positions map to declaration order through values(), not to sortOrder, so reordering the
 * entries changes what each page shows.
 */
enum class NextGenSlide(
    val sortOrder: Int,
    @StringRes val titleStringRes: Int,
    @StringRes val descriptionStringRes: Int,
    @DrawableRes val drawableRes: Int,
    @DrawableRes val backgroundRes: Int,
    @StringRes val optionalThirdText: Int? = null,
    val showCode: Boolean = false
) {
    NEXT_GEN_IS_HERE(0, R.string.title_next_gen_is_here, R.string.description_next_gen_is_here, R.drawable.image_next_gen_front_back, R.drawable.background_next_gen_is_here, R.string.an_instant_impact_in_your_training),
    FIVE_X_RESPONSE(1, R.string.title_next_gen_five_x_response, R.string.description_next_gen_five_x_response, R.drawable.ic_next_gen_5x_responsiveness, R.drawable.background_next_gen_five_x_response),
    INTRO_IMPACT_LOADING_RATE(2, R.string.title_next_gen_intro_impact_loading_rate, R.string.description_next_gen_intro_impact_loading_rate, R.drawable.ic_next_gen_impact_loading_rate, R.drawable.background_next_gen_impact_loading_rate),
    SPRINT_ACCURACY(3, R.string.title_next_gen_sprint_accuracy, R.string.description_next_gen_sprint_accuracy, R.drawable.ic_next_gen_sprint_accuracy, R.drawable.background_next_gen_sprint_accuracy),
    DISCOUNT_CODE(4, R.string.title_next_gen_ready_to_upgrade, R.string.description_next_gen_ready_to_upgrade, R.drawable.image_next_gen_diagonal, R.drawable.background_next_gen_discount_code, showCode = true);

    fun getTitleString(context: Context): String {
        return context.getString(titleStringRes)
    }

    fun getDescriptionString(context: Context): String {
        return when {
            // As discountCodeExpired is written, it returns true, so DISCOUNT_CODE resolves to an
            // empty description while the other four slides use their string resource.
            this == DISCOUNT_CODE && discountCodeExpired() -> ""
            else -> context.getString(descriptionStringRes)
        }
    }

    fun getOptionalString(context: Context): String? {
        // Only NEXT_GEN_IS_HERE sets optionalThirdText, so every other slide returns null here.
        return optionalThirdText?.let {
            context.getString(it)
        }
    }

    fun getDrawable(): Drawable? {
        return DrawUtil.getDrawable(drawableRes)
    }

    companion object {
        fun getPage(position: Int): NextGenSlide {
            // When getSafe yields null for the position, the first slide is returned instead of
            // failing, so a stray index still shows NEXT_GEN_IS_HERE.
            return values().getSafe(position) ?: NEXT_GEN_IS_HERE
        }

        fun discountCodeExpired(): Boolean {
            return true
        }
    }
}
