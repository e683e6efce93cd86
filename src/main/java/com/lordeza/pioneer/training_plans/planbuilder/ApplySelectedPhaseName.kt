/*
 * Waits half a second, then on the main thread copies the edit text's current text into
 * viewModel.customPhaseName.
 */
package com.lordeza.pioneer.training_plans.planbuilder

import android.widget.EditText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun PlanBuilderFragment.applySelectedPhaseName(addNameEditText: EditText) {
    kotlinx.coroutines.delay(500)
    withContext(Dispatchers.Main) {
        addNameEditText.let { et ->
            val phaseName = et.text.toString()
            viewModel.customPhaseName = phaseName
        }
    }
}
