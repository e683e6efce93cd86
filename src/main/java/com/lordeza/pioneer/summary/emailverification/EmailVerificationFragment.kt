/*
 * Runs an email verification screen inside a shared onboarding layout. It adds a digit-code input
 * and a hidden error label to the layout's inner content. The base class's primary and secondary
 * buttons are set to resend the code or close the activity. A typed code, or matching digits found
 * on the clipboard on resume, is first checked against the cached code in GlobalVar and only then
 * sent through the view model. A verified response opens the success screen, and every request
 * ends by hiding the loading state on the main thread.
 */
package com.lordeza.pioneer.summary.emailverification

import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.custom_views.DigitCodeInputView
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.getstarted.v2.GetStartedBaseFragment
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDateTime

class EmailVerificationFragment : GetStartedBaseFragment() {
    override fun getTitleText(): CharSequence = getStringFromRes(R.string.title_verify_email)

    /**
     * Puts the email stored under "user_email" into the description text, falling back to an empty
     * string when no value is stored.
     */
    override fun getSubTitleText(): CharSequence {
            return getStringFromRes(
                resId = R.string.description_verify_email,
                App.prefs.getString("user_email", "") ?: ""
            )
        }
    override var primaryButtonText: CharSequence? =
        getStringFromRes(R.string.action_resend_code)
    override var secondaryButtonTextSequence: CharSequence? = getStringFromRes(R.string.action_back)
    override var onPrimaryButtonClicked: (() -> Unit)? = {
        sendVerificationCodeToUsersEmail()
    }
    override var onSecondaryButtonClicked: (() -> Unit)? = {
        activity?.finish()
    }
    /**
     * Assigned in initializeViewModel, which has to run before either request method, or the
     * lateinit access throws.
     */
    lateinit var verificationViewModel: EmailVerificationFragmentViewModel
    private var errorTextView: AppCompatTextView? = null
    private lateinit var emailVerificationViews: DigitCodeInputView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emailVerificationViews = DigitCodeInputView(requireLordezaActivity()).apply {
            setPadding(DrawUtil.marginNormal, paddingTop, DrawUtil.marginNormal, paddingBottom)
        }

        fragmentSuggestedPlanFlowViewBinding.exitButtonImage.gone()

        errorTextView = AppCompatTextView(requireLordezaActivity()).apply {
            setTextColor(ColorUtil.getColor(R.color.colorRed))
            gone()
            setPadding(
                DrawUtil.marginNormal,
                DrawUtil.marginHalf,
                DrawUtil.marginNormal,
                paddingBottom
            )
        }
        fragmentSuggestedPlanFlowViewBinding.planCreatorInnerContent.addView(errorTextView, 0)

        // Both views are inserted at index 0, so the code input, added second, sits above the
        // error label.
        fragmentSuggestedPlanFlowViewBinding.planCreatorInnerContent.addView(
            emailVerificationViews,
            0
        )
        emailVerificationViews.setClipToPadding(false)
        emailVerificationViews.onCodeCompleteListener = {
            verifyCode(it)
        }
        val code = GlobalVar.emailVerification?.code
        val expiry = GlobalVar.emailVerification?.expiry

        // Requests a code only when none is cached or the cached one has expired. If expiry is an
        // hour ago, a resend happens. If expiry is null but a code exists, `isBefore` is never
        // called, the check is not true, and nothing is sent.
        if (code == null || expiry?.isBefore(LocalDateTime.now()) == true) {
            sendVerificationCodeToUsersEmail()
        }
    }

    override fun onResume() {
        super.onResume()
        val clipboard = ContextCompat.getSystemService(App.instance, ClipboardManager::class.java)
        // If the clipboard doesn't have anything in it, we're done here
        if (clipboard?.hasPrimaryClip() == true) {
            val clipData = clipboard.primaryClip
            if (clipData != null) {
                // Reads only the first clip item and keeps its digits, so "Code: 123-456" becomes
                // "123456".
                val clipboardTextDigits = clipData.getItemAt(0)
                    ?.coerceToText(getNonNullContext())?.toString()
                    ?.filter { it.isDigit() }

                if (clipboardTextDigits != null) {
                    val verificationCode = GlobalVar.emailVerification?.code
                    // Verifies automatically only on an exact match with the cached code, so
                    // unrelated clipboard text is ignored. When no code is cached, the non-null
                    // digits never match.
                    if (verificationCode == clipboardTextDigits) {
                        verifyCode(clipboardTextDigits)
                    }
                }
            }
        }
    }

    private fun verifyCode(verificationCode: String) {
        showLoading(getStringFromRes(R.string.verifying_code))
        launch {
            val verificationCodeOnCache = GlobalVar.emailVerification?.code
            // A mismatch with the cached code ends here without any network call, showing the
            // error and clearing the loading state.
            if (verificationCodeOnCache != verificationCode) {
                withContext(Dispatchers.Main) {
                    showIncorrectCodeTryAgain()
                    hideLoading()
                }
                return@launch
            }
            val response = verificationViewModel.verifyCode(verificationCode)
            withContext(Dispatchers.Main) {
                // Handles three outcomes: a verified result navigates on; a null result shows the
                // error text from the pair's second value; any other result counts as a wrong
                // code. hideLoading runs after each one.
                if (response.first?.emailVerification?.verified == true) {
                    goToVerifySuccess()
                } else if (response.first == null) {
                    showSnackBarDefaultError(errorString = response.second)
                } else {
                    showIncorrectCodeTryAgain()
                }
                hideLoading()
            }
        }
    }

    /**
     * Marks the input with a red stroke and shows the message. Nothing in this class hides the
     * label or resets the stroke afterwards.
     */
    private fun showIncorrectCodeTryAgain() {
        errorTextView?.visible()
        errorTextView?.setText(R.string.error_incorrect_code_please_try_again)
        emailVerificationViews.setBackgroundStrokeColor(
            ColorUtil.getColor(R.color.colorRed)
        )
    }

    fun sendVerificationCodeToUsersEmail() {
        showLoading(getStringFromRes(R.string.sending_code_to_email))
        // The request runs on the IO dispatcher. Success shows no message, and only a null result
        // raises the error snackbar.
        launch(Dispatchers.IO) {
            val response = verificationViewModel.sendEmailWithVerifyCode()

            withContext(Dispatchers.Main) {
                hideLoading()
                if (response.first == null) {
                    showSnackBarDefaultError(errorString = response.second)
                }
            }
        }
    }

    override fun initializeViewModel() {
        super.initializeViewModel()
        // Scoped to this fragment, so the view model is shared by every call made from this
        // screen.
        verificationViewModel =
            ViewModelProvider(this).get(EmailVerificationFragmentViewModel::class.java)
    }

    private fun goToVerifySuccess() {
        requireLordezaActivity().navigateToFragment(
            EmailVerificationSuccessFragment()
        )
    }

    /**
     * Overrides the base behaviour so it only makes the subtitle scrollable.
     */
    override fun updateOptionsSelectors() {
        makeSubtitleScrollable()
    }
}
