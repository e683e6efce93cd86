/*
 * Keeps a SupplementalInfo in an AndroidViewModel so it survives configuration changes of the
 * screen using it.
 */
package com.lordeza.pioneer.training_plans.planbuilder.exercise

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.lordeza.pioneer.model.trainingplan.SupplementalInfo

class EditExerciseFragmentViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Must be assigned before its first read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var supplementalInfo: SupplementalInfo

    
}
