package com.lordeza.pioneer.training_plans.createflow

import android.graphics.Color

import androidx.lifecycle.ViewModelProvider

import com.lordeza.pioneer.training_plans.PlanCreatorBaseFragment

abstract class TrainingPlanCreateFragment : PlanCreatorBaseFragment() {
    /** Must be attached to activity instead of fragment so the ViewModel can be shared between fragments*/
    lateinit var viewModel: TrainingPlanCreateFragmentViewModel

    /**
     * Scoped to requireActivity(), so every step fragment gets the same instance as the activity.
     */
    override fun initializeViewModel() {
        viewModel =
            ViewModelProvider(requireActivity()).get(TrainingPlanCreateFragmentViewModel::class.java)
    }

    /**
     * Three gradient stops, used in this order.
     */
    override val gradientBackgroundColorArray: IntArray = intArrayOf(Color.parseColor("#5EC8E9"),Color.parseColor("#1C147B"),Color.parseColor("#AB49E7"))

}
