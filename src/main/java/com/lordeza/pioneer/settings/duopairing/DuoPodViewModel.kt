/*
 * Holds the state of a two-pod pairing flow: the current pairing step as an observable flow,
 * firmware-update flags, both pods' details, an error message and a set of addresses. Its suspend
 * calls pass pods on to FuelUtil.
 */
package com.lordeza.pioneer.settings.duopairing

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.lordeza.pioneer.dfu.NewFirmware
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.util.FuelUtil
import kotlinx.coroutines.flow.MutableStateFlow

class DuoPodViewModel(application: Application) : AndroidViewModel(application) {

    val duoPodPairState = MutableStateFlow(DuoPodPairStep.STARTING_PROCESS)

    // state values used to track firmware updates
    var newFirmware: NewFirmware? = null
    var firstPodNeedsUpdate = false

    var primaryLordezaDetails: LordezaPod? = null
    var secondaryLordezaDetails: LordezaPod? = null
    var error: String? = null

    var nonNextGenPodsToFilterOutAddresses: MutableSet<String> = mutableSetOf()

    suspend fun upsertPod(pod: LordezaPod) = FuelUtil.upsertPod(pod)

    suspend fun createDuoPod(firstLordeza: LordezaPod?, secondLordeza: LordezaPod?) {
        // Does nothing unless both pods are non-null, so a pairing that is only half done creates
        // no duo.
        if (firstLordeza != null && secondLordeza != null) {
            FuelUtil.createLordezaDuo(firstLordeza, secondLordeza)
        }
    }

}
