/*
 * By default a back press emits backResult as an event and is consumed.
 */
package com.lordeza.pioneer.wizard

interface WizardFragmentInterface : EventGenerator {

    val backResult: Enum<*>

    fun onBackPress(): Boolean {
        generateEvent(backResult)
        return true
    }
}
