package com.lordeza.pioneer.run_report

import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.ColorUtil

internal class RunReportSetup(private val fragment: RunReportFragmentNewDesign, private val runSummaryText: String) {
  operator fun invoke() {
    // A run without an effort rating starts the slider at 0.
    val sliderValue = fragment.runReportViewModel.runSummary?.rpe?.value?.toFloat() ?: 0f
    fragment.updatePerceivedEffortValueTitle(sliderValue)
    fragment.fragmentRunReportDialogBinding.perceivedEffortSlider.also {
      it.value = sliderValue
      it.addOnSliderTouchListener(PerceivedEffortSliderListener(fragment))
    }
    fragment.fragmentRunReportDialogBinding.miniSubTitle.text = runSummaryText
    fragment.fragmentRunReportDialogBinding.runReportCoordinatorLayout.setBackgroundColor(ColorUtil.getColor(R.color.colorBackgroundSecondary))
    fragment.fragmentRunReportDialogBinding.runReportToolbar
      .apply {
        setNavigationOnClickListener {
          // Equality against the initial summary decides whether any edit was made. No tags and an
          // empty tag list count as the same, as the loaded baseline stores both as an empty list.
          when {
            // If there are no changes the user is cancelling, we just dismiss the report
            fragment.runReportViewModel.runSummaryStateFlow.value?.let { it.copy(tags = it.tags.orEmpty()) } ==
              fragment.runReportViewModel.initialRunSummary?.let { it.copy(tags = it.tags.orEmpty()) } -> fragment.dismissRunReport()
            else -> fragment.alertExitingWithoutChanges()
          }
        }
        title = fragment.getString(R.string.title_fragment_run_report)
        inflateMenu(R.menu.menu_save)
        setOnMenuItemClickListener { menuItem ->
          when (menuItem.itemId) {
            R.id.action_save -> fragment.onSaveClicked()
            else -> Unit
          }
          // Every menu click is reported as handled, including unknown items.
          return@setOnMenuItemClickListener true
        }
      }
    // Runs after the toolbar and slider are set up.
    fragment.updateShoesPicker()
  }
}
