/*
 * Hosts a Wizard and publishes it through the activity-scoped EventHandlerViewModel so wizard
 * fragments can reach it, and reads the exit animation from the intent. A back press first goes to
 * the topmost WizardFragmentInterface fragment. Completion returns the result enum with RESULT_OK
 * and finishes.
 */
package com.lordeza.pioneer.wizard

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.extensions.getSerializableWithSupport

abstract class WizardActivity : LordezaActivity() {

    abstract val wizard: Wizard

    var wizardCompleteAnimation: WizardCompleteAnimation? = null

    override fun createInitialFragment(): Fragment = wizard.initialWizardFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both fragment base classes fetch this handler lazily through requireActivity(), so they
        // share this instance.
        ViewModelProvider(this)[EventHandlerViewModel::class.java].eventHandler = wizard

        // Null when the intent carries no EXIT_ANIMATION extra.
        wizardCompleteAnimation =
            intent.getSerializableWithSupport(EXIT_ANIMATION, WizardCompleteAnimation::class.java)
        wizard.onCreate()
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        val wfi: WizardFragmentInterface? =
            try {
                // Picks the last matching fragment, and none matching turns into null.
                supportFragmentManager.fragments.last { it is WizardFragmentInterface } as WizardFragmentInterface
            } catch (e: NoSuchElementException) {
                null
            }
        // Default back handling runs only when no wizard fragment exists or it declines the press.
        if (wfi == null || !wfi.onBackPress()) {
            super.onBackPressed()
        }
    }

    open fun wizardCompleteWithResult(result: Enum<*>) {
        setResult(Activity.RESULT_OK, Intent().putExtra(RESULT_NAME, result))
        finish()
    }

    companion object {
        const val RESULT_NAME = "result_name"
        const val EXIT_ANIMATION = "exit_animation"
    }
}
