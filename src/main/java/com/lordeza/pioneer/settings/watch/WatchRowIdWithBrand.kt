/*
 * Pairs a watch detail row with the brand its title may need.
 */
package com.lordeza.pioneer.settings.watch

import com.lordeza.pioneer.wizard.watch_setup.WatchSetupWizard

data class WatchRowIdWithBrand(val identifier: WatchDetailRowIdentifier, val brand: WatchSetupWizard.Brand? = null)
