/*
 * Each constant carries a setup lambda for an ImageView. ICON fits the whole image with a
 * marginNormal left padding, while FULL_SIZE crops to fill with no left padding.
 */
package com.lordeza.pioneer.summary

import android.widget.ImageView
import com.lordeza.pioneer.util.DrawUtil

enum class ImageType(val additionalSetup: (ImageView) -> Unit) {
  ICON({
    it.adjustViewBounds = true
    it.scaleType = ImageView.ScaleType.FIT_CENTER
    it.setPadding(DrawUtil.marginNormal, it.paddingTop, it.paddingRight, it.paddingBottom)
  }),

  FULL_SIZE({
    it.adjustViewBounds = false
    it.scaleType = ImageView.ScaleType.CENTER_CROP
    it.setPadding(0, it.paddingTop, it.paddingRight, it.paddingBottom)
  }),
}
