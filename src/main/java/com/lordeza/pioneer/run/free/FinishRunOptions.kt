/*
 * Lists the choices for ending a run. Each choice has a sort position, a title string and a
 * display colour, which defaults to white.
 */
package com.lordeza.pioneer.run.free

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.capitalizeWords

enum class FinishRunOptions(
  val sortOrder: Int,
  @StringRes private val titleStringRes: Int,
  @ColorRes val colorRes: Int = R.color.colorWhite
) {
  FINISH(0, R.string.action_finish),
  DISCARD(1, R.string.action_discard, R.color.colorRed)
  ;

  /**
   * Joins the localized title and the capitalized run unit word, with one space between them.
   */
  fun getDisplayName(context: Context): String {
    val title = context.getString(titleStringRes)
    val unitRun = context.getString(R.string.unit_run)
    return "$title ${unitRun.capitalizeWords()}"
  }
}
