package com.lordeza.pioneer.settings

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.lordeza.pioneer.model.UserWatchDb
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.util.FuelUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = LordezaRepository(LordezaDatabase.getDatabase(application).lordezaDAO())

    /**
     * Set by setupWatchesStateFlow; the stored watches of the user.
     */
    lateinit var watchesStateFlow: StateFlow<List<UserWatchDb>>

    /**
     * Null until setupWatchesStateFlow has run.
     */
    val watchStateFlowValue: List<UserWatchDb>?
        get() = if (this::watchesStateFlow.isInitialized) watchesStateFlow.value else null

    suspend fun setupWatchesStateFlow() {
        watchesStateFlow = withContext(Dispatchers.IO) { repository.observeWatches() }.stateIn(viewModelScope)
    }

    /**
     * Replaces the stored watches with the user's watches from the backend (GET U/watch). On a
     * network error the stored ones stay.
     */
    fun fetchUpdateWatches() {
        viewModelScope.launch(Dispatchers.IO) {
            val (watches, error) = FuelUtil.getUserWatches()
            if (error != null || watches == null) return@launch
            repository.deleteWatches(repository.getWatches())
            repository.insertUserWatches(watches.map { it.toUserWatchDb() })
        }
    }

    suspend fun hasAtLeastOneRun(): Boolean = withContext(Dispatchers.IO) { repository.hasAtLeastOneRun() }
}
