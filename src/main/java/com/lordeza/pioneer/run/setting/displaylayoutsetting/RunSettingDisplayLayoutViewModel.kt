package com.lordeza.pioneer.run.setting.displaylayoutsetting

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.lordeza.pioneer.run.datafieldcomputer.DataFieldConfigProps

class RunSettingDisplayLayoutViewModel(application: Application): AndroidViewModel(application) {

    lateinit var correctLiveRunDataFieldConfigProps: List<DataFieldConfigProps>

    fun updateLiveRunDataFields() {
        // Assigns the edited list back to the global DataFieldConfigProps config.
        DataFieldConfigProps.correctLiveRunDataFieldConfigProps = correctLiveRunDataFieldConfigProps
    }
}
