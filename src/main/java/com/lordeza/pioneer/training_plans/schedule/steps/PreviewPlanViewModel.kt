/*
 * Keeps the preview screen's selected index and a live map of pixel extras per index, both
 * surviving configuration changes.
 */
package com.lordeza.pioneer.training_plans.schedule.steps

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import java.util.HashMap

class PreviewPlanViewModel(application: Application) : AndroidViewModel(application) {

    var selectedIndex = 0
    var selectedIndexPxSizeExtra = MutableLiveData(initializedHashMap())

    private fun initializedHashMap(): HashMap<Int, Int> {
        // Seeds keys 0 and 1 with zero.
        return hashMapOf(Pair(0, 0), Pair(1, 0))
    }
}
