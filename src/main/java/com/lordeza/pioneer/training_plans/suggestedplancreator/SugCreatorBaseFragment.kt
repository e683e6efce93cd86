package com.lordeza.pioneer.training_plans.suggestedplancreator

import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.training_plans.PlanCreatorBaseFragment
import com.lordeza.pioneer.training_plans.suggestedplancreator.fragments.SugCreatorViewModel

/**
 * Base functionality for training plan creator steps,
 * can be inherited by individual fragments to share the activity's view model.
 */
abstract class SugCreatorBaseFragment : PlanCreatorBaseFragment() {

    override fun initializeViewModel() {
        // Uses the activity as owner, so all steps share the SugCreatorActivity view model and the
        // selections made so far.
        viewModel = ViewModelProvider(requireActivity()).get(SugCreatorViewModel::class.java)
    }

    abstract override fun updateOptionsSelectors()

    lateinit var viewModel: SugCreatorViewModel
}
