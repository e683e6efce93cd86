/*
 * Shows a notice about today's easy run, with title, subtitle and button text taken from string
 * resources. Its only button finishes the hosting activity, and the subtitle is made scrollable
 * when the option selectors update.
 */
package com.lordeza.pioneer.getstarted.v2.esyruntesting

import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.getstarted.v2.GetStartedBaseFragment

class EasyWorkoutTodayFragment: GetStartedBaseFragment() {

  override fun getTitleText(): CharSequence = getStringFromRes(R.string.title_notification_easy_run)

  override fun getSubTitleText(): CharSequence = getStringFromRes(R.string.description_notification_easy_run)

  override var primaryButtonText: CharSequence = getStringFromRes(R.string.action_notification_easy_run)

  override var onPrimaryButtonClicked: () -> Unit = {
    activity?.finish()
  }

  override fun updateOptionsSelectors() {
    makeSubtitleScrollable()
  }
}
