/*
 * Wraps FuelUtil's email verification calls as suspend functions: one sends a verification code by
 * email, the other checks a code passed in.
 */
package com.lordeza.pioneer.summary.emailverification

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.lordeza.pioneer.util.FuelUtil

class EmailVerificationFragmentViewModel(application: Application) : AndroidViewModel(application) {
    suspend fun sendEmailWithVerifyCode() = FuelUtil.sendEmailVerificationCode()

    suspend fun verifyCode(code: String) = FuelUtil.verifyEmailVerificationCode(code)
}
