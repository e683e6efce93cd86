/*
 * Reports the result of creating a workout in a collection: an error shows the default error
 * snackbar, and a null error shows the success toast.
 */
package com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager

import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.showToast

internal fun PhaseBuilderFragment.showCreateWorkoutInCollectionResult(createWorkoutInCollectionError: FuelError?) {
    createWorkoutInCollectionError?.let{
        showSnackBarDefaultError(it)
    } ?: showToast(R.string.title_success)
}
