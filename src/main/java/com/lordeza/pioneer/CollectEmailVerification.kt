package com.lordeza.pioneer

import com.lordeza.pioneer.model.EmailVerification
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun MainActivity.collectEmailVerification(
    emailVerification: EmailVerification?
) {
    // The banner toggles a view, so the call is switched to the main thread.
    withContext(Dispatchers.Main) {
        showEmailVerificationBanner(emailVerification)
    }
}
