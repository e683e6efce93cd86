package com.lordeza.pioneer.wizard.watch_setup

import com.lordeza.pioneer.base.LordezaFragment

typealias Brand = WatchSetupWizard.Brand

/**
 * Null brands and brands without a setup URL return to brand selection; Garmin branches on whether
 * Garmin IQ is installed.
 */
fun Brand?.getFragmentAfterAccountConnected(): LordezaFragment? {
    if (this == Brand.GARMIN) {
        return if (Brand.isGarminIqInstalled()) {
            InstallLordezaZonesDataFieldInConnectIq()
        } else {
            DownloadGarminIqFragment()
        }
    } else if (this?.watchSetupUrl == null) {
        return SelectWatchBrandFragment()
    } else {
        return configAppWebViewFragment
    }
}
