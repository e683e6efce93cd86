/*
 * Shows a wizard step where the user picks a watch brand, and turns each brand tap into a Result
 * event after clearing the shared selected-watch value. On view creation it gets an
 * activity-scoped SearchWatchModelFragmentViewModel and a fragment-scoped
 * SummaryFragmentViewModel. It then inflates the brand grid into the content area of the
 * title/description/buttons layout and consumes any pending deeplink stored in preferences. A
 * deeplink whose type matches the Wahoo platform makes the Wahoo button pulse. A button stack at
 * the bottom lets the user skip watch setup with NO_WATCH.
 */
package com.lordeza.pioneer.wizard.watch_setup

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.Firebase
import com.google.firebase.dynamiclinks.dynamicLinks
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.base.adapter.ButtonDef
import com.lordeza.pioneer.base.adapter.ButtonDefType
import com.lordeza.pioneer.base.adapter.VerticalButtonStackAdapter
import com.lordeza.pioneer.databinding.ViewContentTitleDescriptionButtonsBinding
import com.lordeza.pioneer.databinding.ViewWatchBrandSelectBinding
import com.lordeza.pioneer.extensions.equalsIgnoreCase
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.setString
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.ConnectedAccount
import com.lordeza.pioneer.network.model.WelcomeToLordezaStepCompletionState
import com.lordeza.pioneer.summary.SummaryFragmentViewModel
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.wizard.WizardFragment
import com.lordeza.pioneer.wizard.onboarding.OnboardingWizard

class SelectWatchBrandFragment : WizardFragment() {

    // Result delivered when the Back button is pressed
    override val backResult = Result.BACK

    // The layout binding object that this fragment uses, accessible here
    private lateinit var viewContentTitleDescriptionButtonsBinding: ViewContentTitleDescriptionButtonsBinding

    lateinit var viewModel: SearchWatchModelFragmentViewModel
    lateinit var summaryFragmentViewModel: SummaryFragmentViewModel

    /**
     * Inflates the data and inserts into the actual frame container so you can
     * control what views you'd like to show.
     */
    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        // Passing true attaches the inflated views straight to viewContainer; onViewCreated later
        // reads this lateinit binding, so an access before this call throws.
        viewContentTitleDescriptionButtonsBinding = ViewContentTitleDescriptionButtonsBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Activity scope means selectedWatch is the same instance any other fragment of this
        // activity gets from the provider.
        viewModel = ViewModelProvider(requireActivity()).get(SearchWatchModelFragmentViewModel::class.java)
        // Scoped to this fragment only, so it is recreated per instance of this screen.
        summaryFragmentViewModel = ViewModelProvider(this)[SummaryFragmentViewModel::class.java]

        (activity as LordezaActivity).hideToolbar()

        val inflater = LayoutInflater.from(context)
        with(inflater) {
            // The brand buttons go inside the content area of the outer layout and are attached
            // immediately.
            val binding = ViewWatchBrandSelectBinding.inflate(this, viewContentTitleDescriptionButtonsBinding.content, true)

            // Every brand button follows the same pattern: clear the shared selection, then emit
            // its own Result.
            binding.garminButton.setOnClickListener {
                resetSelectedWatchDeliverResult(Result.GARMIN)
            }

            binding.corosButton.setOnClickListener {
                resetSelectedWatchDeliverResult(Result.COROS)
            }

            binding.polarButton.setOnClickListener {
                resetSelectedWatchDeliverResult(Result.POLAR)
            }

            binding.suuntoButton.setOnClickListener {
                resetSelectedWatchDeliverResult(Result.SUUNTO)
            }

            binding.wahooButton.setOnClickListener {
                resetSelectedWatchDeliverResult(Result.WAHOO)
            }

            binding.otherButton.setOnClickListener {
                resetSelectedWatchDeliverResult(Result.OTHER)
            }

            // check for received deeplinks
            val deeplinkData = App.prefs.getString("deeplink_data_info", null)
            // The stored link is cleared right after reading, so a pending deeplink is handled at
            // most once even if this view is rebuilt.
            App.prefs.setString("deeplink_data_info", null)
            // Null or blank data skips deeplink handling entirely.
            if (!deeplinkData.isNullOrBlank()) {
                try {
                    val uri = Uri.parse(deeplinkData)

                    Firebase.dynamicLinks.getDynamicLink(uri)
                            .addOnSuccessListener(requireActivity()) {
                                // The isAdded check below guards against the task finishing after
                                // the fragment has left its activity; a null link does nothing.
                                it?.link?.also { deepLink ->
                                    if (this@SelectWatchBrandFragment.isAdded) {
                                        logd(this@SelectWatchBrandFragment, "DEEPLINK: $deepLink")
                                        val type = deepLink.getQueryParameter("type")
                                        // A missing type parameter yields null, and null == true
                                        // is false, so only a case-insensitive match on the Wahoo
                                        // platform starts the pulse.
                                        if (type?.equalsIgnoreCase(ConnectedAccount.WAHOO.platform) == true) {
                                            // Pulse the Wahoo button to highlight it
                                            ValueAnimator.ofInt(
                                                    ColorUtil.getColor(R.color.colorBlue),
                                                    ColorUtil.getColor(R.color.colorBackgroundSecondary)
                                            ).apply {
                                                addUpdateListener { valueAnimator ->
                                                    if (isAdded) {
                                                        // Tints rather than replaces the background, keeping
                                                        // the button's shape; skipped once the fragment is
                                                        // detached.
                                                        binding.wahooButton.backgroundTintList =
                                                                ColorStateList.valueOf(valueAnimator.animatedValue as Int)
                                                    }
                                                }
                                                // Each pass lasts 1000 ms; with REVERSE and
                                                // repeatCount 2 there are three passes (blue to
                                                // background, back to blue, to background again),
                                                // about 3 seconds, ending on the background color.
                                                duration = 1000
                                                // ArgbEvaluator blends each color channel
                                                // separately; plain int interpolation of packed
                                                // colors would produce wrong intermediate colors.
                                                setEvaluator(ArgbEvaluator())
                                                repeatMode = ValueAnimator.REVERSE
                                                repeatCount = 2
                                                start()
                                            }
                                        }
                                    }
                                }
                            }
                            .addOnFailureListener(requireActivity()) {
                                logd(this@SelectWatchBrandFragment, "getDynamicLink:onFailure")
                            }

                } catch (ex: Exception) {
                    // Covers exceptions thrown while parsing or requesting the link; they are only
                    // logged, with an empty string when there is no message.
                    logd(this@SelectWatchBrandFragment, ex.message ?: "")
                }
            }
        }

        // Hide the description section
        viewContentTitleDescriptionButtonsBinding.textFrame.gone()

        val secondarySecondaryButtons = arrayListOf(
                ButtonDef(nonNullContext.getString(R.string.onboard_action_no_watch),
                        ButtonDefType.SECONDARY) {
                    // The welcome state is updated only when onboarding is finished; NO_WATCH is
                    // emitted in both cases.
                    if (!OnboardingWizard.didNotFinishOnboarding()) {
                        summaryFragmentViewModel.updateWelcomeStateIfNecessary(null, WelcomeToLordezaStepCompletionState.COMPLETE, null)
                    }

                    generateEvent(Result.NO_WATCH)
                }
        )

        // When onboarding has a start state, a "set up later" button is inserted at index 0, above
        // the no-watch button; it emits the same NO_WATCH without touching the welcome state.
        if (OnboardingWizard.getStartState() != null) {
            secondarySecondaryButtons.add(0, ButtonDef(nonNullContext.getString(R.string.action_set_up_watch_later),
                    ButtonDefType.SECONDARY_OUTLINED) {
                generateEvent(Result.NO_WATCH)
            })
        }

        val buttons = VerticalButtonStackAdapter(secondarySecondaryButtons)

        viewContentTitleDescriptionButtonsBinding.buttons.recycler.adapter = buttons
    }

    /**
     * Clearing selectedWatch first ensures no previously chosen watch remains in the shared view
     * model when the event is generated.
     */
    private fun resetSelectedWatchDeliverResult(result: Result) {
        viewModel.selectedWatch.value = null
        generateEvent(result)
    }

    /**
     * BACK is delivered through backResult; NO_WATCH can come from either bottom button.
     */
    enum class Result {
        GARMIN, COROS, POLAR, SUUNTO, WAHOO, OTHER, NO_WATCH, BACK
    }
}
