/*
 * Loads one saved watch from the local database as a StateFlow and applies server-side delete and
 * nickname changes to it. observeWatch must run first, since the other two methods read the watch
 * from the flow it stores; each change goes to the server through FuelUtil and only then updates
 * the local copy.
 */
package com.lordeza.pioneer.settings.watch

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.UserWatchDb
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.util.FuelUtil

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class WatchDetailViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = LordezaRepository(LordezaDatabase.getDatabase(application).lordezaDAO())
    lateinit var observedWatchStateFlow: StateFlow<UserWatchDb?>

    suspend fun observeWatch(watchId: Long): StateFlow<UserWatchDb?> {
        // The suspending stateIn waits for the first emitted value and keeps the flow active in
        // viewModelScope; each call replaces the stored flow.
        observedWatchStateFlow = repository.observeWatch(watchId).stateIn(viewModelScope)
        return observedWatchStateFlow
    }

    // Returns a potential network error if unsuccessful
    suspend fun deleteWatch(): FuelError? {
        val watchToDelete = observedWatchStateFlow.value
        watchToDelete?.let {
            val error = FuelUtil.deleteWatch(watchToDelete.id)
            // The local row is removed only after the server reports no error, so a failed request
            // leaves the watch in place.
            if (error == null) {
                repository.delete(watchToDelete)
            }
            return error
        }
        return null
    }

    suspend fun changeApparelNicknameTo(newNick: String): FuelError? {
        if (!this::observedWatchStateFlow.isInitialized) {
            return FuelError.wrap(Throwable(App.instance.getString(R.string.title_error)))
        }

        val watchToChange = observedWatchStateFlow.value
        watchToChange?.let {
            val updateResult = FuelUtil.patchUserWatchNickname(watchToChange.id, newNick)
            // The pair holds the server's updated watch and an error; any returned watch is saved
            // locally, then the error is returned.
            val updatedWatch = updateResult.first?.toUserWatchDb()
            updatedWatch?.let {
                repository.insert(it)
            }
            return updateResult.second
        }

        return null
    }
}
