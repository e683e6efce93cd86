package com.lordeza.pioneer.training_plans.library

import android.content.Context

import com.lordeza.pioneer.R

/**
 * Create a new collection or a new training plan from the training plan library
 */
enum class TrainingPlanLibraryFragmentAddOption(val sortOrder: Int, val itemToAddStringRes: Int, val colorRes: Int = R.color.colorWhite) {
    NEW_COLLECTION(1, R.string.title_collection),
    NEW_TRAINING_PLAN(2, R.string.title_training_plan);

    fun getDisplayString(context: Context): String {
        // The resolved item name fills the format argument of title_new_item, so every option
        // shares one template.
        return context.getString(R.string.title_new_item, context.getString(itemToAddStringRes))
    }

}
