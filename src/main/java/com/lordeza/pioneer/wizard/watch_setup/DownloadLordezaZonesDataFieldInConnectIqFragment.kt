/*
 * Builds a wizard step that asks the user to install the data field through Connect IQ. It reuses
 * the shared layout but rearranges it, moving the description text above a tall image and giving
 * the text its own padding, margins and alignment. All layout work happens once in onViewCreated,
 * after the base class has created the binding. The continue button is relabelled as a
 * confirmation, and tapping it emits CONTINUE without any check, while BACK is supplied as the
 * back result.
 */
package com.lordeza.pioneer.wizard.watch_setup

import android.os.Bundle
import android.text.SpannableString
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getDpToPx
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.getstarted.testplanschedule.setupForGetStarted
import com.lordeza.pioneer.training_plans.BaseCreationTemplateFragment
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.wizard.EventHandler
import com.lordeza.pioneer.wizard.EventHandlerViewModel
import com.lordeza.pioneer.wizard.WizardFragmentInterface

/**
 * Allows the user to indicate that they have downloaded Lordeza Zones.
 */
class DownloadLordezaZonesDataFieldInConnectIqFragment : BaseCreationTemplateFragment(), WizardFragmentInterface {
    override val backResult: Enum<*> = Result.BACK

    enum class Result {
        CONTINUE,
        BACK
    }

    /**
     * Activity-scoped so that this step posts to the same handler as the other wizard fragments.
     * Lazy so that requireActivity is not called before the fragment is attached.
     */
    override val eventHandler: EventHandler by lazy {
        ViewModelProvider(requireActivity())[EventHandlerViewModel::class.java].eventHandler
    }

    override fun initializeViewModel() {
    }

    override fun updateOptionsSelectors() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentSuggestedPlanFlowViewBinding.apply {
            this.endButtonImage.gone()
            this.signupTitle.title.text = getStringFromRes(R.string.title_install_lordeza_zones_data_field)
            setupForGetStarted()
            this.continueButtonText.text = getStringFromRes(R.string.action_i_installed_lordeza_zones_data_field)

            this.topImage.visible()
            this.topImage.setImageDrawable(DrawUtil.getDrawable(R.drawable.img_lordeza_zones))
            // boldify is applied twice to a SpannableString of the description, first with the
            // data field name and then with the Connect IQ name.
            this.signupSubtitle.subtitle.text = DrawUtil.boldify(
                DrawUtil.boldify(
                    SpannableString(getStringFromRes(R.string.description_install_lordeza_zones_data_field)),
                    getStringFromRes(R.string.lordeza_zones_data_field)
                ),
                getStringFromRes(R.string.connect_iq)
            )

            signupSubtitle.subtitle.setPadding(
                DrawUtil.marginHalf,
                DrawUtil.marginHalf,
                DrawUtil.marginHalf,
                DrawUtil.marginHalf
            )

            signupSubtitle.subtitle.gravity = Gravity.START

            // The as? cast skips the margin change when the layout params are not
            // MarginLayoutParams. The existing top and bottom margins are kept, and only the side
            // margins change.
            signupSubtitle.subtitle.apply {
                (this.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    setMargins(
                        DrawUtil.marginNormal,
                        topMargin,
                        DrawUtil.marginNormal,
                        bottomMargin
                    )
                }
            }

            signupSubtitle.subtitle.visible()

            // Cloning first keeps all existing constraints of imageDescContainer. The three
            // connects then pin the subtitle to the container top, hang the image below the
            // subtitle and tie the image to the container bottom, which places the text above the
            // image. Nothing changes on screen until applyTo runs.
            ConstraintSet().apply {
                clone(imageDescContainer)
                connect(R.id.signupSubtitle, ConstraintSet.TOP, R.id.imageDescContainer, ConstraintSet.TOP, 0)
                connect(R.id.topImage, ConstraintSet.TOP, R.id.signupSubtitle, ConstraintSet.BOTTOM, 0)
                connect(R.id.topImage, ConstraintSet.BOTTOM, R.id.imageDescContainer, ConstraintSet.BOTTOM, 0)
                applyTo(imageDescContainer)
            }

            // 450 is given in dp and converted to pixels, so the image keeps the same physical
            // minimum height across screen densities.
            topImage.minimumHeight = getDpToPx(450)
            topImage.setPadding(
                DrawUtil.marginNormal,
                topImage.paddingTop,
                DrawUtil.marginNormal,
                topImage.paddingBottom
            )
        }
    }

    override fun onContinueClicked() {
        generateEvent(Result.CONTINUE)
    }
}
