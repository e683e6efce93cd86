/*
 * Defines a creator step's order, title and description resources, its fragment, and how the
 * following step is found.
 */
package com.lordeza.pioneer.training_plans.suggestedplancreator

import androidx.annotation.StringRes
import com.lordeza.pioneer.base.LordezaFragment

interface CreatorStep {
    val order: Int

    @get:StringRes
    val titleStringRes: Int

    @get:StringRes
    val descriptionStringRes: Int?

    fun getValues(): List<CreatorStep>

    fun createFragmentForStep(): LordezaFragment

    fun getNextStepFragment(): LordezaFragment? {
        // The next step has the least order above this one; the highest-ordered step gets null.
        val nextStep = getValues().sortedBy { it.order }.firstOrNull { it.order > this.order }
        return nextStep?.createFragmentForStep()
    }
}
