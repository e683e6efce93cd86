/*
 * Keeps the pain info screen state in a StateFlow that starts from a default PainInfoScreen.
 */
package com.lordeza.pioneer.run_report

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class PainDiscomfortViewModel(application: Application) : AndroidViewModel(application) {
    var painInfoScreenData = MutableStateFlow(PainInfoScreen())
}
