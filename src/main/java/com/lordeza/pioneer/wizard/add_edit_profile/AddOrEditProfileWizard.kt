/*
 * Drives the screens and background work for creating or editing a user account, reacting to each
 * event reported back to the wizard through handleEvent. Control goes from the profile screen to
 * the details screen, which starts either a NewAccountCreator or an ExistingAccountUpdater while a
 * progress screen shows. A successful result ends the wizard with SUCCESS. A failed result opens a
 * failure screen whose choices both restart at the profile screen. The constructor's state is
 * passed to the profile and details screens and also picks the wording mode of the failure screen.
 */
package com.lordeza.pioneer.wizard.add_edit_profile

import androidx.fragment.app.FragmentManager
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.model.NewUser
import com.lordeza.pioneer.model.NonPartialExistingUser
import com.lordeza.pioneer.model.PartialExistingUser
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.wizard.UnexpectedObjectException
import com.lordeza.pioneer.wizard.Wizard
import com.lordeza.pioneer.wizard.WizardActivity
import com.lordeza.pioneer.wizard.onboarding.OnboardingWizard

/**
 * AddOrEditProfileWizard is a [Wizard] that directs a [WizardActivity] through the process of
 * creating or editing a user account.
 */
class AddOrEditProfileWizard(
    fragmentManager: FragmentManager,
    activity: WizardActivity,
    private val state: State
    ) : Wizard(fragmentManager, activity) {

    /**
     * Determines whether the wizard will assist in creating a new user account, editing an existing
     * user account, etc.
     */
    enum class State {
        CREATE,
        CREATE_PARTIAL,
        EDIT,
        CREATE_SOCIAL
    }

    /**
     * Possible results that this wizard can return upon completion: either the process completed
     * successfully or the user hit back before the account creation and/or update process was
     * complete.
     */
    enum class Result {
        SUCCESS,
        BACK
    }

    // Member Variables --------------------------------------------------------------------------//

    /** The first screen to show to the user when this wizard is launched **/
    override val initialWizardFragment = createOrEditProfileFragment()

    /** Whenever the wizard is cancelled and the user hits that they want to go back from the first
     * fragment, this is what the wizard will return **/
    override val backResult = Result.BACK

    // Fragments

    private fun createOrEditProfileFragment() = CreateOrEditProfileFragment.newInstance(state)

    /**
     * Each call builds a fresh fragment, so the details screen never keeps input from an earlier
     * pass.
     */
    private fun addOrEditProfileDetailsFragment() = AddOrEditProfileDetailsFragment.newInstance(state)

    private fun settingUpAccountFragment() = SettingUpAccountFragment()

    private fun updatingAccountFragment() = UpdatingAccountFragment()

    /**
     * isUpdate is true only for EDIT, so CREATE, CREATE_PARTIAL and CREATE_SOCIAL all show the
     * creation variant of the failure screen.
     */
    private fun accountCreationOrUpdateFailedFragment(errorStr: String) =
        AccountCreationOrUpdateFailedFragment.newInstance(
            isUpdate = state == State.EDIT,
            errorStr = errorStr
        )

    // Wizard Overrides --------------------------------------------------------------------------//

    override fun handleEvent(eventGenerator : Any, event : Enum<*>) {
        // Dispatch is by the type of the object that raised the event, and each branch then reads
        // the event as that source's own enum.
        when (eventGenerator) {
            is CreateOrEditProfileFragment -> {
                // If the enum does not match the source's Result type, the cast throws
                // ClassCastException instead of being ignored.
                when (event as CreateOrEditProfileFragment.Result) {
                    CreateOrEditProfileFragment.Result.CONTINUE_EDIT,
                    CreateOrEditProfileFragment.Result.CONTINUE_CREATE -> {
                        moveForwardToFragment(addOrEditProfileDetailsFragment())
                    }
                    CreateOrEditProfileFragment.Result.BACK -> {
                        wizardCompleteWithResult(Result.BACK)
                    }
                }.exhaustive()
            }
            is AddOrEditProfileDetailsFragment -> {
                when (event as AddOrEditProfileDetailsFragment.Result) {
                    AddOrEditProfileDetailsFragment.Result.CREATE_ACCOUNT -> {
                        // The fragment must set newUser before it reports CREATE_ACCOUNT, or the
                        // !! throws NullPointerException.
                        val newUser : NewUser = eventGenerator.newUser!!
                        // The creator is given this wizard, and its SUCCESS or FAILURE later comes
                        // back to the NewAccountCreator branch below, while the progress screen is
                        // showing.
                        NewAccountCreator(newUser, this).start()
                        moveForwardToFragment(settingUpAccountFragment())
                    }
                    AddOrEditProfileDetailsFragment.Result.UPDATE_PARTIAL_ACCOUNT -> {
                        val user : PartialExistingUser = eventGenerator.partialExistingUser!!
                        ExistingAccountUpdater(user, this).start()
                        // A partial update shows the same progress screen as a new account, and
                        // only a full update uses the updating screen.
                        moveForwardToFragment(settingUpAccountFragment())
                    }
                    AddOrEditProfileDetailsFragment.Result.UPDATE_ACCOUNT -> {
                        val user : NonPartialExistingUser = eventGenerator.nonPartialExistingUser!!
                        ExistingAccountUpdater(user, this).start()
                        moveForwardToFragment(updatingAccountFragment())
                    }
                    AddOrEditProfileDetailsFragment.Result.BACK -> {
                        // Going back rebuilds the profile screen from the same state rather than
                        // reusing the earlier instance.
                        moveBackToFragment(createOrEditProfileFragment())
                    }
                }.exhaustive()
            }
            is NewAccountCreator -> {
                when (event as NewAccountCreator.Event) {
                    NewAccountCreator.Event.SUCCESS -> {
                        // Only a newly created account marks the user as new and calls
                        // Util.userIdentified(), while both creation and update record that
                        // account creation finished.
                        OnboardingWizard.setNewUser(true)
                        Util.userIdentified()
                        OnboardingWizard.setNewUserCompletedCreateAccount()
                        wizardCompleteWithResult(Result.SUCCESS)
                    }
                    NewAccountCreator.Event.FAILURE -> {
                        // The error's string resource id is resolved through the hosting activity,
                        // so the failure screen gets display text rather than an id.
                        val errorStr = activity.getString(eventGenerator.error.errorStrResId)
                        moveForwardToFragment(accountCreationOrUpdateFailedFragment(errorStr))
                    }
                }.exhaustive()
            }
            is ExistingAccountUpdater -> {
                when (event as ExistingAccountUpdater.Event) {
                    ExistingAccountUpdater.Event.SUCCESS -> {
                        // A successful update skips the new-user flag and only records that
                        // account creation finished before the wizard completes.
                        OnboardingWizard.setNewUserCompletedCreateAccount()
                        wizardCompleteWithResult(Result.SUCCESS)
                    }
                    ExistingAccountUpdater.Event.FAILURE -> {
                        val errorStr = activity.getString(eventGenerator.error.errorStrResId)
                        moveForwardToFragment(accountCreationOrUpdateFailedFragment(errorStr))
                    }
                }.exhaustive()
            }
            is AccountCreationOrUpdateFailedFragment -> {
                when (event as AccountCreationOrUpdateFailedFragment.Result) {
                    // TRY_AGAIN and BACK lead to the same place, so retrying means going through
                    // the profile and details screens again.
                    AccountCreationOrUpdateFailedFragment.Result.TRY_AGAIN,
                    AccountCreationOrUpdateFailedFragment.Result.BACK -> {
                        moveBackToFragment(createOrEditProfileFragment())
                    }
                }.exhaustive()
            }
            else -> {
                // Any event source without a branch above is treated as a programming error and
                // stops the wizard with an exception.
                throw UnexpectedObjectException(this, eventGenerator)
            }
        }.exhaustive()
    }
}
