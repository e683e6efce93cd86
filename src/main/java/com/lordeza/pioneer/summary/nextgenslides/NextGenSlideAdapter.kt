/*
 * Supplies one fragment per NextGenSlide entry to a ViewPager2 and passes each fragment its slide
 * through its arguments; the page count equals the number of enum entries.
 */
package com.lordeza.pioneer.summary.nextgenslides

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class NextGenSlideAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int {
        return NextGenSlide.values().size
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = NextGenSingleSlideFragment()
        val page = NextGenSlide.getPage(position)
        fragment.arguments = Bundle().apply {
            // Enum constants are Serializable, so the slide can travel in the Bundle; whatever
            // reads these arguments back must use this same key.
            putSerializable("NEXT_GEN_SLIDE", page)
        }
        return fragment
    }
}
