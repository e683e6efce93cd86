/*
 * Shows the new-metrics slides in a ViewPager2 with a dots indicator and a bottom button that
 * moves to the next slide or, on the last slide, leaves the screen the way a back press would. The
 * binding is set in inflateLayoutTo, and onViewCreated uses it, so the base fragment has to
 * inflate before the view is created. Each time a page is selected, the callback changes the
 * button label and gives the button a new click action.
 */
package com.lordeza.pioneer.summary.nextgenslides.newmetrics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.viewpager2.widget.ViewPager2

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.databinding.FragmentNextGenBinding
import com.lordeza.pioneer.extensions.getStringFromRes

class NextGenNewMetricsSlideFragment : LordezaFragment() {
    private lateinit var fragmentNextGenBinding: FragmentNextGenBinding
    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentNextGenBinding = FragmentNextGenBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pagerAdapter = NextGenNewMetricsSlideAdapter(this)
        fragmentNextGenBinding.nextGenViewPager.adapter = pagerAdapter
        // Keeps one page built on each side of the current one.
        fragmentNextGenBinding.nextGenViewPager.offscreenPageLimit = 1

        fragmentNextGenBinding.dotsIndicator.attachToPager(fragmentNextGenBinding.nextGenViewPager)

        fragmentNextGenBinding.continueButtonText.text = getStringFromRes(R.string.action_continue)
        fragmentNextGenBinding.backButton.setOnClickListener {
            requireActivity().onBackPressed()
        }

        // The last slide is judged by how many NextGenMetricsSlide entries there are, not by the
        // adapter's item count.
        val currentSlides = NextGenMetricsSlide.entries
        fragmentNextGenBinding.nextGenViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                fragmentNextGenBinding.continueButtonText.text = getStringFromRes(
                    if (position == currentSlides.lastIndex) {
                        R.string.action_got_it
                    } else {
                        R.string.action_continue
                    }
                )
                // The listener is replaced on every selection so that each click uses that page's
                // position. With three entries, for example, lastIndex is 2: a tap on position 1
                // sets currentItem to 2, and a tap on position 2 goes back.
                fragmentNextGenBinding.visitStoreButton.setOnClickListener {
                    if (position == currentSlides.lastIndex) {
                        requireActivity().onBackPressed()
                    } else {
                        fragmentNextGenBinding.nextGenViewPager.currentItem = position.plus(1)
                    }
                }
            }
        })
    }
}
