/*
 * Shows analysis pages in a ViewPager2 that can't be swiped, with a row of card buttons from a
 * DefaultAdapter acting as the tabs. On view creation it works out the starting tab (an intent
 * extra, else the last saved position, read only when a current training plan exists), attaches
 * the pager and then observes the plan to retitle the plan tab. selectedTab is the shared state:
 * the buttons' highlight, the pager position, the sub-tab stored in LordezaViewModel and the
 * scroll forwarding all follow it. Every click or title change rebuilds the whole button list.
 */
package com.lordeza.pioneer.analysis

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.lordeza.pioneer.R
import com.lordeza.pioneer.analysis.alldata.AnalysisFragment
import com.lordeza.pioneer.analysis.currentplan.CurrentPlanFragment
import com.lordeza.pioneer.analysis.currentplan.CurrentPlanFragmentViewModel
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultItemWithAdapter
import com.lordeza.pioneer.base.adapter.reusable.InnerRecyclerType
import com.lordeza.pioneer.databinding.FragmentAnalysisTabBinding
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.items.MaterialCardSimpleTextItem
import com.lordeza.pioneer.reusable.GridSpacingItemDecoration
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.TemporalAdjusters

class AnalysisTabFragment : LordezaFragment() {

    lateinit var fragmentAnalysisTabBinding: FragmentAnalysisTabBinding

    private lateinit var lordezaViewModel: LordezaViewModel

    lateinit var viewModel: CurrentPlanFragmentViewModel
    lateinit var libraryAdapter: AnalysisPagerAdapter

    /**
     * Stays ALL_DATA when there is no current plan, because the saved or redirected tab is only
     * read inside that check.
     */
    var selectedTab: AnalysisPagerAdapter.AnalysisTabs = AnalysisPagerAdapter.AnalysisTabs.ALL_DATA
    val defaultAdapter = DefaultAdapter()

    override fun inflateLayoutTo(
        viewContainer: FrameLayout,
        layoutInflater: LayoutInflater,
    ) {
        fragmentAnalysisTabBinding = FragmentAnalysisTabBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun logAnalyticScreenView() {
        // no-op
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(requireActivity()).get(CurrentPlanFragmentViewModel::class.java)

        lordezaViewModel = ViewModelProvider(requireActivity()).get(LordezaViewModel::class.java)

        libraryAdapter = AnalysisPagerAdapter(this)

        // Swiping is off, so pages change only through setCurrentItem, called by the initial
        // restore or a button click.
        fragmentAnalysisTabBinding.pager.setUserInputEnabled(false)

        fragmentAnalysisTabBinding.tabLayoutRecycler.adapter = defaultAdapter
        // Every selected page, including the one set when the pager opens, is saved so the next
        // creation reopens it.
        fragmentAnalysisTabBinding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                GlobalVar.saveLastSelectedAnalysisTab(position)
            }
        })

        launch {
            if (viewModel.getCurrentTrainingPlanIfPresent() != null) {
                // A redirection extra wins over the saved tab: its ordinal is written to GlobalVar
                // first, so the read just below returns it.
                val extraTabRedirection = activity?.intent?.getSerializableWithSupport("TAB_REDIRECTION_INSIDE_TAB", AnalysisPagerAdapter.AnalysisTabs::class.java)

                if (extraTabRedirection != null) {
                    GlobalVar.saveLastSelectedAnalysisTab(extraTabRedirection.ordinal)
                }

                val selectedPos = GlobalVar.lastSelectedAnalysisTab
                selectedTab = AnalysisPagerAdapter.AnalysisTabs.getPage(selectedPos)

                lordezaViewModel.currentAnalysisTabSubTab = selectedTab
            }

            // The pager adapter and position are set only after the plan lookup has finished, so
            // the pager opens directly on the resolved tab.
            withContext(Dispatchers.Main) {
                updateTabsAdapter()

                fragmentAnalysisTabBinding.pager.setPageTransformer(null)
                fragmentAnalysisTabBinding.pager.adapter = libraryAdapter
                // Passing false jumps straight to the page without a scroll animation.
                fragmentAnalysisTabBinding.pager.setCurrentItem(selectedTab.ordinal, false)

                viewModel.currentTrainingPlanInfoWithTrainingPlan.observe(viewLifecycleOwner) {
                    // Plan start is counted from the Monday of its first week
                    val tabTitleRes = it?.userTrainingPlanInfo?.endDate?.let { endDate ->
                        it.userTrainingPlanInfo?.startDate?.toLocalDate()?.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))?.let { firstWeekMonday ->
                            when {
                                // Example: if today is Monday and the plan starts this Wednesday,
                                // firstWeekMonday equals today, which is not after today, so the
                                // title reads current plan. If the start is next Wednesday, the
                                // Monday is in the future, so it reads upcoming. A null plan or
                                // missing date falls through to the generic title.
                                endDate.toLocalDate() < LocalDate.now() -> R.string.title_last_plan
                                firstWeekMonday > LocalDate.now() -> R.string.title_upcoming_plan
                                else -> R.string.title_current_plan
                            }
                        }
                    } ?: R.string.title_training_plan

                    // Stored in the view model before rebuilding, because getAnalysisTabButtons
                    // reads the CURRENT_PLAN title from there.
                    viewModel.analysisTabTitle = getStringFromRes(tabTitleRes)

                    updateTabsAdapter()
                }
            }
        }
    }

    fun updateTabsAdapter() {
        // One inner grid has as many columns as there are tabs, so all buttons sit in a single
        // row.
        val analysisTabItems = arrayListOf(
            DefaultItemWithAdapter(
                innerRecyclerType = InnerRecyclerType.VERTICAL,
                cols = AnalysisPagerAdapter.AnalysisTabs.entries.size,
                context = getNonNullContext(),
                items = getAnalysisTabButtons(),
                itemDecorations = listOf(
                    GridSpacingItemDecoration(
                        AnalysisPagerAdapter.AnalysisTabs.entries.size,
                        DrawUtil.marginHalf,
                        false
                    )
                )
            )
        )

        // The full list is resubmitted on each call. This is how a selection or title change
        // reaches the buttons.
        defaultAdapter.submitList(analysisTabItems)
    }

    private fun getAnalysisTabButtons(): List<DefaultAdapterItem> {
        return AnalysisPagerAdapter.AnalysisTabs.entries.map {
            val tabTitle = if (it == AnalysisPagerAdapter.AnalysisTabs.CURRENT_PLAN) {
                viewModel.analysisTabTitle
            } else getStringFromRes(it.titleStringRes)

            val isSelected = selectedTab == it

            // The click sets selectedTab before updateTabsAdapter, so the rebuilt buttons move the
            // highlight. It also stores the sub-tab and invalidates the activity's options menu.
            MaterialCardSimpleTextItem(
                text = tabTitle,
                isSelected = isSelected,
                textColorRes = if (isSelected) R.color.colorText else R.color.colorTextTertiary,
                onItemClicked = {
                    selectedTab = it
                    fragmentAnalysisTabBinding.pager.setCurrentItem(it.ordinal, false)
                    updateTabsAdapter()
                    lordezaViewModel.currentAnalysisTabSubTab = it
                    activity?.invalidateOptionsMenu()
                }
            )
        }
    }

    /**
     * Runs the action on the child fragment whose type matches selectedTab. It does nothing if the
     * fragment isn't added, or if no child or more than one child matches, because singleOrNull
     * returns null in both cases.
     */
    private fun executeActionIfPossibleForCurrentFragment(action: (fragment: Fragment) -> Unit) {
        if (!isAdded) {
            return
        }
        val fragments = childFragmentManager.fragments

        fragments.filter {
            when (selectedTab) {
                AnalysisPagerAdapter.AnalysisTabs.ALL_DATA -> it is AnalysisFragment
                AnalysisPagerAdapter.AnalysisTabs.CURRENT_PLAN -> it is CurrentPlanFragment
            }
        }.singleOrNull()?.let(action)
    }

    /**
     * Forwards to whichever page is selected. Only AnalysisFragment and CurrentPlanFragment are
     * handled.
     */
    fun scrollToTop(smooth: Boolean = true) {
        if (isAdded) {
            executeActionIfPossibleForCurrentFragment {
                (it as? AnalysisFragment)?.scrollToTop(smooth)
                (it as? CurrentPlanFragment)?.scrollToTop(smooth)
            }
        }
    }
}
