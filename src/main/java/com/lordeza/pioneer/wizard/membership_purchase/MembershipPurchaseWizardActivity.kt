/*
 * Hosts the membership purchase wizard. It reads a required sign-up source and an optional
 * preselected membership option from the launching intent's extras and passes both to a
 * MembershipPurchaseWizard built on this activity's fragment manager. Every value here is lazy, so
 * the extras are read only when the wizard is first accessed. On creation it hides the toolbar and
 * resets the status bar appearance.
 */
package com.lordeza.pioneer.wizard.membership_purchase

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.membership.MembershipFeatureValueOption
import com.lordeza.pioneer.util.analytics.SubscriptionSignUpSource
import com.lordeza.pioneer.wizard.MissingArgumentException
import com.lordeza.pioneer.wizard.WizardActivity

class MembershipPurchaseWizardActivity: WizardActivity() {
    private val source: SubscriptionSignUpSource by lazy {
        // Throws MissingArgumentException on first access if the intent has no extras or no source
        // under SOURCE_BUNDLE_KEY.
        intent.extras?.getSerializableWithSupport(SOURCE_BUNDLE_KEY, SubscriptionSignUpSource::class.java) ?: throw MissingArgumentException(this, SOURCE_BUNDLE_KEY)
    }

    private val summaryBannerSelectedOption: MembershipFeatureValueOption? by lazy {
        // Optional: resolves to null when the extra is absent, and no exception is thrown.
        intent.extras?.getSerializableWithSupport(SUMMARY_BANNER_MEMBERSHIP_OPTION, MembershipFeatureValueOption::class.java)
    }

    override val wizard: MembershipPurchaseWizard by lazy {
        // Reading this property resolves both extras above, so a missing source surfaces at that
        // moment and not when the activity starts.
        MembershipPurchaseWizard(supportFragmentManager, this, source, summaryBannerSelectedOption)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
        // On API 30 and later, the insets controller clears only the light status bar flag,
        // because the mask limits the change to that one flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Clear the light status bar appearance
            window.insetsController?.setSystemBarsAppearance(
                0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            // Assigning the property replaces every earlier flag with LAYOUT_STABLE alone, which
            // also drops any light status bar flag.
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    companion object {
        /**
         * Callers must put their extras under these exact keys for the lazy reads above to find
         * them.
         */
        const val SOURCE_BUNDLE_KEY = "source_bundle_key"
        const val SUMMARY_BANNER_MEMBERSHIP_OPTION = "SUMMARY_BANNER_MEMBERSHIP_OPTION"
    }
}
