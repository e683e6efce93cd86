/*
 * Pairs a sync state with an optional message argument and raw progress.
 */
package com.lordeza.pioneer.podsync

data class UpdateStateData(val state: BaseSyncState, val argumentToAdd: Any? = null, val rawProgress: Float? = null)
