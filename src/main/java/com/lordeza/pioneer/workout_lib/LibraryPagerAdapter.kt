/*
 * Backs the library ViewPager2 with one page per LibraryPage entry, and each entry builds its own
 * fragment. A page position maps to an entry through getPage, which both the pager and the tab
 * titles use.
 */
package com.lordeza.pioneer.workout_lib

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.training_plans.library.TrainingPlanLibraryFragment

class LibraryPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
	override fun getItemCount(): Int {
		// The page count follows the enum, so adding an entry adds a page, and the entry order
		// sets the page order.
		return LibraryPage.entries.size
	}

	override fun createFragment(position: Int): Fragment {
		return LibraryPage.getPage(position).createFragment()
	}

	enum class LibraryPage(val titleStringRes: Int) {
		WORKOUT(R.string.title_workout),
		TRAINING_PLANS(R.string.title_training_plan);

		fun createFragment(): Fragment {
			return when (this) {
				WORKOUT -> WorkoutLibraryFragment()
				TRAINING_PLANS -> TrainingPlanLibraryFragment()
			}
		}

		companion object {
			fun getPage(position: Int): LibraryPage {
				// Falls back to WORKOUT whenever getSafe gives null for the position.
				return entries.getSafe(position) ?: WORKOUT
			}
		}
	}
}
