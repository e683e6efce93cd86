/*
 * Shows a dialog that offers a free membership trial. It inflates its binding into the container
 * the base dialog supplies, sets a two-line title, and lists every membership feature option,
 * followed by a note that the trial can be cancelled. The continue button starts the purchase flow
 * with an option read from the arguments and then dismisses the dialog. The secondary button only
 * dismisses it.
 */
package com.lordeza.pioneer.membership

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaDialogFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.databinding.FragmentFreeTrialSubscriptionBinding
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.getSpToPx
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.toSpannableAttributed
import com.lordeza.pioneer.items.SimpleTextItem
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.util.TextSize
import com.lordeza.pioneer.util.analytics.SubscriptionSignUpSource

class FreeTrialMembershipFeaturesDialogFragment : LordezaDialogFragment() {
    /**
     * This is lateinit, so any access before inflateLayoutTo has run throws.
     */
    private lateinit var fragmentBinding: FragmentFreeTrialSubscriptionBinding
    private var defaultAdapter = DefaultAdapter()

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentBinding = FragmentFreeTrialSubscriptionBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fragmentBinding.signupTitle.text = StringBuilder(getStringFromRes(R.string.notification_card_title_lordeza_membership))
            .append('\n')
            .append(getStringFromRes(R.string.free_for_thirty_days))

        fragmentBinding.membershipFeatures.adapter = defaultAdapter
        fragmentBinding.continueButton.setLordezaOnClickListener {
            val activity = activity as BaseActivity
            MembershipUtil.startMembershipPurchaseFlow(
                activity,
                SubscriptionSignUpSource.SUMMARY_NOTIFICATION_FREE_MONTH_MEMBERSHIP,
                arguments?.getSerializableWithSupport("SUMMARY_BANNER_MEMBERSHIP_OPTION", MembershipFeatureValueOption::class.java)
            )
            // Allowing state loss lets the dismiss go ahead even after the host has saved its
            // state, where a plain dismiss would throw.
            dismissAllowingStateLoss()
        }

        fragmentBinding.secondaryButton.setLordezaOnClickListener {
            dismissAllowingStateLoss()
        }

        defaultAdapter.submitList(
            MembershipFeatureValueOption.entries.map {
                SimpleTextItem(
                    text = DrawUtil.boldify(
                        getStringFromRes(it.detailViewTextStringRes).toSpannableAttributed(
                            TextSize.title
                        ), getStringFromRes(it.cardTitleStringRes)
                    ),
                    drawableStart = DrawUtil.getDrawable(it.detailViewIconRes)
                )
            } + SimpleTextItem(
                text = getStringFromRes(R.string.free_trial_cancel_any_time).toSpannableAttributed(
                    getSpToPx(
                        24
                    )
                ),
                gravity = 1,
                textAlignment = 4
            )
        )
    }
}
