/*
 * Builds the first onboarding screen. It hides the toolbar and fills the content area with a
 * three-page image carousel linked to a dots indicator. It hides the text frame and shows two
 * stacked buttons that emit CREATE_ACCOUNT or LOG_IN. A tap counter on the changeApi view switches
 * App.lordezaApiUri between two hosts once enough taps have been made, and shows a toast naming
 * the new mode. onViewCreated reads the binding that inflateLayoutTo assigns, and it ends by
 * asking App to update widgets.
 */
package com.lordeza.pioneer.wizard.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.base.adapter.ButtonDef
import com.lordeza.pioneer.base.adapter.ButtonDefType
import com.lordeza.pioneer.base.adapter.VerticalButtonStackAdapter
import com.lordeza.pioneer.base.adapter.reusable.CarouselAdapter
import com.lordeza.pioneer.databinding.ViewCarouselBinding
import com.lordeza.pioneer.databinding.ViewContentTitleDescriptionButtonsBinding
import com.lordeza.pioneer.databinding.ViewOnboardingCarouselItemBinding
import com.lordeza.pioneer.extensions.addImageFromDrawable
import com.lordeza.pioneer.extensions.equalsIgnoreCase
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.showToast
import com.lordeza.pioneer.wizard.WizardFragment

class IntroFragment : WizardFragment() {

    companion object {
        /**
         * The tap count must exceed this value, so with 15 the 16th tap switches the API and
         * resets the count.
         */
        const val TIMES_TO_TOGGLE_API_URL = 15
    }

    override val backResult = Result.BACK

    enum class Result {
        CREATE_ACCOUNT, LOG_IN, BACK
    }

    /**
     * Counts taps since the last switch. It is an instance field, so it starts again from 0
     * whenever a new fragment instance is created.
     */
    var toggleApiUrlTapTimes = 0;

    /**
     * Assigned only in inflateLayoutTo, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewContentTitleDescriptionButtonsBinding: ViewContentTitleDescriptionButtonsBinding
    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        viewContentTitleDescriptionButtonsBinding = ViewContentTitleDescriptionButtonsBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as LordezaActivity).hideToolbar()

        // Add carousel
        ViewCarouselBinding.inflate(LayoutInflater.from(context), viewContentTitleDescriptionButtonsBinding.content, true).apply {
            // Only the first page, the logo, has no title and keeps its image's own width. The
            // other two pages each get a title.
            this.carouselPager.adapter = CarouselAdapter(
                listOf(
                    this.carouselPager.setUpCarouselItem(R.drawable.ic_lordeza_with_tagline, null, true),
                    this.carouselPager.setUpCarouselItem(R.drawable.ic_onboarding_run_with_power, R.string.title_run_with_power),
                    this.carouselPager.setUpCarouselItem(R.drawable.ic_onboarding_analyze_your_data, R.string.title_analyze_your_data)
                )
            )
            // Links the dots to the same pager so they follow its three pages.
            this.dotsIndicator.setViewPager(this.carouselPager)
        }

        // Hide description text frame
        viewContentTitleDescriptionButtonsBinding.textFrame.gone()

        // The create-account button comes first and uses the primary style. Each lambda emits the
        // matching Result.
        val buttons = listOf(
            ButtonDef(getNonNullContext().getString(R.string.title_create_an_account), ButtonDefType.PRIMARY) { generateEvent(Result.CREATE_ACCOUNT) },
            ButtonDef(getNonNullContext().getString(R.string.title_log_in), ButtonDefType.SECONDARY) { generateEvent(Result.LOG_IN) }
        )
        viewContentTitleDescriptionButtonsBinding.buttons.recycler.adapter = VerticalButtonStackAdapter(buttons)

        viewContentTitleDescriptionButtonsBinding.changeApi.setOnClickListener {

            // Toggle the api only after more than TIMES_TO_TOGGLE_API_URL taps
            toggleApiUrlTapTimes += 1

            // Example: taps 1 through 15 do nothing, and tap 16 makes the count 16, which is
            // greater than 15, so the switch happens and the count returns to 0.
            if (toggleApiUrlTapTimes > TIMES_TO_TOGGLE_API_URL) {
                toggleApiUrlTapTimes = 0
                // True only when the current URI matches the production host, ignoring case. In
                // that case the switch goes to dev, and any other current value, including dev,
                // switches to production.
                val modeToActivate = App.lordezaApiUri.equalsIgnoreCase("https://api.runmetrics.example")

                App.lordezaApiUri = if(modeToActivate) "https://dev.runmetrics.example" else "https://api.runmetrics.example"
                showToast((if (modeToActivate) "DEV" else "PRODUCTION") + " mode activated!")
            }
        }

        // Make sure widgets are updated
        App.instance.updateWidgets()
    }

    /**
     * Inflated with the pager as parent only for layout params and not attached to it. The
     * returned views are then passed to CarouselAdapter in a list.
     */
    private fun ViewPager.setUpCarouselItem(drawable: Int, titleRes: Int?, wrapContent: Boolean = false): View {
        val viewOnboardingCarouselItemBinding = ViewOnboardingCarouselItemBinding.inflate(LayoutInflater.from(this@IntroFragment.context), this, false)
        viewOnboardingCarouselItemBinding.carouselItemContent.addImageFromDrawable(getNonNullContext(), drawable)
        // Replaces the layout's width so the image keeps its intrinsic width.
        if (wrapContent) viewOnboardingCarouselItemBinding.carouselItemContent.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        // A null titleRes hides the title view instead of leaving it empty, as on the logo page.
        if (titleRes != null) viewOnboardingCarouselItemBinding.carouselItemTitle.text = getNonNullContext().getString(titleRes)
        else viewOnboardingCarouselItemBinding.carouselItemTitle.gone()
        return viewOnboardingCarouselItemBinding.root
    }

}
