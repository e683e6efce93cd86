/*
 * Turns a finished drag on the perceived-effort slider into an effort level stored in the run
 * summary, then refreshes the effort title.
 */
package com.lordeza.pioneer.run_report

import com.google.android.material.slider.Slider
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.roundToIntOrZero
import com.lordeza.pioneer.model.PerceivedEffort

internal class PerceivedEffortSliderListener(private val fragment: RunReportFragmentNewDesign) : Slider.OnSliderTouchListener {

  /**
   * Only the release matters; nothing is stored while dragging.
   */
  override fun onStartTrackingTouch(slider: Slider) = doNothing()

  override fun onStopTrackingTouch(slider: Slider) {
    val sliderValue = slider.value
    val perceivedEffort =
      PerceivedEffort.getPerceivedEffortByValue(sliderValue.roundToIntOrZero())
    fragment.runReportViewModel.runSummaryStateFlow.value = fragment.runReportViewModel.runSummaryStateFlow.value?.copy(rpe = perceivedEffort)
    // The title receives the unrounded float, while the stored effort uses the rounded value.
    fragment.updatePerceivedEffortValueTitle(sliderValue)
  }
}
