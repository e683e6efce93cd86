package com.lordeza.pioneer.analysis.filter

import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.filter.create.BaseCreateFilterFragment
import com.lordeza.pioneer.filter.create.BaseCreateFilterViewModel
import com.lordeza.pioneer.filter.editfilters.EditFilterOptionsDialogFragment

class CreateAnalysisFilterFragment : BaseCreateFilterFragment() {

    // Activity scope shares this instance with AnalysisEditFilterOptionsDialogFragment.
    override fun provideViewModel(): BaseCreateFilterViewModel =
        ViewModelProvider(requireActivity()).get(CreateAnalysisFilterViewModel::class.java)

    override fun getEditFilterFragment(): EditFilterOptionsDialogFragment = AnalysisEditFilterOptionsDialogFragment()
}
