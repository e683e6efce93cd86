/*
 * Shows one slide, whose image, title, description and background come from a NextGenSlide passed
 * in the fragment arguments. When the slide asks for a discount code and the code has not expired,
 * the third text shows a code obtained through an activity-scoped NextGenSlidesViewModel. A
 * non-blank discountCodeRetrieved on that view model is shown without a new fetch. Otherwise the
 * code is loaded in a coroutine that switches to the main dispatcher before touching views. A
 * failed load turns the third text into a tap-to-retry prompt, and a shown code is copied through
 * the view model when tapped.
 */
package com.lordeza.pioneer.summary.nextgenslides

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.databinding.FragmentNextGenSingleBinding
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.extensions.isNullOrZero
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.extensions.visibleIf
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NextGenSingleSlideFragment : LordezaFragment() {
    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentNextGenSingleBinding = FragmentNextGenSingleBinding.inflate(layoutInflater, viewContainer, true)
    }

    /**
     * Obtained from the activity, so every slide fragment in the same activity shares one instance
     * and its retrieved code.
     */
    lateinit var viewModel: NextGenSlidesViewModel
    lateinit var fragmentNextGenSingleBinding: FragmentNextGenSingleBinding

    companion object {
        const val NEXT_GEN_SLIDE: String = "NEXT_GEN_SLIDE"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(NextGenSlidesViewModel::class.java)

        // The !! throws if the arguments hold no NextGenSlide under NEXT_GEN_SLIDE, so whoever
        // creates this fragment must supply one.
        val slide = requireArguments().getSerializableWithSupport<NextGenSlide>(NEXT_GEN_SLIDE, NextGenSlide::class.java)!!

        fragmentNextGenSingleBinding.run {
            topImage.setImageResource(slide.drawableRes)
            nextGenTitle.text = slide.getTitleString(getNonNullContext())
            nextGenDescription.text = slide.getDescriptionString(getNonNullContext())
            nextGenNestedScroll.setBackgroundResource(slide.backgroundRes)

            // Visibility is set from the slide before branching; the code path below may change it
            // again once the load finishes.
            optionalThirdText.visibleIf(!slide.optionalThirdText.isNullOrZero())

            // If showCode is true but the code has expired, this falls to the else branch and
            // shows the slide's static optional text instead.
            if (slide.showCode && !NextGenSlide.discountCodeExpired()) {
                loadDiscountCode()

            } else {
                if (slide.optionalThirdText != null) {
                    optionalThirdText.text = slide.getOptionalString(getNonNullContext())
                }
            }
        }
    }

    private fun loadDiscountCode() {

        fragmentNextGenSingleBinding.optionalThirdText.setLordezaOnClickListener(null)

        // Reuses a code that the shared view model already holds, which skips both the loading
        // indicator and the fetch.
        if (viewModel.discountCodeRetrieved.isNotNullOrBlank()) {
            fragmentNextGenSingleBinding.nextGenDescription.visible()
            fragmentNextGenSingleBinding.optionalThirdText.visible()
            setupValidDiscountCodeView(viewModel.discountCodeRetrieved!!)
            return
        }

        showLoading()

        // The fetch runs in a coroutine, and the view updates below are wrapped in the main
        // dispatcher.
        launch {
            val state = viewModel.getDiscountCode()

            withContext(Dispatchers.Main) {

                state.errorGettingCode?.let {
                    fragmentNextGenSingleBinding.optionalThirdText.text = getStringFromRes(R.string.message_could_not_load_content) + ".\n" + getStringFromRes(R.string.action_retry) + "?"
                    requireLordezaActivity().showSnackBarError(it)
                    // Tapping the text retries loading the code
                    fragmentNextGenSingleBinding.optionalThirdText.setOnClickListener {
                        loadDiscountCode()
                    }
                }
                fragmentNextGenSingleBinding.nextGenDescription.visibleIf(state.isElegible == true)

                // If isElegible is null and an error is present, the description is hidden while
                // the third text stays visible to show the retry prompt.
                fragmentNextGenSingleBinding.optionalThirdText.visibleIf(state.isElegible == true || !state.errorGettingCode?.toString().isNullOrBlank())

                if (state.discountCode.isNotNullOrBlank()) {
                    setupValidDiscountCodeView(state.discountCode.orEmpty())
                }

                hideLoading()
            }
        }
    }

    private fun setupValidDiscountCodeView(discountCode: String) {
        fragmentNextGenSingleBinding.optionalThirdText.text = discountCode

        // Autosizing is turned off so that the fixed pixel size set on the next line takes effect.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(fragmentNextGenSingleBinding.optionalThirdText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
        fragmentNextGenSingleBinding.optionalThirdText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.instance.resources.getDimensionPixelSize(R.dimen.text_title_30).toFloat())

        fragmentNextGenSingleBinding.optionalThirdText.setOnClickListener {
            viewModel.copyDiscountCodeToClipboard()
        }
    }

}
