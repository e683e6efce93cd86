package com.lordeza.pioneer.wizard.watch_setup

import android.app.Application

import androidx.lifecycle.AndroidViewModel

/**
 * Holds one flag recording whether the user was sent to the store page.
 */
class InstallLordezaZonesDataFieldInConnectIqViewModel(application: Application): AndroidViewModel(application) {
    var tappedToGoInstallLordezaDataField = false
}
