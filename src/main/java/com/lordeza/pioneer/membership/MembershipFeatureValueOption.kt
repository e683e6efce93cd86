/*
 * Lists the membership features, each holding the Android resource ids used to display it: a card
 * title string, a detail screen text string, a detail icon drawable and a card description string.
 * Every constant leaves the description at its default, so all six entries share one description
 * resource and differ only in the other three ids.
 */
package com.lordeza.pioneer.membership

import com.lordeza.pioneer.R

/**
 * The ids are typed as plain Int, so the compiler does not check that a string id is not swapped
 * for a drawable id; a wrong kind only fails when the resource is loaded.
 */
enum class MembershipFeatureValueOption(
    val cardTitleStringRes: Int,

    val detailViewTextStringRes: Int,
    val detailViewIconRes: Int,

    val cardDescriptionStringRes: Int = R.string.card_membership_feature_detail_description
) {
    /**
     * Declaration order fixes each constant's ordinal and the order of values(), so reordering
     * entries changes both.
     */
    GENERATED_WORKOUT(
        cardTitleStringRes = R.string.title_generated_workouts,
        detailViewTextStringRes = R.string.membership_feature_detail_text_generated_workouts,
        detailViewIconRes = R.drawable.ic_membership_feature_generate_workouts
    ),
    RUNNING_FORM_INSIGHT(
        cardTitleStringRes = R.string.card_membership_feature_value_running_form_insight,
        detailViewTextStringRes = R.string.membership_feature_detail_text_running_form,
        detailViewIconRes = R.drawable.ic_membership_feature_running_form
    ),
    SHOE_COMPARISON(
        cardTitleStringRes = R.string.card_membership_feature_value_shoe_comparison,
        detailViewTextStringRes = R.string.membership_feature_detail_text_shoe_comparison,
        detailViewIconRes = R.drawable.ic_membership_feature_shoe_comparison
    ),
    FORM_COMPARISON(
        cardTitleStringRes = R.string.card_membership_feature_value_form_comparison,
        detailViewTextStringRes = R.string.membership_feature_detail_text_form_comparison,
        detailViewIconRes = R.drawable.ic_membership_feature_form_comparison
    ),
    /**
     * This entry takes its card title from the rsb_title string rather than a card-specific title
     * string like most of the others.
     */
    RSB(
        cardTitleStringRes = R.string.rsb_title,
        detailViewTextStringRes = R.string.membership_feature_detail_text_running_stress,
        detailViewIconRes = R.drawable.ic_membership_feature_rsb
    ),
    WORKOUT_LIBRARY(
        cardTitleStringRes = R.string.title_workout_library,
        detailViewTextStringRes = R.string.membership_feature_detail_text_workout_library,
        detailViewIconRes = R.drawable.ic_membership_feature_workout_library
    )
}
