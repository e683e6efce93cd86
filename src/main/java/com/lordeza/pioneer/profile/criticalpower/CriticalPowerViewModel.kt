/*
 * Holds the critical power history and an update signal as LiveData, shared through the activity
 * with the fragment's observers.
 */
package com.lordeza.pioneer.profile.criticalpower

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.lordeza.pioneer.model.CriticalPowerHistoricalPoint

class CriticalPowerViewModel(application: Application): AndroidViewModel(application) {

    val cpHistoryLiveData = MutableLiveData<List<CriticalPowerHistoricalPoint>>(arrayListOf())
    /**
     * The value itself is ignored, because any value that is set makes the fragment reload the
     * card.
     */
    val cpUpdated = MutableLiveData<Int>(0)
}
