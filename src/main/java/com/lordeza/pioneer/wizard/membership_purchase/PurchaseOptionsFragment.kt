/*
 * Shows the membership purchase screen. It has a toolbar with back and restore-purchase actions, a
 * three-page benefit carousel, a collapsible terms text with tappable links, a "see what's
 * included" button and a price panel for one subscription plan. In onViewCreated the
 * MembershipPurchaser is created; its callback picks the plan for the user from the returned
 * product details, and the panel is then filled on the main dispatcher. The same purchaser serves
 * the restore action, plan loading and the billing flow, and it is destroyed in onDestroy.
 * Navigation choices leave through generateEvent.
 */
package com.lordeza.pioneer.wizard.membership_purchase

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.widget.TextViewCompat
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.ProductDetails
import com.klinker.android.link_builder.Link
import com.klinker.android.link_builder.LinkBuilder
import com.lordeza.pioneer.App
import com.lordeza.pioneer.FeatureFlag
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.ButtonDef
import com.lordeza.pioneer.base.adapter.ButtonDefType
import com.lordeza.pioneer.base.adapter.VerticalButtonStackAdapter
import com.lordeza.pioneer.base.adapter.reusable.CarouselAdapter
import com.lordeza.pioneer.databinding.FragmentMembershipPurchaseBinding
import com.lordeza.pioneer.databinding.ViewMembershipCarouselItemBinding
import com.lordeza.pioneer.extensions.addImageFromDrawable
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.openUriWithChooser
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.membership.MembershipPurchaser
import com.lordeza.pioneer.membership.MembershipSubscriptionOption
import com.lordeza.pioneer.membership.secondaryFormattedPrice
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.wizard.WizardDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

const val LARGE_SCREEN_WIDTH_DP_THRESHOLD = 375

class PurchaseOptionsFragment : WizardDialogFragment() {

    /**
     * Built on first access with nonNullContext and eventHandler. The restore action, create and
     * launchBillingFlow all share this one instance.
     */
    private val membershipPurchaser by lazy { MembershipPurchaser(nonNullContext, eventHandler) }
    override val backResult: Result = Result.BACK

    /**
     * Assigned in inflateLayoutTo, so any access before the layout is inflated throws.
     */
    lateinit var fragmentMembershipPurchaseBinding: FragmentMembershipPurchaseBinding

    enum class Result {
        WHATS_INCLUDED,
        BACK
    }

    override fun onDestroy() {
        super.onDestroy()

        membershipPurchaser.destroy()
    }

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        // Passing true attaches the inflated layout straight into the container the base class
        // supplies.
        fragmentMembershipPurchaseBinding = FragmentMembershipPurchaseBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The app bar is made visible first, then given the hidden style, so the back arrow and
        // the restore text stay usable.
        fragmentWithToolbarBinding.appBarLayout.visible()
        applyHiddenStyleToToolbar()

        fragmentWithToolbarBinding.toolbar.setNavigationOnClickListener {
            generateEvent(Result.BACK)
        }

        fragmentWithToolbarBinding.endTextView.let {
            it.visible()
            it.setText(R.string.title_restore_purchase)
            it.setOnClickListener {
                // The spinner shows at once. hideLoading is moved to the main dispatcher so it
                // touches views on the main thread, whatever dispatcher the launch runs on.
                showLoading()
                launch {
                    membershipPurchaser.restorePurchases()
                    withContext(Dispatchers.Main) {
                        hideLoading()
                    }
                }
            }
        }

        val carousel = fragmentMembershipPurchaseBinding.carousel

        val carouselViewPager = carousel.carouselPager
        // The three pages are built in this order and shown in the same order by CarouselAdapter.
        val viewList = listOf(
                setUpCarouselItem(carouselViewPager, R.drawable.ic_membership_intelligence, R.string.msg_membership_benefit_intelligence),
                setUpCarouselItem(carouselViewPager, R.drawable.ic_membership_content, R.string.msg_membership_benefit_content),
                setUpCarouselItem(carouselViewPager, R.drawable.ic_membership_analysis, R.string.msg_membership_benefit_analysis)
        )
        carouselViewPager.adapter = CarouselAdapter(viewList)
        // The dots are bound after the adapter is set, so they have pages to count.
        carousel.dotsIndicator.setViewPager(carouselViewPager)

        // Touching the carousel while the motion layout is partly or fully expanded (progress
        // above 0) collapses it. Returning false lets the pager still handle the swipe.
        carousel.carouselPager.setOnTouchListener { v, event ->
            if (fragmentMembershipPurchaseBinding.motionLayout != null && fragmentMembershipPurchaseBinding.motionLayout.progress > 0f) {
                fragmentMembershipPurchaseBinding.motionLayout.transitionToStart()
            }
            false
        }


        // LinkBuilder finds each TermsType textString inside this text, so each phrase, for
        // example "Terms of Use", must appear in it exactly for its link to work.
        fragmentMembershipPurchaseBinding.privacyPolicyText.let { tv ->
            tv.setText("Recurring billing, cancel any time after Initial Membership Period. Your payment will be charged to your iTunes or Android account at confirmation of purchase. Membership subscriptions automatically renew unless auto-renew is turned off at least 24 hours before the end of the current period. Your account will be charged for renewal at the end of the current period. Membership subscriptions may be managed and auto-renewal may be turned off by going to your App Store Account Settings after purchase.\n\n" +
                    "By purchasing this Product and/or Membership, you agree to our Terms of Use, Product Limited Warranty, and Privacy Policy.")
            LinkBuilder.on(tv)
                    .addLink(getLinkFor(TermsType.TERMS_OF_USE))
                    .addLink(getLinkFor(TermsType.PRIVACY_POLICY))
                    .addLink(getLinkFor(TermsType.PRODUCT_LIMITED_WARRANTY))
                    .build()
        }


        fragmentMembershipPurchaseBinding.whatsIncluded.let {
            // A single secondary button that emits WHATS_INCLUDED.
            it.recycler.adapter =
                    VerticalButtonStackAdapter(listOf(
                            ButtonDef(getStringFromRes(R.string.title_see_whats_included),
                                    ButtonDefType.SECONDARY_BLUE_TEXT,
                                    clickListener = View.OnClickListener {
                                        generateEvent(Result.WHATS_INCLUDED)
                                    })
                    ))
        }

        // Toggles the terms panel, with progress above 0.5 counted as expanded. For example, 0.7
        // collapses to the start and 0.3 expands to the end.
        fragmentMembershipPurchaseBinding.privacyPolicyText.setOnClickListener {
            val value = fragmentMembershipPurchaseBinding.motionLayout.progress
            val atMax = value > 0.5
            if (atMax) {
                fragmentMembershipPurchaseBinding.motionLayout.transitionToStart()
            } else {
                fragmentMembershipPurchaseBinding.motionLayout.transitionToEnd()
            }
        }

        fragmentMembershipPurchaseBinding.apply {
            // The spinner stays visible until the product details arrive in the callback below.
            loadingSpinner.visible()
            membershipPurchaser.create { prodDetailList ->
                val (productDetails, plan) = MembershipSubscriptionOption.getCorrectSubscriptionFullDetailsForUser(prodDetailList)
                // View updates are posted to the main dispatcher because they touch the UI.
                launch(Dispatchers.Main) {
                    updateUIWithSkuDetails(productDetails, plan)
                    fragmentMembershipPurchaseBinding.loadingSpinner?.gone()
                }
            }
        }

    }

    /**
     * On a tap, the matched text is mapped back to its TermsType, which falls back to
     * PRIVACY_POLICY if nothing matches, and that URI opens in a chooser. Nothing happens if the
     * fragment has no activity.
     */
    private fun getLinkFor(termsType: TermsType): Link {
        return Link(termsType.textString)
                .setHighlightAlpha(.4f)
                .setUnderlined(false)
                .setBold(true)
                .setTextColor(ColorUtil.getColor(R.color.colorBlue))
                .setOnClickListener { string ->
                    activity?.openUriWithChooser(TermsType.getTermsByTextString(string).link)
                }
    }


    /**
     * Fills the price panel from one product and plan. The price size is the headline dimension
     * when the free-month trial flag is on and the product has a secondary formatted price;
     * otherwise it is the plan's own size. Autosizing then lets the price shrink in 1px steps from
     * that size down to 2sp, so it never grows past the chosen size. The null checks cover layout
     * variants that lack these views.
     */
    fun updateUIWithSkuDetails(skuDetails: ProductDetails, subscriptionOption: MembershipSubscriptionOption) {
        if (fragmentMembershipPurchaseBinding.membershipOptionPrice != null) {
            fragmentMembershipPurchaseBinding.membershipOptionPrice.text = subscriptionOption.getPriceString(skuDetails, nonNullContext)
        }
        val hasSecondaryPrice = skuDetails.secondaryFormattedPrice != null
        val priceSize = App.getInstance().resources.getDimensionPixelSize(
            if (FeatureFlag.FREE_MONTH_MEMBERSHIP_TRIAL.isEnabled && hasSecondaryPrice)  R.dimen.text_headline else subscriptionOption.getPriceTextSize())
        if (fragmentMembershipPurchaseBinding.membershipOptionPrice != null) {
            fragmentMembershipPurchaseBinding.membershipOptionPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceSize.toFloat())
        }
        if (fragmentMembershipPurchaseBinding.membershipOptionPrice != null) {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(fragmentMembershipPurchaseBinding.membershipOptionPrice, Util.spToPx(2), priceSize, 1, TypedValue.COMPLEX_UNIT_PX)
        }
        if (fragmentMembershipPurchaseBinding.membershipOptionTitle != null) {
            fragmentMembershipPurchaseBinding.membershipOptionTitle.text = subscriptionOption.getDescription(skuDetails, nonNullContext)
        }

        if (fragmentMembershipPurchaseBinding.membershipOptionsButton != null) {
            fragmentMembershipPurchaseBinding.membershipOptionsButton.setOnClickListener {
                // Each tap starts billing with these details and hands showLoading and hideLoading
                // to the purchaser as callbacks.
                membershipPurchaser.launchBillingFlow(requireActivity(), skuDetails, this::showLoading, this::hideLoading)
            }
        }
    }


    /**
     * Inflates one carousel page without attaching it, leaving that to the adapter. The title uses
     * 17sp on screens at least 375 wide by Util's measure and 13sp otherwise.
     */
    private fun setUpCarouselItem(viewPager: ViewPager, iconRes: Int, stringRes: Int): View {
        val binding = ViewMembershipCarouselItemBinding.inflate(LayoutInflater.from(context), viewPager, false)
        binding.carouselItemContent.addImageFromDrawable(nonNullContext, iconRes)
        binding.carouselItemTitle.setText(stringRes)
        binding.carouselItemTitle.setTextSize(if (Util.screenWidthLargerThanOrEqualTo(375)) 17f else 13f)

        return binding.root
    }

}
