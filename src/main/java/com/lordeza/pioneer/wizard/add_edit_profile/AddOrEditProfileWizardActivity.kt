package com.lordeza.pioneer.wizard.add_edit_profile

import com.lordeza.pioneer.wizard.MissingArgumentException
import com.lordeza.pioneer.wizard.WizardActivity

/**
 * AddOrEditProfileWizardActivity is the class for the activity that will host an
 * [AddOrEditProfileWizard], and holds all the fragments associated with it.
 **/
class AddOrEditProfileWizardActivity : WizardActivity() {

    /**
     * Reads the state argument from the intent extras and creates the AddOrEditProfileWizard the
     * first time it is accessed.
     **/
    override val wizard : AddOrEditProfileWizard by lazy {
        // A missing extra throws MissingArgumentException. An extra of another type fails the cast
        // with ClassCastException.
        val stateArg = intent.extras?.get(STATE_KEY) as AddOrEditProfileWizard.State? ?: throw MissingArgumentException(this, STATE_KEY)
        AddOrEditProfileWizard(supportFragmentManager, this, stateArg)
    }

    companion object {
        /**
         * Intent extra key for the AddOrEditProfileWizard.State that the wizard runs in.
         */
        const val STATE_KEY = "state_key"
    }
}
