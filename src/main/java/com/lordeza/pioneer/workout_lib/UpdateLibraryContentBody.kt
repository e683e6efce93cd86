/*
 * Builds the final list for the library screen from the title and collection rows already built,
 * then submits it to the fragment's adapter. The caller's list is copied first. The optional help
 * card is placed in front of every row. When the user lacks full library access, a blocked
 * membership card goes last, and tapping it starts the membership purchase flow with the workout
 * library source.
 */
package com.lordeza.pioneer.workout_lib

import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.membership.BlockedMembershipCardItem
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.util.analytics.SubscriptionSignUpSource
import com.lordeza.pioneer.R

internal fun WorkoutLibraryFragment.updateLibraryContentBody(
    libraryContentBodyList: List<DefaultAdapterItem>,
    helpCard: HowToDoStructuredWorkoutCard?,
    userHasAccessToFullLibrary: Boolean
) {
    val newList = libraryContentBodyList.toMutableList()
    helpCard?.let { newList.add(0, it) }
    if (userHasAccessToFullLibrary.not()) {
        newList.add(
            BlockedMembershipCardItem(
                title = getStringFromRes(R.string.title_feature_workout_library),
                description = getStringFromRes(R.string.msg_feature_description_workout_library),
                onMembershipClicked = {
                    MembershipUtil.startMembershipPurchaseFlow(
                        requireBaseActivity(),
                        SubscriptionSignUpSource.FEATURE_WORKOUT_LIBRARY
                    )
                },
                mainDrawableRes = R.drawable.ic_feature_blocked_workouts_foreground
            )
        )
    }

    adapter.submitList(newList)
}
