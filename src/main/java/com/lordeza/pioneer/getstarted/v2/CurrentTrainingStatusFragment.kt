/*
 * Entry question of the v2 get-started flow: lists every GetStartedCurrentStatus as a tappable row
 * in a recycler view added by the base class. Tapping a row starts a fresh FlowHistory holding
 * that status and branches to one of three next screens. The secondary button clears the status
 * and goes to WeGetItNoTimeFragment.
 */
package com.lordeza.pioneer.getstarted.v2

import android.graphics.drawable.GradientDrawable
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.getstarted.singlerunestimation.SingleEasyRunEstimationFragment
import com.lordeza.pioneer.items.ActionItem
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

class CurrentTrainingStatusFragment() : GetStartedBaseFragment() {

    override fun getTitleText(): CharSequence = getStringFromRes(R.string.title_what_is_your_current_status_for_training)

    override fun getSubTitleText(): CharSequence = getStringFromRes(R.string.description_what_is_your_current_status_for_training)

    /**
     * Held as a field so updateOptionsSelectors can both attach it to the recycler view and fill
     * it.
     */
    val defaultAdapter = DefaultAdapter()

    override var secondaryButtonTextSequence: CharSequence = getStringFromRes(R.string.remind_me_later)

    /**
     * Clears any status chosen earlier before leaving through the remind-me-later path.
     */
    override var onSecondaryButtonClicked: () -> Unit = {
        viewModel.flowHistory.getStartedCurrentStatus = null
        navigateToFragment(WeGetItNoTimeFragment())
    }

    override fun updateOptionsSelectors() {
        makeSubtitleScrollable()

        with (fragmentSuggestedPlanFlowViewBinding) {
            exitButtonImage.setImageDrawable(DrawUtil.getDrawable(R.drawable.ic_close))
            // The close icon replaces the exit image and the end button is hidden on this first
            // screen.
            endButtonImage.gone()
        }

        // Fades the list's bottom edge from transparent to the background colour at 40% alpha; the
        // recycler view returned by addRecyclerView receives the adapter.
        addRecyclerView(
            bottomGradientDrawable = ColorUtil.createGradientFromColors(
                intArrayOf(
                    ColorUtil.getColor(R.color.colorTransparent),
                    ColorUtil.getColorWithAlphaFromRes(R.color.colorBackground, 0.4)
                ),
                GradientDrawable.Orientation.TOP_BOTTOM
            )
        ).adapter = defaultAdapter

        // Builds one row per status in declaration order; the when below covers three statuses, so
        // indexes run 0 to 2.
        GetStartedCurrentStatus.values().toList().mapIndexed { index, status ->

            val itemText = getStringFromRes(status.descriptionStringRes)
            // The localized text doubles as the row id. Example: index 0 gets the top divider, and
            // index 2, the last, gets bottom divider padding 0 while the others get marginNormal.
            ActionItem(
                text = itemText,
                id = itemText,
                bottomDividerPadding = if (index == GetStartedCurrentStatus.values().size - 1) { 0 } else { DrawUtil.marginNormal },
                hasTopDivider = index == 0,
                maxLines = Int.MAX_VALUE,
                onActionClickedListener = {
                    viewModel.flowHistory = FlowHistory(status)

                    navigateToFragment(
                        when (status) {
                            // Replacing flowHistory with a new FlowHistory(status) before
                            // branching drops answers left over from an earlier pass through the
                            // flow.
                            GetStartedCurrentStatus.LIKE_TO_START_A_TP -> AreYouPlanningOnUsingLordezaPlans()
                            GetStartedCurrentStatus.NOT_FOLLOWING_A_TP -> HowManyDaysPerWeekCurrentlyTrainingFragment()
                            GetStartedCurrentStatus.CURRENTLY_FOLLOWING_A_TP -> SingleEasyRunEstimationFragment()
                        }
                    )
                },
                topDividerPadding = 0)
        }.let {
            // Hands the complete row list to the adapter in one submit.
            defaultAdapter.submitList(it)
        }
    }
}
