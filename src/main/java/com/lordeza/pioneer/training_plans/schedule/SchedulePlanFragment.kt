/*
 * Base for the scheduling step fragments. The view model is fetched from the host activity's
 * scope, so every step shares the activity's single settings instance.
 */
package com.lordeza.pioneer.training_plans.schedule

import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.training_plans.PlanCreatorBaseFragment

abstract class SchedulePlanFragment : PlanCreatorBaseFragment() {

    lateinit var viewModel: SchedulePlanViewModel

    override fun initializeViewModel() {
        val parentActivity = requireActivity()
        viewModel = ViewModelProvider(parentActivity).get(SchedulePlanViewModel::class.java)
    }
}
