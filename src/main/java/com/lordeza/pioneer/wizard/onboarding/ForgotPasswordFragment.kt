/*
 * A wizard step where the user asks for a password reset email. The email field gets an
 * InputValidator, and both the keyboard Done action and the single primary button call
 * sendResetEmail. That method sends the address through FuelUtil.resetPassword, then shows either
 * a success dialog or an error chosen from the status code. Auto-validation and a text watcher are
 * attached in onStart and removed in onStop. They rely on emailValidator, which onViewCreated
 * creates, and the watcher enables the primary button only while the email is valid.
 */
package com.lordeza.pioneer.wizard.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import com.github.kittinunf.fuel.core.Response
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.base.adapter.ButtonDef
import com.lordeza.pioneer.base.adapter.ButtonDefType
import com.lordeza.pioneer.base.adapter.VerticalButtonStackAdapter
import com.lordeza.pioneer.databinding.FragmentForgotPasswordBinding
import com.lordeza.pioneer.enums.ErrorType
import com.lordeza.pioneer.extensions.dismissKeyboard
import com.lordeza.pioneer.extensions.doneActionListener
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.invisible
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.util.AfterTextChangedWatcher
import com.lordeza.pioneer.util.AlertDialogUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.InputValidator
import com.lordeza.pioneer.util.ValidatorInputType
import com.lordeza.pioneer.wizard.WizardFragment

/**
 * Emits CONTINUE only after the user confirms the success dialog, and uses BACK as its backResult.
 */
class ForgotPasswordFragment : WizardFragment() {

    override val backResult = Result.BACK

    enum class Result {
        CONTINUE,
        BACK,
    }

    /**
     * Set in inflateLayoutTo; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fragmentForgotPasswordBinding: FragmentForgotPasswordBinding

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentForgotPasswordBinding = FragmentForgotPasswordBinding.inflate(layoutInflater, viewContainer, true)
    }

    /**
     * Created in onViewCreated; onStart, onStop, the text watcher and sendResetEmail all read it,
     * so none may run before the view is created.
     */
    private lateinit var emailValidator: InputValidator

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hide the Wizard toolbar
        (activity as LordezaActivity).hideToolbar()

        // Set up email field validation
        emailValidator = InputValidator(
            fragmentForgotPasswordBinding.emailWrapper.inputLayout,
            fragmentForgotPasswordBinding.emailWrapper.emailInput,
            ValidatorInputType.EMAIL
        )

        // Action to take when the "Done" button is tapped on keyboard
        fragmentForgotPasswordBinding.emailWrapper.emailInput.imeOptions = EditorInfo.IME_ACTION_DONE
        fragmentForgotPasswordBinding.emailWrapper.emailInput.doneActionListener {
            sendResetEmail()
        }

        // Set up "Reset" button
        fragmentForgotPasswordBinding.buttons.recycler.adapter = VerticalButtonStackAdapter(
            listOf(
                ButtonDef(
                    nonNullContext.getString(R.string.action_reset),
                    ButtonDefType.PRIMARY,
                    false,
                    {
                        sendResetEmail()
                    }
                )
            )
        )

        // Detect when keyboard is shown/hidden
        addKeyboardListener(fragmentForgotPasswordBinding.forgotPasswordLayout, {
            // keyboard is shown
        }, {
            // keyboard is hidden
            activity?.currentFocus?.clearFocus()
        })
    }

    /**
     * Each start adds the watcher and each stop removes it, so a stop/start cycle never leaves two
     * copies attached.
     */
    override fun onStart() {
        super.onStart()
        emailValidator.enableAutoValidation()
        fragmentForgotPasswordBinding.emailWrapper.emailInput.addTextChangedListener(textWatcher)
    }

    override fun onStop() {
        super.onStop()
        emailValidator.disableAutoValidation()
        fragmentForgotPasswordBinding.emailWrapper.emailInput.removeTextChangedListener(textWatcher)
    }

    /**
     * Lazy, so onStart and onStop pass the same instance; a fresh watcher on each call would make
     * removeTextChangedListener remove nothing.
     */
    private val textWatcher: AfterTextChangedWatcher by lazy {
        AfterTextChangedWatcher {
            (fragmentForgotPasswordBinding.buttons.recycler.adapter as VerticalButtonStackAdapter).checkToEnablePrimaryButton { enableButtonWhen ->
                enableButtonWhen(emailValidator.inputIsValid())
            }
        }
    }

    private fun sendResetEmail() {
        // Hide keyboard
        activity?.dismissKeyboard()

        // A null input becomes an empty string, so the validator always receives a non-null value.
        val emailAddress = emailValidator.getInputString() ?: ""

        // When the validator reports an error, nothing is sent and the loading bar never shows;
        // only the keyboard has been dismissed.
        if (emailValidator.getInputErrorIfExist(emailAddress) == null) {
            startLoadingAnimation()
            FuelUtil.resetPassword(emailAddress) { _, response, result ->
                when (result) {
                    is com.github.kittinunf.result.Result.Success -> {
                        resetSuccess()
                    }
                    is com.github.kittinunf.result.Result.Failure -> {
                        resetFailure(response)
                    }
                }
                // Runs after either branch, so the button comes back after both success and
                // failure; the dialog is shown before this line.
                stopLoadingAnimation()
            }
        }
    }

    private fun resetSuccess() {
        AlertDialog.Builder(nonNullContext)
            .setTitle(R.string.alert_reset_password_success_title)
            .setMessage(R.string.alert_reset_password_success_msg)
            .setPositiveButton(R.string.action_ok) { _, _ ->
                generateEvent(Result.CONTINUE)
            }
            .show()
    }

    private fun resetFailure(response: Response) {
        // Example: a 409 response maps to PASSWORD_RESET_USER_HAS_SOCIAL and a 500 to
        // EMAIL_NOT_FOUND, while a 404 falls to RESET_PASSWORD_UNKNOWN.
        val errorType = when (response.statusCode) {
            409 -> {
                // Reset password requested from user with social sign-in
                ErrorType.PASSWORD_RESET_USER_HAS_SOCIAL
            }
            500 -> {
                // Email address was not found
                ErrorType.EMAIL_NOT_FOUND
            }
            else -> {
                ErrorType.RESET_PASSWORD_UNKNOWN
            }
        }

        // Alert user
        AlertDialogUtil.showError(errorType, nonNullContext, R.string.alert_reset_password_error_title)
    }

    private fun startLoadingAnimation() {
        // Making the button invisible rather than gone keeps its space, so the loading bar appears
        // without shifting the layout.
        fragmentForgotPasswordBinding.buttons.recycler.invisible()
        fragmentForgotPasswordBinding.buttons.loadingBar.visible()
    }

    /**
     * Reverses startLoadingAnimation in the same order, hiding the bar before the buttons show
     * again.
     */
    private fun stopLoadingAnimation() {
        fragmentForgotPasswordBinding.buttons.loadingBar.gone()
        fragmentForgotPasswordBinding.buttons.recycler.visible()
    }
}
