/*
 * Shows the pair-pods screen of the duo flow with an image, a title, a description and two
 * buttons. Continue opens PairingSecondPodFragment, and skip finishes the host activity. Once the
 * view exists, it fetches the DuoPodViewModel scoped to the activity.
 */
package com.lordeza.pioneer.settings.duopairing

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.ButtonDef
import com.lordeza.pioneer.base.adapter.ButtonDefType
import com.lordeza.pioneer.extensions.nonNullContext

class GoToPairPodsFragment : DuoBaseFragment() {

    override var imageResId = R.drawable.ic_pair_duo_pods

    override var titleStr = nonNullContext.getString(R.string.title_pair_pods)
    override var descriptionStr = nonNullContext.getString(R.string.description_pair_pods)
    override var buttonDefs = listOf(
        ButtonDef(nonNullContext.getString(R.string.action_continue), ButtonDefType.PRIMARY) {
            navigateToFragment(PairingSecondPodFragment())
        },
        ButtonDef(nonNullContext.getString(R.string.action_skip), ButtonDefType.SECONDARY) {
            activity?.finish()
        }
    )

    lateinit var viewModel: DuoPodViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = requireLordezaActivity()
        // Scoping to the activity gives every fragment of that activity the same instance, so the
        // pairing state lasts while the flow moves between fragments.
        viewModel = ViewModelProvider(activity).get(DuoPodViewModel::class.java)

    }

}
