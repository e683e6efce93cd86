/*
 * Hosts OnboardingWizard and acts on how it ends. It stores the result in the activity result and
 * then either finishes or marks onboarding complete and opens MainActivity on a fresh task.
 * Activity results are forwarded to the wizard's log-in fragment.
 */
package com.lordeza.pioneer.wizard.onboarding

import android.app.Activity
import android.content.Intent
import com.lordeza.pioneer.App
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.extensions.isNotNullOrEmpty
import com.lordeza.pioneer.extensions.setBoolean
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.wizard.WizardActivity

class OnboardingWizardActivity : WizardActivity() {
    /**
     * The wizard is kept with its concrete type so onActivityResult can reach logInFragment. The
     * wizard override exposes this same instance to the base class.
     */
    private val onboardingWizard = OnboardingWizard(supportFragmentManager, this)
    override val wizard = onboardingWizard

    override fun wizardCompleteWithResult(result: Enum<*>) {
        setResult(Activity.RESULT_OK, Intent().putExtra("result_name", result))
        // A result that is not an OnboardingWizard.Result falls into the null branch. It still
        // counts as success when a user id is stored; otherwise it throws.
        when (result as? OnboardingWizard.Result) {
            OnboardingWizard.Result.SUCCESS -> setOnboardingCompleteGoToMainActivity()
            OnboardingWizard.Result.BACK -> finish()
            null -> {
                if (GlobalVar.userId.isNotNullOrEmpty()) setOnboardingCompleteGoToMainActivity()
                else throw IllegalStateException("Got to OnboardingWizardActivity with no user id, and result being: $result instead of OnboardingWizard.Result")
            }
        }.exhaustive()
    }

    private fun setOnboardingCompleteGoToMainActivity() {
        // Clears the new_user flag before leaving, so the preference records that onboarding is
        // done.
        App.prefs.setBoolean("new_user", false)
        val openMainActivity = Intent(this, MainActivity::class.java)
        // CLEAR_TASK together with NEW_TASK makes MainActivity the root of a new task and drops
        // the onboarding screens from the back stack.
        openMainActivity.addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TASK
                or Intent.FLAG_ACTIVITY_NEW_TASK
        )
        startActivity(openMainActivity)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to the log-in fragment, whatever its request code.
        onboardingWizard.logInFragment.onActivityResult(requestCode, resultCode, data)
    }
}
