/*
 * Builds the "let's get started" screen on the shared plan-creation layout and offers two ways
 * forward. The continue button opens the intro plan schedule activity with a get-started extra.
 * The outlined secondary button instead moves within the flow to the best-effort fragment. No view
 * model or option selectors are used, and all content is set once in onViewCreated after the base
 * setup.
 */
package com.lordeza.pioneer.getstarted

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.SpannableString
import android.util.TypedValue
import android.view.View
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.getstarted.besteffort.BestEffortFragment
import com.lordeza.pioneer.training_plans.BaseCreationTemplateFragment
import com.lordeza.pioneer.training_plans.introplan.LordezaIntroPlanScheduleActivity
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

class GetStartedFragment : BaseCreationTemplateFragment() {
    /**
     * Left empty because this screen shows fixed content and needs no view model.
     */
    override fun initializeViewModel() {
    }

    override fun updateOptionsSelectors() = Unit

    override fun onContinueClicked() {
        openIntroPlanSchedule()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs first, so every setting below is applied after, and wins over, whatever the base
        // class sets.
        super.onViewCreated(view, savedInstanceState)
        fragmentSuggestedPlanFlowViewBinding.flowContainer.setBackgroundColor(ColorUtil.getColor(R.color.colorBackgroundSecondary))
        fragmentSuggestedPlanFlowViewBinding.signupTitle.title.text =
            getStringFromRes(R.string.title_lets_get_started)
        makeSubtitleScrollable()
        // getDimensionPixelSize already returns pixels, so the unit must be COMPLEX_UNIT_PX; a
        // scaled unit would scale the size a second time.
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            App.getInstance().resources.getDimensionPixelSize(R.dimen.text_headline).toFloat()
        )
        fragmentSuggestedPlanFlowViewBinding.exitButtonImage.setImageDrawable(DrawUtil.getDrawable(R.drawable.ic_close))
        fragmentSuggestedPlanFlowViewBinding.endButtonImage.gone()

        fragmentSuggestedPlanFlowViewBinding.topImage.setImageDrawable(DrawUtil.getDrawable(R.drawable.image_lets_get_started))
        fragmentSuggestedPlanFlowViewBinding.topImage.visible()

        val introToStr = getStringFromRes(R.string.intro_to_lordeza)
        // introToStr is both inserted into the description and handed to boldify, so both uses
        // must read the same resource.
        val titleBody = getStringFromRes(R.string.description_lets_get_started, introToStr)
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.text =
            DrawUtil.boldify(SpannableString(titleBody), introToStr)

        fragmentSuggestedPlanFlowViewBinding.continueButtonText.text = getStringFromRes(R.string.action_schedule_two_week_intro_to_lordeza)
        fragmentSuggestedPlanFlowViewBinding.continueButton.setCardBackgroundColor(ColorUtil.getColor(R.color.colorBlueLight))

        // A transparent fill with a light-blue stroke gives the secondary button an outlined look
        // beside the filled continue button.
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.setCardBackgroundColor(ColorUtil.getColor(R.color.colorTransparent))
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.setStrokeColor(ColorStateList.valueOf(ColorUtil.getColor(R.color.colorBlueLight)))
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.visible()

        fragmentSuggestedPlanFlowViewBinding.secondaryButtonText.text = getStringFromRes(R.string.title_get_started)
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.setOnClickListener {
            // A new BestEffortFragment is created on each click.
            navigateToFragment(BestEffortFragment())
        }
    }

    fun openIntroPlanSchedule() {
        val intent = Intent(activity, LordezaIntroPlanScheduleActivity::class.java)
        // Tells LordezaIntroPlanScheduleActivity, through the "GET_STARTED" extra set to true, that
        // it was opened from this screen.
        intent.putExtra("GET_STARTED", true)
        // Unlike the welcome screen, this activity is not finished, so back navigation can return
        // here.
        activity?.startActivity(intent)
    }
}
