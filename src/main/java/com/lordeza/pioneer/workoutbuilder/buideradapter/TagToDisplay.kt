package com.lordeza.pioneer.workoutbuilder.buideradapter

import com.lordeza.pioneer.training_plans.RaceChoice

/**
 * Data class for a tag race choice and selected state
 */
data class TagToDisplay(val raceChoice: RaceChoice, val isSelected: Boolean)
