/*
 * Converts a dimension resource id to whole pixels, truncating any fraction.
 */
package com.lordeza.pioneer.base.adapter

import com.lordeza.pioneer.App

internal fun Int.getDimen(): Int = App.instance.resources.getDimension(this).toInt()
