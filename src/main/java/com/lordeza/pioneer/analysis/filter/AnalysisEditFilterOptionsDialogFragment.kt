package com.lordeza.pioneer.analysis.filter

import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.filter.create.BaseCreateFilterViewModel
import com.lordeza.pioneer.filter.editfilters.EditFilterOptionsDialogFragment

class AnalysisEditFilterOptionsDialogFragment : EditFilterOptionsDialogFragment() {

    override fun provideFilterViewModel(): BaseCreateFilterViewModel =
        ViewModelProvider(requireActivity()).get(CreateAnalysisFilterViewModel::class.java)
}
