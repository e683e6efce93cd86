package com.lordeza.pioneer

import com.lordeza.pioneer.network.interceptor.RefreshTokenResponseInterceptor
import com.lordeza.pioneer.settings.SettingsActivity

import java.util.UUID

private suspend fun MainActivity.logoutOnExpiredToken(expiredToken: UUID?) {
    expiredToken?.let {
        // Cleared before logout so the same expired token isn't handled again.
        RefreshTokenResponseInterceptor.expiredTokenLogOut.value = null
        SettingsActivity.logout(this)
    }
}
