/*
 * After each edit, copies the title field into the run summary name and decides whether
 * auto-titling stays on.
 */
package com.lordeza.pioneer.run_report

import android.text.Editable
import android.text.TextWatcher
import com.lordeza.pioneer.extensions.getNonNullContext

internal class RunTitleWatcher(private val fragment: RunReportFragmentNewDesign) : TextWatcher {
  override fun afterTextChanged(editable: Editable) {
    val title = fragment.fragmentRunReportDialogBinding.editText.text.toString()
    // Stays on only while the text is a default title or matches the generated one.
    fragment.runReportViewModel.shouldGenerateRunTitle =
      fragment.isDefaultTitle(title) || title == fragment.runReportViewModel.getRunTitle(fragment.getNonNullContext())
    fragment.runReportViewModel.runSummaryStateFlow.value?.name = title
    // Runs after the name is stored.
    fragment.setUpAutoNameSuggestion()
  }

  override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

  override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}
