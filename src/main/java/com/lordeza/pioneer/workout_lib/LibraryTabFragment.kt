/*
 * Hosts the library screen: a ViewPager2 with one tab per LibraryPage, titled from each page's
 * string resource. The selected page is saved in GlobalVar on every change and restored when the
 * view is created. The public entry points (more, add, scroll to top, switch tab) each find the
 * child fragment shown on the current page and forward to it. Both view models are scoped to the
 * activity, so other fragments of the same activity share these instances.
 */
package com.lordeza.pioneer.workout_lib

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayoutMediator
import com.lordeza.pioneer.App
import com.lordeza.pioneer.FeatureFlag
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.databinding.FragmentLibraryTabBinding
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.training_plans.library.TrainingPlanLibraryFragment
import com.lordeza.pioneer.training_plans.library.TrainingPlanLibraryFragmentViewModel
import com.lordeza.pioneer.util.GlobalVar

class LibraryTabFragment : LordezaFragment() {
	/**
	 * Set in inflateLayoutTo; onViewCreated reads it, so inflation has to happen first.
	 */
	private lateinit var fragmentLibraryTabBinding: FragmentLibraryTabBinding
	/**
	 * Only used by switchToTab, which posts a value that observers of the same activity-scoped
	 * instance receive.
	 */
	lateinit var viewModel: TrainingPlanLibraryFragmentViewModel
	lateinit var workoutLibViewModel: WorkoutLibraryFragmentViewModel

	private lateinit var libraryAdapter: LibraryPagerAdapter
	private lateinit var viewPager: ViewPager2

	override fun logAnalyticScreenView() {
	}

	override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
		fragmentLibraryTabBinding =
			FragmentLibraryTabBinding.inflate(layoutInflater, viewContainer, true)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		viewPager = fragmentLibraryTabBinding.pager

		// Swiping is disabled, so pages change only through tab taps or setCurrentItem.
		fragmentLibraryTabBinding.pager.isUserInputEnabled = false
		viewModel = ViewModelProvider(requireActivity())[TrainingPlanLibraryFragmentViewModel::class.java]
		workoutLibViewModel = ViewModelProvider(requireActivity())[WorkoutLibraryFragmentViewModel::class.java]
		// Passing this fragment makes the page fragments its children, which is why the lookup
		// below searches childFragmentManager.
		libraryAdapter =  LibraryPagerAdapter(this)
		viewPager.adapter = libraryAdapter
		val tabLayout = fragmentLibraryTabBinding.tabLayout
		TabLayoutMediator(tabLayout, viewPager) { tab, position ->
			tab.text = getStringFromRes(LibraryPagerAdapter.LibraryPage.getPage(position).titleStringRes)
		}.attach()

		// Fires for tab taps and programmatic changes alike, so the stored tab follows every
		// change of page.
		viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
			override fun onPageSelected(position: Int) {
				GlobalVar.saveLastSelectedLibraryTab(position)
			}
		})

		// Done after the callback is registered, without animation, so the restored tab opens
		// directly.
		viewPager.setCurrentItem(GlobalVar.lastSelectedLibraryTab, false)
	}

	/**
	 * Ignored unless the current page's fragment implements MoreAddOptionTappable.
	 */
	fun onMoreTapped() {
		executeActionIfPossibleForCurrentFragment { fragment ->
			if (fragment is MoreAddOptionTappable) {
				fragment.onMoreTapped()
			}
		}
	}

	/**
	 * Execute an action for the single child fragment shown on the current page, if it is added.
	 */
	private inline fun executeActionIfPossibleForCurrentFragment(action: (fragment: Fragment) -> Unit) {
		// Make sure the fragment is still added and not detached
		if (!isAdded) {
			return
		}

		val fragments = childFragmentManager.fragments
		// singleOrNull gives null when no child matches or when more than one does, so the action
		// is skipped in both cases. The current item goes through getPage, so an index it cannot
		// map is looked up as WORKOUT.
		val fragment = fragments.singleOrNull { childFragment ->
			when (LibraryPagerAdapter.LibraryPage.getPage(viewPager.currentItem)) {
				LibraryPagerAdapter.LibraryPage.WORKOUT -> childFragment is WorkoutLibraryFragment
				LibraryPagerAdapter.LibraryPage.TRAINING_PLANS -> childFragment is TrainingPlanLibraryFragment
			}
		}

		if (fragment == null) {
			return
		}

		// A fragment can still be listed by the manager while not added; the action runs only when
		// it is.
		if (fragment.isAdded) {
			action(fragment)
		}
	}

	fun onAddTapped() {
		// Make sure the fragment is still added and not detached
		if (!isAdded) {
			return
		}

		executeActionIfPossibleForCurrentFragment { fragment ->
			if (fragment is MoreAddOptionTappable) {
				fragment.onAddTapped()
			}
		}
	}

	fun scrollToTop(smooth: Boolean = true) {
		// Make sure the fragment is still added and not detached
		if (!isAdded) {
			return
		}

		executeActionIfPossibleForCurrentFragment { fragment ->
			if (fragment is LordezaRecyclerFragment) {
				fragment.scrollToTop(smooth)
			}
		}
	}

	fun switchToTab(tab: LibraryPagerAdapter.LibraryPage, getStartedRedirection: Boolean = false) {
		// Make sure the fragment is still added and not detached
		if (!isAdded) {
			return
		}

		// Saved directly as well, because ViewPager2 does not report a page selection when the tab
		// is already current.
		GlobalVar.saveLastSelectedLibraryTab(tab.ordinal)

		// The ordinal doubles as the page index, which holds because the adapter orders pages by
		// enum entry.
		viewPager.setCurrentItem(tab.ordinal, false)

		if (getStartedRedirection) {
			// postValue hands the value to observers asynchronously on the main thread. The
			// workout page gets the collection id from remote config as a string, and the plans
			// page gets true.
			when (tab) {
				LibraryPagerAdapter.LibraryPage.WORKOUT -> workoutLibViewModel.beatPublicLibCollectionId.postValue(
					App.instance.getRemoteConfigVar(FeatureFlag.TESTING_WROKOUT_LIBRARY_ID)
						.asString()
				)
				LibraryPagerAdapter.LibraryPage.TRAINING_PLANS -> viewModel.beatLordezaPublicCollection.postValue(
					true
				)
			}
		}
	}
}
