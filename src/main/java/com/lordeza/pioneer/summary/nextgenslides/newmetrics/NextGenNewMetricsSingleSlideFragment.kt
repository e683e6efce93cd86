/*
 * Shows one NextGenMetricsSlide, read from its arguments under NEXT_GEN_METRIC_SLIDE, and fills
 * the image, title, description and background from that slide. inflateLayoutTo creates the
 * binding and onViewCreated fills it. Inflation must therefore come first, or reading the lateinit
 * binding throws.
 */
package com.lordeza.pioneer.summary.nextgenslides.newmetrics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.databinding.FragmentNextGenSingleBinding
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.gone

class NextGenNewMetricsSingleSlideFragment : LordezaFragment() {

    private lateinit var fragmentNextGenSingleBinding: FragmentNextGenSingleBinding

    companion object {

        const val NEXT_GEN_METRIC_SLIDE = "NEXT_GEN_METRIC_SLIDE"

    }

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentNextGenSingleBinding =  FragmentNextGenSingleBinding.inflate(layoutInflater, viewContainer, true)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // The argument is required. The adapter always sets it, and a missing one ends in a
        // NullPointerException from !!.
        val slide = requireArguments().getSerializableWithSupport(
            NEXT_GEN_METRIC_SLIDE,
            NextGenMetricsSlide::class.java
        )!!

        fragmentNextGenSingleBinding.topImage.setImageResource(slide.drawableRes)
        fragmentNextGenSingleBinding.nextGenTitle.text = slide.getTitleString(nonNullContext)
        fragmentNextGenSingleBinding.nextGenDescription.text = slide.getDescriptionString(nonNullContext)
        // Lets the description use as many lines as it needs.
        fragmentNextGenSingleBinding.nextGenDescription.maxLines = Int.MAX_VALUE

        val guideline = fragmentNextGenSingleBinding.guideline1.layoutParams as ConstraintLayout.LayoutParams
        // Moves guideline1 to 30% of the layout, then reassigns the params so the change takes
        // effect.
        guideline.guidePercent = 0.3f
        fragmentNextGenSingleBinding.guideline1.layoutParams = guideline

        fragmentNextGenSingleBinding.nextGenNestedScroll.setBackgroundResource(slide.backgroundRes)

        // This slide uses no third text block.
        fragmentNextGenSingleBinding.optionalThirdText.gone()
    }
}
