package com.lordeza.pioneer

import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.model.EmailVerification

/**
 * shows a banner in the UI indicating that the user's email has not been verified
 */
internal fun MainActivity.showEmailVerificationBanner(emailVerification: EmailVerification?) {
    // A null verification hides the banner. It shows only for an explicit false with the flag
    // enabled.
    activityMainBinding.warningBanner.visibleIf(
        emailVerification?.verified == false &&
        FeatureFlag.EMAIL_VERIFICATION.isEnabled()
    )
}
