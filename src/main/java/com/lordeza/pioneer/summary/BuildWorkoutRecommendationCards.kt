/*
 * Builds the recommendation card list for the summary screen, always returning either an empty
 * list or exactly one card. Nothing is built unless the recommendation is shown, no runs are
 * completed for the selected day, and no unrecorded scheduled workout carries a recommendation id.
 * Non-subscribers get a subscribe card only when there is no not-qualified reason. Subscribers
 * get, in priority order, a not-qualified card, a generate card, or a description card. Strings
 * come from resources through the fragment, and the subscribe button starts the membership
 * purchase flow from the hosting activity.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.custom_views.TitleTextEndButtonView
import com.lordeza.pioneer.extensions.equalsIgnoreCase
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.isNotNullOrEmpty
import com.lordeza.pioneer.extensions.linkify
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.util.analytics.SubscriptionSignUpSource

internal fun SummaryFragment.buildWorkoutRecommendationCards(
    recommendation: WorkoutRecommendation
): ArrayList<DefaultAdapterItem> {
    val models = ArrayList<DefaultAdapterItem>()
    val workouts = recommendation.workouts
    if (recommendation.showRecommendation &&
        recommendation.completedRunsForSelectedDate.isNullOrEmpty()
    ) {
        // Keeps only scheduled workouts with a blank activity ID. This filtered list drives the
        // early return, the super titles and the generate card below.
        val scheduledUserWorkouts = recommendation.scheduledUserWorkoutsForSelectedDate
            .orEmpty()
            .filter { it.userWorkoutInfo.activityID.isBlank() }
        // A scheduled workout that already came from a recommendation hides the card
        val hasRecommendedScheduledWorkout = scheduledUserWorkouts.any {
            it.userWorkoutInfo.recommendationId.isNotNullOrEmpty()
        }
        if (hasRecommendedScheduledWorkout) {
            return models
        }
        val notQualifiedReason = recommendation.notQualifiedReason
        // The period is part of this string, and the same string is passed to linkify as the text
        // to link, so the appended text and the link text match.
        val learnMoreString = getStringFromRes(R.string.action_learn_more) + "."
        val workoutBlogLink = SummaryFragment.GENERATE_WORKOUTS_BLOG_URL
        // A non-subscriber with any not-qualified reason, including "None", gets no card at all.
        if (!MembershipUtil.userIsSubscriber()) {
            if (notQualifiedReason != null) {
                return models
            }
            models.add(
                TitleTextEndButtonView(
                    "non_subscriber_workout_generator_card",
                    getRecommendedWorkoutCardSuperTitle(scheduledUserWorkouts),
                    getStringFromRes(R.string.workout_generation_subscribers_can_generate),
                    getStringFromRes(R.string.action_subscribe),
                    gradientForButtonText = arrayListOf(
                        ColorUtil.getColor(R.color.colorYellow),
                        ColorUtil.getColor(R.color.generateGradientEnd)
                    ),
                    onButtonClick = {
                        MembershipUtil.startMembershipPurchaseFlow(
                            requireBaseActivity(),
                            SubscriptionSignUpSource.WORKOUT_GENERATION
                        )
                    }
                )
            )
        } else if (notQualifiedReason != null) {
            // A reason equal to "None" in any letter case means no card. Any other reason is
            // passed as the first argument and also shown as the card text, followed by the
            // learn-more link.
            if (notQualifiedReason.equalsIgnoreCase("None")) {
                return models
            }
            models.add(
                TitleTextEndButtonView(
                    notQualifiedReason,
                    "${getStringFromRes(R.string.lordeza_workout_generator)} 🚫",
                    "$notQualifiedReason $learnMoreString".linkify(
                        workoutBlogLink,
                        learnMoreString
                    ),
                    getStringFromRes(R.string.action_recommendation_generate)
                )
            )
        } else if (recommendation.showGenerateRecommendation) {
            models.add(
                getGenerateRecommendationCard(
                    getRecommendedWorkoutCardSuperTitle(scheduledUserWorkouts),
                    workouts,
                    scheduledUserWorkouts,
                    recommendation.recommendType,
                    recommendation.recommendReason
                )
            )
        } else {
            // If workouts is null or empty, the no-recommendation text is used whatever the
            // reason. Otherwise the reason itself is shown.
            val isAlternativeText = !workouts.isNullOrEmpty()
            val description = if (isAlternativeText) {
                // Example: with two workouts and a reason of "none", null or "  ", the
                // alternative-workouts description is used. With a reason of "Rest day", that text
                // is shown.
                when {
                    recommendation.recommendReason?.equalsIgnoreCase("None") == true ->
                        getStringFromRes(R.string.description_lordeza_alternative_workouts)
                    recommendation.recommendReason.isNullOrBlank() ->
                        getStringFromRes(R.string.description_lordeza_alternative_workouts)
                    else -> recommendation.recommendReason
                }
            } else {
                getStringFromRes(R.string.workout_recommendation_no_recommendation_text)
            }
            // An empty filtered list gives the alternatives title. One or more unrecorded
            // scheduled workouts gives the generated-workouts title.
            val superTitle = if (scheduledUserWorkouts.isEmpty()) {
                getStringFromRes(R.string.title_generated_alternatives)
            } else {
                getStringFromRes(R.string.title_generated_workouts)
            }
            // Unlike the other branches, this card gets no button text.
            models.add(
                TitleTextEndButtonView(
                    description,
                    superTitle,
                    "$description $learnMoreString".linkify(
                        workoutBlogLink,
                        learnMoreString
                    )
                )
            )
        }
    }
    // Reached with an empty list when the recommendation is hidden or runs were completed that
    // day.
    return models
}
