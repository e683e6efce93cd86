package com.lordeza.pioneer.settings.duopairing

import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.ButtonDef
import com.lordeza.pioneer.base.adapter.ButtonDefType
import com.lordeza.pioneer.extensions.getNonNullContext

class DuoActivateLordezaFragment : DuoBaseFragment() {

    lateinit var viewModel: DuoPodViewModel
    override var imageResId: Int = R.drawable.ic_onboarding_activate_duo
    override var titleStr: String = getNonNullContext().getString(R.string.title_activate_dual_pod)
    override var descriptionStr: String = getNonNullContext().getString(R.string.activate_duo_step1)
    override var buttonDefs: List<ButtonDef> = listOf(
        ButtonDef(
            title = getNonNullContext().getString(R.string.action_continue),
            type = ButtonDefType.PRIMARY,
            listener = { _ -> navigateToFragment(GoToPairPodsFragment()) }
        ),
        ButtonDef(
            title = getNonNullContext().getString(R.string.action_skip),
            type = ButtonDefType.SECONDARY,
            listener = { _ -> this.activity?.finish() }
        )
    )

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The provider is scoped to the activity, not this fragment, so every fragment in the
        // pairing flow gets the same DuoPodViewModel.
        viewModel = ViewModelProvider(requireLordezaActivity()).get(DuoPodViewModel::class.java)
    }
}
