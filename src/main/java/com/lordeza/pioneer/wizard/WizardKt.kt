/*
 * Stores a bundle under PREVIOUS_FRAGMENT_ARGUMENTS in this fragment's arguments, creating them if
 * absent.
 */
@file:JvmName("WizardKt")

package com.lordeza.pioneer.wizard

import android.os.Bundle

import com.lordeza.pioneer.base.LordezaFragment

fun LordezaFragment.addPreviousFragmentArgumentsForWizard(bundle: Bundle?) {
    if (arguments == null) {
        arguments = Bundle()
    }
    arguments?.putBundle(Wizard.PREVIOUS_FRAGMENT_ARGUMENTS, bundle)
}
