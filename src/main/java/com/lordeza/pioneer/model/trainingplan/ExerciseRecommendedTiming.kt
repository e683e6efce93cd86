package com.lordeza.pioneer.model.trainingplan

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.google.android.material.chip.Chip
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.equalsIgnoreCase

/**
 * Define enum to group all the possible exercise recommended timings
 */
enum class ExerciseRecommendedTiming(val serviceId: String, @ColorRes val colorRes: Int, @StringRes val titleRes: Int) {
    /**
     * Pre-Run
     */
    PRE_RUN("pre-run", R.color.colorPreRun, R.string.pre_run),

    /**
     * Post-Run
     */
    POST_RUN("post-run", R.color.colorPostRun, R.string.post_run);

    /**
     * Get a chip for the Exercise Option enum
     */
    fun getChip(context: Context, selectedOption: List<ExerciseRecommendedTiming>?, onChipTapped: ((option: ExerciseRecommendedTiming) -> Unit)? = null): Chip {
        val chip = Chip(context, null, R.attr.ChipStyle)
        chip.text = context.getString(titleRes)
        // The tag holds the service id, so a chip can be mapped back through
        // getExerciseOptionByServiceIdentifier.
        chip.tag = serviceId

        // Selected chips get a blue background, the others a tertiary background
        val isSelected = selectedOption?.contains(this) == true
        chip.isChecked = isSelected
        chip.setChipBackgroundColorResource(if (isSelected) R.color.colorBlue else R.color.colorBackgroundTertiary)

        // The chip is only interactive when a tap handler is given
        chip.isClickable = onChipTapped != null
        chip.isFocusable = onChipTapped != null

        if (onChipTapped != null) {
            // The handler receives this enum constant, not the chip.
            chip.setOnClickListener { onChipTapped(this) }
        } else {
            chip.setOnClickListener(null)
        }

        return chip
    }

    companion object {
        /**
         * Matching ignores case; an id that matches no constant gives null rather than a default.
         */
        fun getExerciseOptionByServiceIdentifier(identifier: String? = null): ExerciseRecommendedTiming? {
            return values().firstOrNull {
                it.serviceId.equalsIgnoreCase(identifier)
            }
        }
    }

}
