/*
 * Runs the membership purchase flow as a sequence of wizard fragments that starts at
 * PurchaseOptionsFragment. handleEvent routes each fragment's or the MembershipPurchaser's result
 * to the next step: the features screen, a success or failure screen chosen by the purchase
 * outcome, a support email, or completion. wizardCompleteWithResult logs purchased or canceled
 * analytics for the final result and then hands off to the base Wizard. source and
 * summaryViewBannerSelectedOption are passed into each logMembershipSubscriptionEvent call as
 * context.
 */
package com.lordeza.pioneer.wizard.membership_purchase

import androidx.fragment.app.FragmentManager
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.membership.MembershipFeatureValueOption
import com.lordeza.pioneer.membership.MembershipPurchaser
import com.lordeza.pioneer.util.SupportUtil
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.SubscriptionSignUpSource
import com.lordeza.pioneer.wizard.ImageTitleDescriptionButtonsFragment
import com.lordeza.pioneer.wizard.UnexpectedObjectException
import com.lordeza.pioneer.wizard.Wizard
import com.lordeza.pioneer.wizard.WizardActivity

/**
 * summaryViewBannerSelectedOption may be null and, like source, is used only as analytics context.
 */
class MembershipPurchaseWizard(
        fragmentManager: FragmentManager,
        activity: WizardActivity,
        val source: SubscriptionSignUpSource,
        val summaryViewBannerSelectedOption: MembershipFeatureValueOption?
) : Wizard(fragmentManager, activity) {

    enum class Result { SUCCESS, FAILURE, BACK }

    override val initialWizardFragment = purchaseOptionsFragment()
    override val backResult = Result.BACK

    /**
     * The started event is logged once per wizard instance, during construction.
     */
    init{
        App.analytics.logMembershipSubscriptionEvent(
                source,
                summaryViewBannerSelectedOption,
                AnalyticsUtil.Event.SubscriptionSignUpStarted
        )
    }

    private fun purchaseOptionsFragment() = PurchaseOptionsFragment()

    private fun includedFeaturesFragment() = IncludedFeaturesFragment()

    private fun purchaseSuccessFragment(descriptionStr: String) = PurchaseSuccessFragment.newInstance(descriptionStr)

    private fun purchaseFailedFragment(descriptionStr: String) = PurchaseFailedFragment.newInstance(descriptionStr)

    override fun wizardCompleteWithResult(result: Enum<*>) {
        // This cast narrows the enum, so passing any other enum type throws ClassCastException.
        result as Result
        // when a wizard is successfully or unsuccessfully completed
        when (result) {
            Result.SUCCESS -> {
                // log subscriptions succeeded analytics
                App.analytics.logMembershipSubscriptionEvent(
                        source,
                        summaryViewBannerSelectedOption,
                        AnalyticsUtil.Event.SubscriptionPurchased
                )
            }
            // FAILURE and BACK both count as a cancellation, which is logged without source or the
            // selected option.
            Result.FAILURE,
            Result.BACK -> {
                // log subscriptions canceled analytics
                App.analytics.logEvent(
                        AnalyticsUtil.Event.SubscriptionSignUpCanceled
                )
            }
        }
        // Analytics are logged before the base class completes the wizard.
        super.wizardCompleteWithResult(result)
    }

    override fun handleEvent(eventGenerator: Any, event: Enum<*>) {
        // Each branch casts event to the generator's own Result type, and an unknown generator
        // throws UnexpectedObjectException.
        when (eventGenerator) {
            is PurchaseOptionsFragment -> {
                event as PurchaseOptionsFragment.Result
                when (event) {
                    // The features screen is opened with showFragment rather than
                    // moveForwardToFragment, and its BACK only dismisses it.
                    PurchaseOptionsFragment.Result.WHATS_INCLUDED -> showFragment(includedFeaturesFragment())
                    PurchaseOptionsFragment.Result.BACK -> wizardCompleteWithResult(Result.BACK)
                }
            }

            is IncludedFeaturesFragment -> {
                event as IncludedFeaturesFragment.Result // this is unnecessary but leaving it for consistency
                when (event) {
                    // Only the features screen closes, so the wizard itself stays open.
                    IncludedFeaturesFragment.Result.BACK -> eventGenerator.dismiss()
                }
            }

            is PurchaseSuccessFragment -> {
                event as PurchaseSuccessFragment.Result
                // on either CONTINUE or BACK, let the wizard be closed
                when (event) {
                    // Both buttons refresh feature access before completing with SUCCESS, which
                    // logs SubscriptionPurchased.
                    PurchaseSuccessFragment.Result.CONTINUE, PurchaseSuccessFragment.Result.BACK -> {
                        // refresh membership access
                        Util.fetchUserFeatureAccessAndSetPrefs()
                        wizardCompleteWithResult(Result.SUCCESS)
                    }
                }
            }

            is PurchaseFailedFragment -> {
                event as PurchaseFailedFragment.Result
                when (event) {
                    PurchaseFailedFragment.Result.DONE, PurchaseFailedFragment.Result.BACK -> {
                        // refresh membership access
                        Util.fetchUserFeatureAccessAndSetPrefs()
                        wizardCompleteWithResult(Result.FAILURE)
                    }
                    // Contacting support does not complete the wizard, so the flow ends only
                    // through DONE or BACK.
                    PurchaseFailedFragment.Result.CONTACT_SUPPORT -> {
                        // refresh membership access
                        Util.fetchUserFeatureAccessAndSetPrefs()
                        SupportUtil.sendContactUsEmail(activity)
                    }
                }
            }

            is MembershipPurchaser -> {
                // Purchase outcomes come from MembershipPurchaser, not from a fragment, and each
                // one picks a success or failure screen.
                event as MembershipPurchaser.Result
                // determine next fragment based on purchaser result
                val nextFragment: ImageTitleDescriptionButtonsFragment = when (event) {
                    // Only a new purchase logs SubscriptionSignUpSuccess here;
                    // SubscriptionPurchased comes later, when the success screen completes the
                    // wizard.
                    MembershipPurchaser.Result.SUCCESS -> {
                            App.analytics.logMembershipSubscriptionEvent(
                                    source,
                                    summaryViewBannerSelectedOption,
                                    AnalyticsUtil.Event.SubscriptionSignUpSuccess
                            )
                            val successMsg = activity.getString(R.string.msg_subscription_success)
                            purchaseSuccessFragment(successMsg)
                    }
                    // A restore skips SignUpSuccess but still ends as SUCCESS, so closing its
                    // success screen also logs SubscriptionPurchased.
                    MembershipPurchaser.Result.RESTORE_SUCCESS -> {
                            val successMsg = activity.getString(R.string.msg_subscription_restore_success)
                            purchaseSuccessFragment(successMsg)
                    }
                    MembershipPurchaser.Result.FAILURE -> {
                            val errorMsg = activity.getString(R.string.msg_susbcription_failure_server)
                            purchaseFailedFragment(errorMsg)
                    }
                    // A restore that finds no subscription leads to the failure screen, the same
                    // as a server failure but with its own message.
                    MembershipPurchaser.Result.NO_PURCHASES -> {
                        val errorMsg = activity.getString(R.string.msg_subscription_restore_no_subscription)
                        purchaseFailedFragment(errorMsg)
                    }
                }

                // Both kinds of result screen are ImageTitleDescriptionButtonsFragment, so a
                // single forward move covers all four outcomes.
                moveForwardToFragment(nextFragment)
            }

            else -> throw UnexpectedObjectException(this, eventGenerator)
        }
    }

}
