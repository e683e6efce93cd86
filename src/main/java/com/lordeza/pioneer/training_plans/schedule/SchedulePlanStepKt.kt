@file:JvmName("SchedulePlanStepKt")

package com.lordeza.pioneer.training_plans.schedule

// Order of steps that are not part of the linear step sequence
const val ALTERNATE_STEP_NO_ORDER = -1
