package com.lordeza.pioneer.workout_lib

import com.lordeza.pioneer.App
import com.lordeza.pioneer.R

/**
 * Resolved once, when first read; App.instance must already be set.
 */
private val quarterPadding = App.instance.resources.getDimensionPixelSize(R.dimen.margin_quarter)
