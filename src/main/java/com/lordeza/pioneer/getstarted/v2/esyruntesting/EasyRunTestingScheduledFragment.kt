/*
 * Shows the confirmation screen after easy-run testing is scheduled. In onViewCreated it reads a
 * start date and optional extra text from the hosting activity's intent. When extra text is
 * present, it is appended to the subtitle, which is rebuilt and set directly on the binding. The
 * primary button shows loading and launches a coroutine that awaits
 * CalendarDownloader().downloadOrUpdateRuns(). On the main dispatcher it then finishes this
 * activity and restarts MainActivity on the calendar tab, passing the start date.
 */
package com.lordeza.pioneer.getstarted.v2.esyruntesting

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import com.lordeza.pioneer.BottomTab
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.invisible
import com.lordeza.pioneer.getstarted.v2.GetStartedBaseFragment
import com.lordeza.pioneer.util.CalendarDownloader
import com.lordeza.pioneer.util.DrawUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EasyRunTestingScheduledFragment : GetStartedBaseFragment() {
  companion object {
    /**
     * Intent extra key that onViewCreated reads for the optional text appended to the subtitle.
     */
    const val COMPLEMENT_DESCRIPTION = "COMPLEMENT_DESCRIPTION"
  }

  override var imageRes: Int? = R.drawable.ic_calendar

  override fun getTitleText(): CharSequence = getStringFromRes(R.string.title_all_set_just_a_heads_up)

  /**
   * Both fields are filled in onViewCreated from the activity intent; startLong becomes -1 when no
   * start date is available.
   */
  var complementDescription: String? = null
  var startLong: Long? = null

  /**
   * With complement "X" the text becomes description + "\n\nX". Only the base description is
   * passed as the phrase to boldify, leaving the appended part out of that phrase.
   */
  override fun getSubTitleText(): CharSequence {
      val sequence = getStringFromRes(R.string.description_all_set_just_a_heads_up) +
                (complementDescription?.let { "\n\n$it" } ?: "")
      return DrawUtil.boldify(
          SpannableString(sequence),
          getStringFromRes(R.string.description_all_set_just_a_heads_up)
      )
    }

  override var primaryButtonText: CharSequence = getStringFromRes(R.string.action_got_it)

  override var onPrimaryButtonClicked: () -> Unit = {
    showLoading()
    launch {
      CalendarDownloader().downloadOrUpdateRuns()
      // The activity and intent work runs on Dispatchers.Main once the download has returned.
      withContext(Dispatchers.Main) {
        activity?.finish()
        // Restart the main screen as a fresh task on the calendar tab
        val intent = Intent(requireActivity(), MainActivity::class.java)
            .apply {
              // NEW_TASK with CLEAR_TASK removes the activities of the current task, so
              // MainActivity starts as the root of a fresh task.
              addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
              putExtra("TAB_REDIRECTION", BottomTab.CALENDAR)
              // This is -1 when the intent carried no ARG_START_DATE.
              putExtra("SCROLL_TO_DATE", startLong)
            }
        startActivity(intent)
      }
    }
  }

  override fun updateOptionsSelectors() {
    fragmentSuggestedPlanFlowViewBinding.exitButtonImage.invisible()
    fragmentSuggestedPlanFlowViewBinding.endButtonImage.gone()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The -1 default covers a missing extra, and ?: -1 covers a missing activity or intent.
    startLong = activity?.intent?.getLongExtra("ARG_START_DATE", -1) ?: -1

    val complement = activity?.intent?.getStringExtra(COMPLEMENT_DESCRIPTION)
    // The subtitle is rebuilt only when an extra exists; complementDescription must be set before
    // getSubTitleText is called again.
    if (complement != null) {
      complementDescription = complement
      fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.text = getSubTitleText()
    }
  }
}
