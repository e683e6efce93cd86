/*
 * Holds a layout that shows a front image cropped to a circle over a circle drawable and a
 * gradient background. Callers load the front image from a URL and pick both background drawables
 * from a DiscoverCardBackground.
 */
package com.lordeza.pioneer.custom_views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.ViewDiscoveryImageHolderBinding
import com.lordeza.pioneer.extensions.loadCircleCropped

/**
 * Custom view that inflates layout that loads a circle cropped image
 * in with a background.
 */

class DiscoveryImageHolder(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs, 0) {

    /**
     * Inflated and attached to this view as the object is built, before the init block runs.
     */
    private var viewDiscoveryImageHolderBinding: ViewDiscoveryImageHolderBinding =
        ViewDiscoveryImageHolderBinding.inflate(
            LayoutInflater.from(context), this, true
        )

    private fun bindAttributes(context: Context, attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.DiscoveryImageHolder, 0, 0)
            .apply {
                recycle()
            }
    }

    fun loadImageCircleCropped(imageUrl: String?) {
        viewDiscoveryImageHolderBinding.frontImage.loadCircleCropped(imageUrl)
    }

    /**
     * Sets both layers from the one enum value: the circle view gets the circle drawable and the
     * background view gets the gradient.
     */
    fun setBackground(selectedBackground: DiscoverCardBackground) {
        viewDiscoveryImageHolderBinding.circledBackground.setImageResource(selectedBackground.drawableRes)
        viewDiscoveryImageHolderBinding.backgroundImageView.setBackgroundResource(selectedBackground.backgroundGradient)
    }

    init {
        bindAttributes(context, attrs)
    }
}
