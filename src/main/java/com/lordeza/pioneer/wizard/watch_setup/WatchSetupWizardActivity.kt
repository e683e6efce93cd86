/*
 * Hosts the watch setup wizard on this activity's fragment manager.
 */
package com.lordeza.pioneer.wizard.watch_setup

import com.lordeza.pioneer.wizard.WizardActivity

class WatchSetupWizardActivity : WizardActivity() {
    override val wizard = WatchSetupWizard(supportFragmentManager, this)
}
