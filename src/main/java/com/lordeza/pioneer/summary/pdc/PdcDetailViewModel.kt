/*
 * Keeps the PDC detail screen's state in two state flows: the power-duration data to draw and the
 * set of tips that are expanded. fetchPowerDurationCurve has to fill the data before
 * showModeledAbilityTapped can do anything, because the toggle only works on data that is already
 * loaded. The toggle writes the choice to GlobalVar and to the flow, so the two stay in step.
 */
package com.lordeza.pioneer.summary.pdc

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.summary.PowerDurationData
import com.lordeza.pioneer.util.GlobalVar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class PdcDetailViewModel(application: Application) : AndroidViewModel(application) {
    private val repository: LordezaRepository = LordezaRepository(LordezaDatabase.getDatabase(application).lordezaDAO())
    val powerDuration = MutableStateFlow<PowerDurationData?>(null)
    val expandedTips = MutableStateFlow<Set<PdcTip>>(emptySet())

    suspend fun getRunSummary(runId: Long) = repository.getSummary(runId)

    fun showModeledAbilityTapped(show: Boolean? = null) {
        powerDuration.value?.let {
            // A null argument flips the current setting, while true or false sets it directly.
            val shouldStatus = show ?: !it.showModeledPowerDurationCurve
            GlobalVar.showModeledAbilityInPDCSummaryView(shouldStatus)
            powerDuration.value = it.copy(showModeledPowerDurationCurve = shouldStatus)
        }
    }

    fun fetchPowerDurationCurve() {
        viewModelScope.launch(Dispatchers.IO) {
            // If no curve is stored, the flow keeps its earlier value, which is null at first.
            GlobalVar.getPowerDurationCurve()?.let {
                powerDuration.value = PowerDurationData(
                    powerDurationCurve = it,
                    modeledPowerDurationCurve = GlobalVar.getModeledPdc(),
                    showModeledPowerDurationCurve = GlobalVar.showModeledAbilityInPDCSummaryView()
                )
            }
        }
    }

    /**
     * Collapses a tip that is expanded and expands one that is not, working on a copy and then
     * publishing a new set so the flow sees a changed value.
     */
    fun tappedPdcTip(tip: PdcTip) {
        val currentTips = expandedTips.value.toMutableSet()
        if (currentTips.contains(tip)) {
            currentTips.remove(tip)
        } else {
            currentTips.add(tip)
        }

        expandedTips.value = currentTips.toSet()
    }

}
