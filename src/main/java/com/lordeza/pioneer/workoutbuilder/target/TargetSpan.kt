/*
 * Pairs each target span option with an index and the string resource used as its title.
 */
package com.lordeza.pioneer.workoutbuilder.target

import androidx.annotation.StringRes
import com.lordeza.pioneer.R

enum class TargetSpan(val index: Int, @StringRes val titleStringRes: Int) {
  RANGE(0, R.string.title_range),
  TARGET(1, R.string.target)
}
