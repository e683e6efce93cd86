/*
 * Shows a wizard screen that lists the features included in a membership, loaded from the server.
 * onViewCreated styles the toolbar and table header, fills in the preview disclaimer and shows a
 * spinner while getAllFeatures fetches the list. getAllFeatures parses the returned JSON array
 * into SubscriptionFeatureGroup objects and hands them to a callback. That callback swaps in a
 * populated table adapter, sets the pioneer and preview messages' visibility and hides the
 * spinner. On a failed request the error is only logged, so the spinner stays visible and the
 * table stays empty.
 */
package com.lordeza.pioneer.wizard.membership_purchase

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.IncludedFeaturesTableAdapter
import com.lordeza.pioneer.databinding.FragmentMembershipIncludedFeaturesBinding
import com.lordeza.pioneer.extensions.applyGradient
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.logger.Tag
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.membership.SubscriptionAccessLevel
import com.lordeza.pioneer.model.SubscriptionFeatureGroup
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.wizard.WizardDialogFragment
import org.threeten.bp.format.FormatStyle

class IncludedFeaturesFragment : WizardDialogFragment() {

    /**
     * The toolbar's navigation button emits BACK, and MembershipPurchaseWizard handles it by
     * dismissing this fragment rather than ending the wizard.
     */
    enum class Result { BACK }

    override val backResult = Result.BACK

    /**
     * This is set in inflateLayoutTo and read in onViewCreated, so inflation must happen first or
     * the lateinit access throws.
     */
    private lateinit var fragmentMembershipIncludedFeaturesBinding: FragmentMembershipIncludedFeaturesBinding

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        // Passing true attaches the inflated layout directly into viewContainer.
        fragmentMembershipIncludedFeaturesBinding = FragmentMembershipIncludedFeaturesBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fragmentWithToolbarBinding.appBarLayout.visible()
        applyHiddenStyleToToolbar()
        fragmentWithToolbarBinding.toolbar.setNavigationOnClickListener { generateEvent(Result.BACK) }

        fragmentMembershipIncludedFeaturesBinding.apply {
            // mixColors receives the two color resource ids, and the blended result becomes the
            // header's solid background.
            tableHeader.root.background = ColorDrawable(ColorUtil.mixColors(R.color.colorBackgroundSecondary, R.color.colorBackgroundTertiary))
            tableHeader.membershipTitle.applyGradient(arrayListOf(
                ColorUtil.getColor(R.color.colorLordezaGradientStart),
                ColorUtil.getColor(R.color.colorLordezaGradientEnd)
            ))

            // An empty adapter is installed so the list has an adapter while the data loads.
            tableRecyclerView.adapter = IncludedFeaturesTableAdapter()

            // The date string is formatted in MEDIUM style now, but the callback decides whether
            // the message is shown, and only for PREVIEW access.
            val expirationDateStr = MembershipUtil.userSubscriptionExpirationDateUtc(FormatStyle.MEDIUM)
            freePreviewMsg.text = getStringFromRes(
                R.string.msg_lordeza_feature_preview_access_disclaimer, expirationDateStr
            )

            loadingSpinner.visible()
        }

        // The response can arrive after the fragment is detached, so the isAdded check stops the
        // callback from touching views then.
        getAllFeatures { featuresList ->
            if (isAdded) {
                fragmentMembershipIncludedFeaturesBinding.apply {
                    // A fresh adapter replaces the placeholder, and the cast below holds because
                    // it was just assigned.
                    tableRecyclerView.adapter = IncludedFeaturesTableAdapter()
                    (tableRecyclerView.adapter as IncludedFeaturesTableAdapter).setFeatures(featuresList)

                    pioneerInfo.visibleIf(MembershipUtil.userIsPioneer())
                    freePreviewMsg.visibleIf(MembershipUtil.userSubscriptionAccessLevel() == SubscriptionAccessLevel.PREVIEW)
                    loadingSpinner.gone()
                }
            }
        }
    }

    private fun getAllFeatures(onComplete: (List<SubscriptionFeatureGroup>) -> Unit) {
        logd(this, Tag.MEMBERSHIP, "getting all features")

        // Only a successful response calls onComplete, so callers hear nothing on failure.
        FuelUtil.getAllFeatures { _, _, result ->
            when (result) {
                is com.github.kittinunf.result.Result.Success -> {
                    val json = result.value
                    logd(this, Tag.MEMBERSHIP, "json is: ${json.array()}")

                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds SubscriptionFeatureGroup objects instead of plain maps.
                    val type = object : TypeToken<List<SubscriptionFeatureGroup>>() { }.type
                    val data = App.instance.gson.fromJson<List<SubscriptionFeatureGroup>>(json.array().toString(), type)

                    onComplete(data)
                }
                is com.github.kittinunf.result.Result.Failure -> {
                    val error = result.error
                    logd(this, Tag.MEMBERSHIP, "get all features error is: $error\nmessage: ${error.message}")
                }
            }
        }
    }

}
