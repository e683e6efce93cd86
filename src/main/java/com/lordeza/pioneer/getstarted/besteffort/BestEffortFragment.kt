/*
 * Asks whether the user ran a 5K or 10K best effort in the last six months. It lists one action
 * item per distance and adds a secondary button to schedule a testing workout instead. The view
 * model is obtained from the activity, so values written here can be read by other fragments of
 * the same activity. Picking a distance stores the race choice and a preset duration, then opens
 * the best effort time screen.
 */
package com.lordeza.pioneer.getstarted.besteffort

import android.content.res.ColorStateList
import android.text.SpannableString
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.toUppercaseLocale
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.getstarted.singlerunstart.GetStartedSingleRunFragment
import com.lordeza.pioneer.items.ActionItem
import com.lordeza.pioneer.training_plans.BaseCreationTemplateFragment
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import org.threeten.bp.Duration

class BestEffortFragment : BaseCreationTemplateFragment() {

    lateinit var viewModel: BestEffortFragmentViewModel
    val defaultAdapter = DefaultAdapter()

    /**
     * Continue is a no-op here; the list items and the secondary button do the navigation.
     */
    override fun onContinueClicked() {
        doNothing()
    }

    override fun initializeViewModel() {
        viewModel = ViewModelProvider(requireActivity()).get(BestEffortFragmentViewModel::class.java)
    }

    /**
     * Builds the whole screen. It attaches the adapter to the recycler view returned by
     * addRecyclerView, hides the continue text and styles the secondary button as transparent with
     * a blue stroke. It then fills in the title and subtitle.
     */
    override fun updateOptionsSelectors() {
        addRecyclerView().adapter = this.defaultAdapter
        fragmentSuggestedPlanFlowViewBinding.continueButtonText.gone()
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.visible()
        fragmentSuggestedPlanFlowViewBinding.flowContainer.setBackgroundColor(ColorUtil.getColor(R.color.colorBackgroundSecondary))

        fragmentSuggestedPlanFlowViewBinding.secondaryButton.setCardBackgroundColor(ColorUtil.getColor(R.color.colorTransparent))
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.setStrokeColor(ColorStateList.valueOf(ColorUtil.getColor(R.color.colorBlue)))
        fragmentSuggestedPlanFlowViewBinding.secondaryButtonText.text = getStringFromRes(R.string.schedule_testing_workout_instead)
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.setOnClickListener {
            navigateToFragment(GetStartedSingleRunFragment())
        }

        fragmentSuggestedPlanFlowViewBinding.bottomGradient.gone()
        // The title takes both distance display names and the month count 6 as format arguments.
        fragmentSuggestedPlanFlowViewBinding.signupTitle.title.text =
            getStringFromRes(
                R.string.title_have_you_run_best_effort_or_a_last_months,
                RaceChoice.FiveK.getDisplayName(getNonNullContext()),
                RaceChoice.TenK.getDisplayName(getNonNullContext()),
                6
            )
        // The uppercased label with its colon is both inserted into the description and passed to
        // boldify.
        val exercisesNote = (getStringFromRes(R.string.exercise_type_note) + ":").toUppercaseLocale()
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.text =
            DrawUtil.boldify(
                SpannableString(getStringFromRes(R.string.description_get_started_best_effort, exercisesNote)),
                exercisesNote
            )
        // Each item's text also serves as its id, so the two items stay distinct only while their
        // formatted texts differ.
        defaultAdapter.submitList(
            arrayListOf(RaceChoice.FiveK, RaceChoice.TenK)
                .map {
                    // FIXME: remove hardcoded 6 months
                    val text = getStringFromRes(R.string.i_ve_run_a_in_the_last_six_months, it.getDisplayName(getNonNullContext()), 6)
                    ActionItem(
                        text = text,
                        id = text,
                        onActionClickedListener = {
                            viewModel.raceChoice = it

                            // Preset best effort duration for each supported race distance
                            viewModel.bestEffortDuration = (
                                when (it) {
                                    // The 5K preset is 30 minutes and the 10K preset is 50
                                    // minutes. Any other RaceChoice throws NotImplementedError,
                                    // which this two-item list never reaches.
                                    RaceChoice.FiveK -> { Duration.ofMinutes(30L) }
                                    RaceChoice.TenK -> { Duration.ofMinutes(50L) }
                                    else -> { throw NotImplementedError("Only TenK and FiveK supported on this action") }
                                }
                            )
                            navigateToFragment(BestEffortTimeFragment())
                        }
                    )
                }
        )
    }
}
