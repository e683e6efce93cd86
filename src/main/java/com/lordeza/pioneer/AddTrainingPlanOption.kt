/*
 * Lists the ways to add a training plan, each with sort order, label string and color.
 */
package com.lordeza.pioneer

enum class AddTrainingPlanOption(val sortOrder: Int, val itemToAddStringRes: Int, val colorRes: Int = R.color.colorWhite) {
    FROM_OUR_SUGGESTED_PLANS(0, R.string.from_our_suggested_plans),
    FROM_LIBRARY (1,R.string.from_library),
}
