/*
 * Shows race plan types as a two-column grid and sends a tap to one of three screens. Each type
 * with an associated image becomes a SuggestedPlanItem, and its callback picks the destination.
 * Intro opens its own scheduling activity. Members with library access, or any user when the
 * non-member prompt flag is on, go to the build-or-schedule screen with the choice attached.
 * Everyone else goes to SchedulePlanActivity.
 */
package com.lordeza.pioneer.training_plans.library

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.membership.PaidFeature
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.training_plans.LordezaTrainingPlanBuildOrScheduleActivity
import com.lordeza.pioneer.training_plans.introplan.LordezaIntroPlanScheduleActivity
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanActivity
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MembershipUtil

class LordezaSuggestedTrainingPlanLibraryFragment : LordezaRecyclerFragment() {

    override val staticTitleRes: Int? = R.string.lordeza_plans

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerBinding.recyclerView.layoutManager = GridLayoutManager(nonNullContext, 2)
        adapter.submitList(RaceChoice.typeOfPlanTypes().filter {
            // Types whose image is null are dropped here, so they never appear in the grid.
            it.associatedImg != null
        }.map { choice ->
            SuggestedPlanItem(choice, true, onTrainingPlanSelected = {
                if (choice == RaceChoice.Intro) {
                    activity?.startActivity(Intent(activity, LordezaIntroPlanScheduleActivity::class.java))
                } else if (MembershipUtil.userHasAccessToPaidFeature(PaidFeature.TRAINING_PLAN_LIBRARY) || GlobalVar.showTrainingPlanSchedulePromptForNonMembers()) {
                    activity?.startActivity(Intent(activity, LordezaTrainingPlanBuildOrScheduleActivity::class.java).apply {
                        // The choice is carried under the RACE_CHOICE key, so any reader of this
                        // intent must use the same key.
                        putExtra("RACE_CHOICE", choice)
                    })
                } else {
                    // requireActivity throws if the fragment is detached, while the activity?.
                    // calls above skip the launch instead.
                    SchedulePlanActivity.goToSchedulePlanActivity(requireActivity(), choice)
                }
            })
        })
    }
}
