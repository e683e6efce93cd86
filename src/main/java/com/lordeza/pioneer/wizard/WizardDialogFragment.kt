/*
 * Dialog step of a wizard that lazily takes its event handler from the activity's
 * EventHandlerViewModel.
 */
package com.lordeza.pioneer.wizard

import androidx.lifecycle.ViewModelProvider

import com.lordeza.pioneer.base.LordezaDialogFragment

abstract class WizardDialogFragment : LordezaDialogFragment(), WizardFragmentInterface {

    override val eventHandler: EventHandler by lazy {
        ViewModelProvider(requireActivity())[EventHandlerViewModel::class.java].eventHandler
    }
}
