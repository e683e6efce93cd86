/*
 * Opens the connected accounts screen unless onboarding should come first. When welcome steps are
 * available, onboarding is missing or incomplete, and the user has no run, it shows an alert
 * pointing to the summary tab and stops. In every other case it starts ConnectedAccountsActivity.
 * Both UI actions switch to the main thread.
 */
package com.lordeza.pioneer.settings

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.lordeza.pioneer.R
import com.lordeza.pioneer.summary.WelcomeToLordezaState
import com.lordeza.pioneer.util.GlobalVar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SettingsFragment.showWelcomeToLordezaIfNeeded() {
	if (WelcomeToLordezaState.welcomeStepsSetupIsAvailable()) {
		val onboardingState = GlobalVar.welcomeToLordezaOnboardingState()
		// A null state counts as onboarding not yet done.
		val needsToShowOnboarding = (onboardingState == null || !onboardingState.isProcessComplete())

		if (needsToShowOnboarding && !viewModel.hasAtLeastOneRun()) {
			// onboarding still incomplete and the user has no run yet
			withContext(Dispatchers.Main) {
				AlertDialog.Builder(requireActivity())
					.setTitle(R.string.alert_complete_welcome_process_in_summary_tab)
					.setNeutralButton(R.string.action_ok) { _, _ -> }
					.show()
			}
			// Returning here keeps the accounts screen from opening behind the alert.
			return
		}
	}
	withContext(Dispatchers.Main) {
		startActivity(Intent(context, ConnectedAccountsActivity::class.java))
	}
}
