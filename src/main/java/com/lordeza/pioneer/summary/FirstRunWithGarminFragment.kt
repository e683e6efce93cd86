/*
 * Web view screen with a welcome title; continue opens AllSetFragment.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.R
import com.lordeza.pioneer.custom_views.ReusableSimpleWebView
import com.lordeza.pioneer.extensions.getStringFromRes

class FirstRunWithGarminFragment : ReusableSimpleWebView() {

    override val toolbarTitle: CharSequence
        get() = getStringFromRes(R.string.welcome_to_lordeza_button_starting_your_runs)

    /**
     * Returns the action unrun; navigation happens only when the caller invokes it.
     */
    override fun doOnContinueTapped(): (() -> Unit) {
        return {
            navigateToFragment(AllSetFragment())
        }
    }
}
