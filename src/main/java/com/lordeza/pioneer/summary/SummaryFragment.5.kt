package com.lordeza.pioneer.summary

import android.graphics.drawable.Drawable
import com.lordeza.pioneer.BaseTabSetupableFragment
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultItemWithAdapter
import com.lordeza.pioneer.extensions.capitalizeFirstChar
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.items.EmptySpace
import com.lordeza.pioneer.items.ExpandableTextItem
import com.lordeza.pioneer.items.SimpleTitleDescriptionIcon
import com.lordeza.pioneer.model.TrainingPlanWorkoutType
import com.lordeza.pioneer.model.workout.NonWorkoutOption
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.training_plans.WorkoutSummaryActivity
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import kotlinx.coroutines.flow.Flow

class SummaryFragment : LordezaRecyclerFragment(), BaseTabSetupableFragment {

    internal lateinit var summaryFragmentViewModel: SummaryFragmentViewModel

    fun getRecommendedWorkoutCardSuperTitle(
        scheduledWorkoutsForToday: List<UserWorkoutInfoWithWorkout>? = null
    ): String {
        // A null or empty list, or a missing type, gives the generic title. Any type other than
        // EASY or WORKOUT falls through to the long-workout title.
        return "${getStringFromRes(
            when (scheduledWorkoutsForToday?.firstOrNull()?.workout?.trainingPlanActivityType) {
                null -> R.string.get_me_a_workout
                TrainingPlanWorkoutType.EASY -> R.string.workout_recommendation_card_easy_workout_title
                TrainingPlanWorkoutType.WORKOUT -> R.string.workout_recommendation_card_workout_workout_title
                else -> R.string.workout_recommendation_card_long_workout_title
            }
        )} 🔥"
    }

    private fun getGenerateCardDescription(scheduledWorkouts: List<UserWorkoutInfoWithWorkout>? = null) =
        getStringFromRes(
            if (scheduledWorkouts.isNullOrEmpty()) R.string.workout_recommendation_generic_title
            else
                when (scheduledWorkouts.firstOrNull()?.workout?.trainingPlanActivityType) {
                    // This branch covers a first entry that has no workout or no activity type.
                    // The when has no else branch, so a new workout type will not compile until it
                    // gets a branch here.
                    null -> R.string.workout_recommendation_generic_title
                    TrainingPlanWorkoutType.EASY -> R.string.workout_recommendation_generate_card_easy_workout_description
                    TrainingPlanWorkoutType.WORKOUT, TrainingPlanWorkoutType.LONG -> R.string.workout_recommendation_generate_card_workout_workout_description
                }
        )

    private fun getSupplementsForWorkoutRecommendations(recommendations: WorkoutRecommendation): List<DefaultAdapterItem> {
        // Rest options and entries with a null or blank description are dropped, so every
        // remaining entry has a usable description. A null recommendation list counts as empty.
        val supplementsList =
            recommendations.nonWorkoutsRecommendation?.filter { it.type != NonWorkoutOption.REST && !it.description.isNullOrBlank() }
                ?: emptyList()
        return if (supplementsList.isNotEmpty()) {
            // With two or more supplements and no expanded flag, the whole group collapses to one
            // header, e.g. "3 Supplementals" with a View action that sets the flag to true.
            if (supplementsList.size > 1 && !recommendations.showExpandedSupplementals) {
                arrayListOf<DefaultAdapterItem>(
                    getSupplementalTitleItem(
                        "${supplementsList.size} ${
                            getStringFromRes(
                                R.string.title_supplementals
                            )
                        }",
                        true,
                        getStringFromRes(R.string.action_view)
                    )
                )
            } else {
                // The title gets the "extra" prefix only when there is exactly one supplement. The
                // first card gets no top margin when there are several, because the header above
                // already adds half a margin below itself.
                supplementsList.mapIndexedNotNull { index, it ->
                    it.description?.let { description ->
                        getSupplementalRecommendationItem(
                            "${if (supplementsList.size == 1) "${getStringFromRes(R.string.extra)} - " else ""}${
                                (it.type ?: NonWorkoutOption.SUPPLEMENTAL).getDisplayName(
                                    nonNullContext
                                )
                            }",
                            description.capitalizeFirstChar(),
                            if (index == 0 && supplementsList.size > 1) 0 else DrawUtil.marginHalf,
                            null
                        )
                    }
                }.toMutableList().apply {
                    // The header with the Collapse action appears only when there are two or more
                    // cards; its click sets the expanded flag back to false.
                    if (size > 1)
                        add(
                            0,
                            getSupplementalTitleItem(
                                "${supplementsList.size} ${
                                    getStringFromRes(R.string.title_supplementals)
                                }",
                                showExpandedSupplementalsAfterEndViewClicked = false,
                                endClickableText = getStringFromRes(R.string.action_collapse),
                                marginBottom = DrawUtil.marginHalf
                            )
                        )
                }
            }
        } else {
            arrayListOf()
        }
    }

    /**
     * The item id comes from the title text, so the collapsed and expanded headers for the same
     * count share an id. The default click copies the current show state and changes only the
     * expanded flag.
     */
    private fun getSupplementalTitleItem(
        title: CharSequence,
        showExpandedSupplementalsAfterEndViewClicked: Boolean = true,
        endClickableText: CharSequence,
        marginBottom: Int = 0,
        marginTop: Int = DrawUtil.marginHalf,
        onEndViewClicked: () -> Unit = {
            summaryFragmentViewModel.workoutRecommendationShow.value = summaryFragmentViewModel.workoutRecommendationShow.value.copy(showExpandedSupplemental = showExpandedSupplementalsAfterEndViewClicked)
        }
    ): SimpleTitleDescriptionIcon {
        return SimpleTitleDescriptionIcon(
            title = title,
            onEndViewClicked = onEndViewClicked,
            clickableText = endClickableText,
            id = title.toString(),
            titleMarginBottom = DrawUtil.marginNormal,
            marginBottom = marginBottom,
            marginTop = marginTop,
            useBackground = true,
            backgroundColor = ColorUtil.getColor(R.color.colorBackgroundSecondary),
            leftIconColor = ColorUtil.getColor(R.color.colorBackgroundSecondary)
        )
    }

    /**
     * Callers that pass null for the drawable get no right icon. Without a handler, the card
     * ignores end-view clicks.
     */
    private fun getSupplementalRecommendationItem(
        title: CharSequence,
        text: CharSequence,
        marginTop: Int = DrawUtil.marginNormal,
        clickableIconDrawable: Drawable? = DrawUtil.getDrawable(R.drawable.ic_close_filled_gray),
        onEndViewClicked: (() -> Unit)? = null
    ): DefaultAdapterItem {
        return DefaultItemWithAdapter(
            context = nonNullContext,
            adapterItems = arrayListOf<DefaultAdapterItem>(
                SimpleTitleDescriptionIcon(
                    title = title,
                    rightIconDrawable = clickableIconDrawable,
                    titleMarginBottom = DrawUtil.marginQuarter,
                    onEndViewClicked = onEndViewClicked,
                    showDivider = false
                ),
                ExpandableTextItem(text = text, maxLines = 3),
                EmptySpace()
            ),
            marginLeft = DrawUtil.marginNormal,
            marginRight = DrawUtil.marginNormal,
            marginTop = marginTop,
            marginBottom = 0,
            useBackground = true,
            backgroundColor = ColorUtil.getColor(R.color.colorBackgroundSecondary),
            leftIconColor = ColorUtil.getColor(R.color.colorBackgroundSecondary)
        )
    }

    /**
     * The value is resolved on first access, so the view model must be assigned before then, or
     * that access throws.
     */
    val chosenCalendarItemsForDayCard: Flow<ArrayList<DefaultAdapterItem>> by lazy {
        summaryFragmentViewModel.getChosenCalendarItemsForCardSource()
    }

    /**
     * This throws if the fragment is detached or if its host activity is not a MainActivity.
     */
    fun openUserWorkout(it: UserWorkoutInfoWithWorkout) {
        WorkoutSummaryActivity.goToUserWorkoutSummaryActivity(
            requireActivity(),
            userWorkoutInfoWithWorkout = it,
            withDate = it.userWorkoutInfo.date.toLocalDate(),
            treadmillStartRunActivityCallback = (requireActivity() as MainActivity).registerForTreadmillStartRun
        )
    }
}
