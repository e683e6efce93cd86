/*
 * Feeds a ViewPager2 one fragment per NextGenMetricsSlide entry. Each fragment gets its slide as a
 * Serializable argument, which lets it rebuild the slide after it is recreated.
 */
package com.lordeza.pioneer.summary.nextgenslides.newmetrics

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class NextGenNewMetricsSlideAdapter(
    fragment: Fragment,
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int {
        // The page count equals the number of slide entries, so each position names one entry.
        return (NextGenMetricsSlide.values()).size
    }

    override fun createFragment(position: Int): Fragment {
        val nextGenMetricsSlide = NextGenMetricsSlide.getPage(position)
        return NextGenNewMetricsSingleSlideFragment().apply {
            arguments = Bundle().apply {
                putSerializable(NextGenNewMetricsSingleSlideFragment.NEXT_GEN_METRIC_SLIDE, nextGenMetricsSlide)
            }
        }
    }
}
