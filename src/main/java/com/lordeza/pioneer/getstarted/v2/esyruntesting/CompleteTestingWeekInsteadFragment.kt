/*
 * Shows a heads-up screen about the testing week by giving GetStartedBaseFragment a title, a
 * subtitle, and the text and click action for two buttons. The primary button moves on to
 * StartTestingWeekFragment through navigateToFragment. The secondary button hands control to the
 * activity's back handling.
 */
package com.lordeza.pioneer.getstarted.v2.esyruntesting

import android.text.SpannableString
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.getstarted.v2.GetStartedBaseFragment
import com.lordeza.pioneer.getstarted.v2.testingweek.StartTestingWeekFragment
import com.lordeza.pioneer.util.DrawUtil

class CompleteTestingWeekInsteadFragment: GetStartedBaseFragment() {

  override fun getTitleText(): CharSequence = getStringFromRes(R.string.title_just_a_heads_up_about_testing)

  /**
   * The subtitle resource text is wrapped in a SpannableString and passed through DrawUtil.boldify
   * twice, first with the runs phrase and then with "all-out". Both phrases are hard-coded
   * literals here, not taken from resources.
   */
  override fun getSubTitleText(): CharSequence = DrawUtil.boldify(
        DrawUtil.boldify(
            SpannableString(
                getStringFromRes(
                    R.string.description_secondary_just_a_heads_up_about_testing
                )
            ), "4 runs (15 min - 1 hour each)"
        ), "all-out"
    )

  override var primaryButtonText: CharSequence = getStringFromRes(R.string.continue_with_testing_week)

  override var onPrimaryButtonClicked: () -> Unit = {
    navigateToFragment(StartTestingWeekFragment())
  }

  override var secondaryButtonTextSequence: CharSequence = getStringFromRes(R.string.back_to_easy_run_estimation)

  /**
   * Where this leads depends on the activity's back stack, not on a named fragment. Nothing
   * happens if the fragment has no activity.
   */
  override var onSecondaryButtonClicked: () -> Unit = {
    activity?.onBackPressed()
  }

  /**
   * The only update this screen makes is to let a long subtitle scroll.
   */
  override fun updateOptionsSelectors() {
    makeSubtitleScrollable()
  }
}
