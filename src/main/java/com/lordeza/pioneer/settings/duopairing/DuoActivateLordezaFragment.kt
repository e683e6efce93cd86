/*
 * Shows the first step of pairing two pods, using the shared title, description, image and button
 * layout from DuoBaseFragment. Continue moves the flow to GoToPairPodsFragment, and Skip closes
 * the host activity. The fragment gets its view model from the activity, so it shares that state
 * with the host.
 */
package com.lordeza.pioneer.settings.duopairing

import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.ButtonDef
import com.lordeza.pioneer.base.adapter.ButtonDefType
import com.lordeza.pioneer.extensions.getNonNullContext

class DuoActivateLordezaFragment : DuoBaseFragment() {

    /**
     * Set in onViewCreated, so it must not be read before the view exists.
     */
    lateinit var viewModel: DuoPodViewModel
    override var imageResId: Int = R.drawable.ic_onboarding_activate_duo
    /**
     * These strings are read from the context while the property is being initialized, not later
     * in onViewCreated.
     */
    override var titleStr: String = getNonNullContext().getString(R.string.title_activate_dual_pod)
    override var descriptionStr: String = getNonNullContext().getString(R.string.activate_duo_step1)
    /**
     * The buttons are listed top to bottom, primary first. Skip finishes the activity without
     * setting a result.
     */
    override var buttonDefs: List<ButtonDef> = listOf(
        ButtonDef(
            text = getNonNullContext().getString(R.string.action_continue),
            buttonDefType = ButtonDefType.PRIMARY,
            clickListener = { _ -> navigateToFragment(GoToPairPodsFragment()) }
        ),
        ButtonDef(
            text = getNonNullContext().getString(R.string.action_skip),
            buttonDefType = ButtonDefType.SECONDARY,
            clickListener = { _ -> this.activity?.finish() }
        )
    )

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The provider is scoped to the activity, so this returns the same DuoPodViewModel
        // instance that DuoPodPairingActivity gets with ViewModelProvider(this).
        viewModel = ViewModelProvider(requireLordezaActivity()).get(DuoPodViewModel::class.java)
    }
}
