/*
 * Loads the watch models for the brand passed in the arguments, lets the user filter them by typed
 * text and check one, then sends a brand result to the wizard. onViewCreated wires the buttons and
 * starts the load in a coroutine. If the load succeeds, it installs the search listener and
 * collects the filter text, the model list and the selected watch from a view model shared at
 * activity scope. Each emission rebuilds the checkbox list and toggles the empty-state views and
 * the continue button. If the load fails, a dialog that cannot be cancelled sends BACK.
 */
package com.lordeza.pioneer.wizard.watch_setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SearchView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.databinding.FragmentSearchWatchModelBinding
import com.lordeza.pioneer.extensions.addArguments
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.extensions.getErrorMessage
import com.lordeza.pioneer.extensions.pxToSp
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.capitalizeWords
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.items.CheckboxItem
import com.lordeza.pioneer.items.CheckboxType
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.TextSize
import com.lordeza.pioneer.wizard.WizardFragment
import com.lordeza.pioneer.wizard.addPreviousFragmentArgumentsForWizard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine

open class SearchWatchModelFragment: WizardFragment() {
    companion object {
        /**
         * Key for the brand argument. This fragment reads it, and the secondary button forwards it
         * to the next fragment.
         */
        const val WATCH_BRAND = "WATCH_BRAND"
    }

    override val backResult = SelectWatchBrandFragment.Result.BACK

    /**
     * This is lateinit and is assigned in inflateLayoutTo, so reading it before that call throws.
     */
    protected lateinit var fragmentBinding: FragmentSearchWatchModelBinding
    lateinit var viewModel: SearchWatchModelFragmentViewModel
    val defaultAdapter = DefaultAdapter()

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentBinding = FragmentSearchWatchModelBinding.inflate(
            layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so its flows, including the filter text and the selected watch,
        // are shared with other fragments of that activity and outlive this view.
        viewModel = ViewModelProvider(requireActivity()).get(SearchWatchModelFragmentViewModel::class.java)

        // The loading view is hidden only inside the collector, so it stays visible on the error
        // path.
        showLoading()

        fragmentBinding.watchesRecycler.adapter = defaultAdapter

        fragmentBinding.signupTitle.title.text = getStringFromRes(R.string.search_watch_models)

        this.fragmentBinding.exitButtonImage.setOnClickListener {
            activity?.onBackPressed()
        }

        this.fragmentBinding.secondaryButton.setOnClickListener {
            // The brand and the wizard's earlier arguments are copied into the new fragment's
            // arguments before navigating.
            val args = DidNotFindWatchFragment()
            val currentBrand = arguments?.getSerializableWithSupport(WATCH_BRAND, WatchSetupWizard.Brand::class.java)
            args.addArguments {
                putSerializable(WATCH_BRAND, currentBrand)
            }
            args.addPreviousFragmentArgumentsForWizard(arguments)
            this.navigateToFragment(args)
        }

        this.fragmentBinding.continueButton.setOnClickListener {
            val brand = arguments?.getSerializableWithSupport(WATCH_BRAND, WatchSetupWizard.Brand::class.java)
            // A brand with no case here, or a missing brand argument, maps to OTHER.
            val result = when(brand) {
                WatchSetupWizard.Brand.GARMIN -> SelectWatchBrandFragment.Result.GARMIN
                WatchSetupWizard.Brand.COROS -> SelectWatchBrandFragment.Result.COROS
                WatchSetupWizard.Brand.POLAR -> SelectWatchBrandFragment.Result.POLAR
                WatchSetupWizard.Brand.SUUNTO -> SelectWatchBrandFragment.Result.SUUNTO
                WatchSetupWizard.Brand.WAHOO -> SelectWatchBrandFragment.Result.WAHOO
                else -> SelectWatchBrandFragment.Result.OTHER
            }
            generateEvent(result.exhaustive())
        }
        // The collector enables this button only once a watch is selected.
        this.fragmentBinding.continueButton.isEnabled = false

        val brand = arguments?.getSerializableWithSupport(WATCH_BRAND, WatchSetupWizard.Brand::class.java)
        // With no brand the hint is formatted with an empty name.
        val brandName = brand?.rawName?.capitalizeWords() ?: ""
        fragmentBinding.searchView.queryHint = getStringFromRes(R.string.search_s_watches, brandName)

        launch {
            // The brand may be null and is passed on as is. A non-null return means the load
            // failed.
            val error = viewModel.getFillWatchModels(brand)
            if (error != null) {
                withContext(Dispatchers.Main) {
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.title_error)
                        .setMessage(error.getErrorMessage())
                        .setCancelable(false)
                        .setPositiveButton(R.string.action_dismiss) { _, _ ->
                            generateEvent(SelectWatchBrandFragment.Result.BACK)
                        }
                        .show()
                }
                // Returning here means the search listener and the collector are never set up
                // after a failure.
                return@launch
            }

            withContext(Dispatchers.Main) {
                fragmentBinding.searchView.setOnQueryTextListener(object: SearchView.OnQueryTextListener {
                    override fun onQueryTextSubmit(query: String?): Boolean {
                        return false
                    }

                    override fun onQueryTextChange(newText: String?): Boolean {
                        // Each keystroke updates the filter flow, which makes the collector below
                        // run again.
                        viewModel.textFilter.value = newText
                        return false
                    }

                })
            }

            // combine emits once all three flows have a value and again whenever any of them
            // changes. collectLatest cancels an unfinished block when a newer triple arrives.
            viewModel.textFilter.combine(viewModel.watchModels) { a, b ->
                a to b
            }.combine(viewModel.selectedWatch) { a, b ->
                Triple(a.first, a.second, b)
            }.collectLatest { data ->
                withContext(Dispatchers.Main) {
                    hideLoading()

                    // A null or empty filter keeps every model. For example, "forerunner 9"
                    // becomes "forerunner9", which matches "Forerunner 955" stripped to
                    // "Forerunner955".
                    val filterText = data.first
                    val watchModels = data.second
                    // Matching ignores spaces and letter case
                    val filteredWatches = watchModels.filter { watchModel ->
                        filterText.isNullOrEmpty() ||
                        watchModel.name.replace(" ", "").contains(filterText.replace(" ", ""), true)
                    }

                    // An empty result hides the list and shows the image and subtitle instead.
                    fragmentBinding.watchesRecyclerContainer.visibleIf(!filteredWatches.isEmpty())
                    fragmentBinding.topImage.visibleIf(filteredWatches.isEmpty())
                    fragmentBinding.signupSubtitle.visibleIf(filteredWatches.isEmpty())
                    // The button stays enabled even when the selected watch is filtered out of the
                    // visible list.
                    fragmentBinding.continueButton.isEnabled = data.third != null

                    // An item is checked when its model equals the selected watch. With three
                    // items, only indexes 0 and 1 get a bottom divider. Any check change stores
                    // that model as selected, which triggers a new emission that re-renders the
                    // list.
                    val checkableItems = filteredWatches.mapIndexed { index, watchModel ->
                        CheckboxItem(
                            isChecked = data.third == watchModel,
                            text = watchModel.name,
                            type = CheckboxType.CHECK,
                            textSizeInSp = TextSize.title.pxToSp,
                            hasBottomDivider = filteredWatches.lastIndex != index,
                            bottomDividerPaddingStart = DrawUtil.marginNormal,
                            bottomDividerPaddingEnd = 0,
                            onBooleanableCheckChanged = {
                                viewModel.selectedWatch.value = watchModel
                            })
                    }
                    defaultAdapter.submitList(checkableItems)
                }
            }
        }
    }
}
