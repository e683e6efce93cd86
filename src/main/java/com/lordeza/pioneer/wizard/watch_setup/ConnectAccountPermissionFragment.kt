/*
 * Asks the user to allow connecting the watch brand's platform account, labelling the screen with
 * that platform's name. On continue it checks whether the platform is already connected, then
 * opens either the step that follows a connected account or ConnectAccountFragment. Both paths
 * read the brand from the "WATCH_BRAND" argument and pass this screen's arguments on to the next
 * fragment.
 */
package com.lordeza.pioneer.wizard.watch_setup

import android.os.Bundle
import android.view.View
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.getstarted.testplanschedule.setupForGetStarted
import com.lordeza.pioneer.training_plans.BaseCreationTemplateFragment
import com.lordeza.pioneer.wizard.addPreviousFragmentArgumentsForWizard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.ViewModelProvider

class ConnectAccountPermissionFragment : BaseCreationTemplateFragment() {

    /**
     * Assigned in initializeViewModel; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: SearchWatchModelFragmentViewModel

    override fun initializeViewModel() {
        viewModel = ViewModelProvider(this).get(SearchWatchModelFragmentViewModel::class.java)
    }

    override fun onContinueClicked() {
        showLoading()

        // The connection check runs inside the coroutine, and its result is applied on
        // Dispatchers.Main because hiding the loader and navigating touch views.
        launch {
            val connected = viewModel.isConnectedToPlatform()

            withContext(Dispatchers.Main) {
                val brand = arguments?.getSerializableWithSupport("WATCH_BRAND", WatchSetupWizard.Brand::class.java)
                hideLoading()

                // Both branches use brand!!, so a missing "WATCH_BRAND" argument throws
                // NullPointerException; the not-connected branch also needs brand.connectedAccount
                // to be non-null.
                val destination: LordezaFragment = if (connected) {
                    getFragmentAfterAccountConnected(brand!!)
                } else {
                    ConnectAccountFragment.newInstance(
                        brand!!.connectedAccount!!,
                        true
                    )
                }
                // Forwards this fragment's arguments so the next step still receives the wizard
                // arguments, including the brand.
                destination.addPreviousFragmentArgumentsForWizard(
                    arguments
                )
                this@ConnectAccountPermissionFragment.navigateToFragment(destination)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupForGetStarted()

        fragmentSuggestedPlanFlowViewBinding.endButtonImage.gone()

        val brand = arguments?.getSerializableWithSupport("WATCH_BRAND", WatchSetupWizard.Brand::class.java)

        // A missing brand or account gives an empty platform name, so the three strings below are
        // still formatted instead of failing.
        @Suppress("DEPRECATION") val platformName = brand?.connectedAccount?.text ?: ""
        fragmentSuggestedPlanFlowViewBinding.signupTitle.title.text = getStringFromRes(R.string.title_watch_connect_account_permission, platformName)
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.text = getStringFromRes(R.string.description_watch_connect_account_permission, platformName)
        fragmentSuggestedPlanFlowViewBinding.continueButtonText.text = getStringFromRes(R.string.action_connect_s_account, platformName)
    }

    /**
     * This screen has no option selectors to refresh.
     */
    override fun updateOptionsSelectors() {
    }
}
