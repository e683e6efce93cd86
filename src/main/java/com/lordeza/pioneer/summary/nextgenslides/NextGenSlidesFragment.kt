/*
 * Builds the slides screen: a ViewPager2 fed by NextGenSlideAdapter with a dots indicator, a back
 * button and a store button. The store button either opens the store page directly or first
 * fetches a discount code through the activity-scoped view model. After the fetch it offers to
 * copy the code to the clipboard before opening the store. A loading indicator covers the fetch,
 * and the UI work that follows runs on the main thread.
 */
package com.lordeza.pioneer.summary.nextgenslides

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.databinding.FragmentNextGenBinding
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.extensions.openUriWithChooser
import com.lordeza.pioneer.util.Util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NextGenSlidesFragment : LordezaFragment() {
    private lateinit var fragmentNextGenBinding: FragmentNextGenBinding
    lateinit var viewModel: NextGenSlidesViewModel

    companion object {
        val LORDEZA_STORE_URL = "https://buy.lordeza.com/"
    }

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentNextGenBinding =
            FragmentNextGenBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoping to the activity lets copiedDiscountCodeToClipboard and discountCodeRetrieved
        // outlive this fragment's view and be shared with other fragments that use the same
        // activity as owner.
        viewModel = ViewModelProvider(requireActivity())[NextGenSlidesViewModel::class.java]

        val nextGenSlideAdapter = NextGenSlideAdapter(this)
        val viewPager = fragmentNextGenBinding.nextGenViewPager
        viewPager.adapter = nextGenSlideAdapter
        // Keeps one page on each side of the current page created, so neighbouring slides are
        // ready when swiping.
        viewPager.offscreenPageLimit = 1
        val indicator = fragmentNextGenBinding.dotsIndicator

        // Attach the previously created ViewPager2 instance to the indicator
        indicator.attachToPager(viewPager)

        fragmentNextGenBinding.backButton.setOnClickListener {
            requireActivity().onBackPressed()
        }
        // The code is only prefetched while it is not expired; with discountCodeExpired returning
        // true, this block is skipped.
        if (!NextGenSlide.discountCodeExpired()) {
            launch {
                viewModel.getDiscountCode()
            }
        }
        fragmentNextGenBinding.visitStoreButton.setOnClickListener {
            // Goes straight to the store when the code is expired, or when a code was already
            // copied and a non-blank code was retrieved; otherwise it fetches the code and asks
            // the user.
            if (NextGenSlide.discountCodeExpired() || (viewModel.copiedDiscountCodeToClipboard && viewModel.discountCodeRetrieved.isNotNullOrBlank())) {
                activity?.openUriWithChooser(LORDEZA_STORE_URL)
                return@setOnClickListener
            }
            // Clearing the flag sends the next tap through the fetch-and-dialog path again unless
            // it is set once more.
            viewModel.copiedDiscountCodeToClipboard = false
            showLoading()
            launch {
                val code = viewModel.getDiscountCode()
                // The loading indicator and the dialog touch views, so this work is switched to
                // the main thread after the fetch.
                withContext(Dispatchers.Main) {
                    hideLoading()
                    // A null or blank code falls back to opening the store without the dialog.
                    if (code.discountCode.isNullOrBlank()) {
                        activity?.openUriWithChooser(LORDEZA_STORE_URL)
                    } else {
                        AlertDialog.Builder(requireActivity())
                            .setTitle(R.string.title_copy_to_clipboard_and_go_to_store)
                            .setMessage(R.string.description_next_gen_ready_to_upgrade)
                            .setNegativeButton(R.string.action_cancel) { _, _ -> }
                            .setPositiveButton(R.string.action_ok) { _, _ ->
                                Util.copyToClipboard(
                                    code.discountCode ?: "",
                                    getStringFromRes(R.string.discount_code)
                                )
                                activity?.openUriWithChooser(LORDEZA_STORE_URL)
                            }.show()
                    }
                }
            }
        }
    }
}
