/*
 * Holds one move sheet's starting phase, week, day and index, plus the target phase, week and day
 * the user picks.
 */
package com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager.movetosheets

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import org.threeten.bp.DayOfWeek

class MoveToViewModel(application: Application) : AndroidViewModel(application) {

    var initialPhase: Int = 0
    var initialWeek: Int = 0
    /**
     * Set in onViewCreated; reading it earlier throws.
     */
    lateinit var initialDay: DayOfWeek
    var initialIndex: Int = 0

    var selectedPhase: Int = 0
    var selectedWeek: Int = 0
    lateinit var selectedDay: DayOfWeek
}
