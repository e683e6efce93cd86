/*
 * Puts the selected phase's name into the edit text and opens the keyboard, falling back to the
 * localized phase title plus the index.
 */
package com.lordeza.pioneer.training_plans.planbuilder

import android.widget.EditText
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.showKeyboard

suspend fun setSelectedPhaseName(fragment: PlanBuilderFragment, editText: EditText) {
    // No selection yet defaults to index 0.
    val index = fragment.viewModel.selectedPhaseLiveData.value ?: 0
    val phase = fragment.viewModel.trainingPlans.getSafe(index)?.phase
    // The index is zero-based, so an unnamed first phase reads as the title followed by 0.
    val name = phase?.name ?: "${fragment.getStringFromRes(R.string.title_phase)} $index"
    editText.setText(name)
    editText.showKeyboard()
}
