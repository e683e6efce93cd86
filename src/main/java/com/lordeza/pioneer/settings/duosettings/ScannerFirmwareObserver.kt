/*
 * Rebuilds the fragment's info list from the latest connection states and the latest Duo firmware.
 * combine waits until both flows have emitted once, then pairs their newest values on every
 * change. collectLatest cancels an unfinished rebuild when a newer pair arrives.
 */
package com.lordeza.pioneer.settings.duosettings

import com.lordeza.pioneer.util.Version
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.withContext

class ScannerFirmwareObserver(
    private val fragment: DuoPodSettingsFragment,
) {
    suspend fun run() {
        combine(
            fragment.viewModel.scannerConnectionState,
            fragment.viewModel.latestDuoFirmware
        ) { s, v -> Pair(s, v) }.collectLatest {
            withContext(Dispatchers.Main) {
                fragment.setUpInfoRecyclerView(
                    it.first,
                    it.second
                )
            }
        }
    }
}
