/*
 * Supplies the text resources a sync type uses for its title and each state.
 */
package com.lordeza.pioneer.podsync

abstract class PodSyncStringProvider {

    /**
     * Null means the state has no text, and BaseSyncState.getString then returns "".
     */
    abstract fun getCorrectStringResForState(syncState: BaseSyncState):Int?

    abstract fun getTitleStringRes():Int

}
