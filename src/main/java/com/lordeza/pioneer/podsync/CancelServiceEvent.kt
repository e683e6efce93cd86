/*
 * Bus event carrying a notification id, so only the matching sync service cancels.
 */
package com.lordeza.pioneer.podsync

data class CancelServiceEvent(val identifier: Int)
