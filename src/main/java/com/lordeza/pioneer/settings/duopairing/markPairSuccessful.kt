/*
 * Publishes SUCCESS as the pair state, then opens the success screen.
 */
package com.lordeza.pioneer.settings.duopairing

internal fun PairingSecondPodFragment.markPairSuccessful() {
    viewModel.duoPodPairState.value = DuoPodPairStep.SUCCESS
    navigateToFragment(DuoPodPairSuccessfulFragment())
}
