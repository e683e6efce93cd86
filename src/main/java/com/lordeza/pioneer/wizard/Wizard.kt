/*
 * Runs the steps of a multi-step flow inside a WizardActivity by replacing the fragment in
 * R.id.frame, with push-left animations going forward and push-right going back. Going forward
 * stores the current top fragment's arguments in the new fragment under
 * PREVIOUS_FRAGMENT_ARGUMENTS. Going back merges that stored bundle into the target fragment's
 * arguments. Results go to the activity through wizardCompleteWithResult, and startNewWizard
 * launches a child wizard flagged with IS_IN_ANOTHER_WIZARD.
 */
package com.lordeza.pioneer.wizard

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment

abstract class Wizard(
    protected val fragmentManager: FragmentManager,
    protected val activity: WizardActivity
) : EventHandler {

    /**
     * Read only on first use, and false when the launching intent lacks the flag.
     */
    private val isInAnotherWizard by lazy {
        activity.intent.getBooleanExtra(IS_IN_ANOTHER_WIZARD, false)
    }

    abstract val initialWizardFragment: Fragment

    abstract val backResult: Enum<*>

    open fun onCreate() {
    }

    fun moveForwardToFragment(fragment: LordezaFragment) {
        // Add the previous fragment's arguments to the new fragment, so that it can reference the previous information.
        fragmentManager.fragments.lastOrNull()?.let {
            // Attached to the new fragment's arguments; a Bundle is created if it has none.
            val args = fragment.arguments ?: Bundle()
            // A null bundle is stored when the previous fragment has no arguments.
            args.putBundle(PREVIOUS_FRAGMENT_ARGUMENTS, it.arguments)
            fragment.arguments = args
        }
        moveToFragment(fragment, R.anim.push_left_in, R.anim.push_left_out)
    }

    protected fun showFragment(fragment: WizardDialogFragment) {
        fragment.show(fragmentManager, null)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    protected fun moveBackToFragment(fragment: LordezaFragment) {

        // Requires at least one fragment in the manager, because last() throws on an empty list.
        if (fragmentManager.fragments.last() is WizardDialogFragment) {
            throw Exception("Can't move back from a WizardDialogFragment. Must dismiss the fragment.")
        }

        fragmentManager.fragments.lastOrNull()?.let {
            it.arguments?.getBundle(PREVIOUS_FRAGMENT_ARGUMENTS)?.let { bundle ->
                val args = fragment.arguments ?: Bundle()
                // Stored keys overwrite keys of the same name already in the target's arguments.
                args.putAll(bundle)
                fragment.arguments = args
            }
        }
        moveToFragment(fragment, R.anim.push_right_in, R.anim.push_right_out)
    }

    private fun moveToFragment(fragment: LordezaFragment, enterAnimation: Int, exitAnimation: Int) {
        // A single shared replace keeps one step in the frame, and commitAllowingStateLoss lets
        // the swap run even after state is saved.
        fragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .setCustomAnimations(
                enterAnimation,
                exitAnimation
            )
            .replace(R.id.frame, fragment)
            .commitAllowingStateLoss()
    }

    protected open fun wizardCompleteWithResult(result: Enum<*>) {
        // For example, a child wizard finishing with its backResult gets SLIDE_RIGHT, while any
        // other result keeps the animation the activity already holds.
        if (result == backResult && isInAnotherWizard) {
            activity.wizardCompleteAnimation = WizardCompleteAnimation.SLIDE_RIGHT
        }
        activity.wizardCompleteWithResult(result)
    }

    protected fun startNewWizard(intent: Intent, callback: (resultCode: Enum<*>) -> Unit) {
        // The child reads these two extras in WizardActivity.onCreate and in isInAnotherWizard.
        intent.putExtra(WizardActivity.EXIT_ANIMATION, WizardCompleteAnimation.SLIDE_LEFT)
        intent.putExtra(IS_IN_ANOTHER_WIZARD, true)
        (activity as BaseActivity).startNewWizardActivity(intent, true, callback)
    }

    companion object {
        const val IS_IN_ANOTHER_WIZARD = "is_in_another_wizard"
        const val PREVIOUS_FRAGMENT_ARGUMENTS = "PREVIOUS_FRAGMENT_ARGUMENTS"
    }
}
