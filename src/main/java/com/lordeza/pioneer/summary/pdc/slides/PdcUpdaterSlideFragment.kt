/*
 * Shows the PDC updater announcement slide. The slide has a two-line title with a styled
 * new-feature label, a three-paragraph description built from string resources, and buttons to go
 * back, dismiss, or dismiss permanently. The binding is created in inflateLayoutTo, and
 * onViewCreated depends on that having run first. Only the permanent dismissal sets a result for
 * the caller.
 */
package com.lordeza.pioneer.summary.pdc.slides

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.databinding.FragmentPdcUpdaterBinding
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.summary.SummaryTabClosableCard
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

class PdcUpdaterSlideFragment : LordezaFragment() {

    /**
     * Lateinit, so reading it before inflateLayoutTo runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fragmentPdcUpdaterBinding: FragmentPdcUpdaterBinding

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        // attachToParent is true, so the inflated root goes straight into the container.
        fragmentPdcUpdaterBinding = FragmentPdcUpdaterBinding.inflate(layoutInflater,viewContainer,true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fragmentPdcUpdaterBinding.backButton.setOnClickListener { requireLordezaActivity().onBackPressed() }

        val newFeatureText = getStringFromRes(R.string.new_feature)
        // The new-feature label is the first line and the updater name the second. Only the label
        // is recolored and then resized, because both helpers look it up by that text.
        val pdcUpdaterHeaderText = "$newFeatureText\n${getStringFromRes(R.string.pdc_updater)}"
        fragmentPdcUpdaterBinding.pdcUpdaterTitle.text = DrawUtil.changeTextSize(
            DrawUtil.colorText(SpannableString(pdcUpdaterHeaderText), newFeatureText, ColorUtil.getColor(R.color.colorTextSecondary)),
            newFeatureText,
            DrawUtil.getDimenPixelSize(R.dimen.text_subhead)
        )

        val followTheUpdatePrompts = SpannableString(getStringFromRes(R.string.pdc_updater_follow_update_prompts))
        val actionUpdate = getStringFromRes(R.string.action_update)
        // Bolds the action word inside the prompt sentence, then turns that same word white.
        val pdcUpdaterSectionOne = DrawUtil.colorText(
            DrawUtil.boldify(followTheUpdatePrompts, actionUpdate),
            actionUpdate,
            ColorUtil.getColor(R.color.colorWhite)
        )

        // The target text is the whole string, so the entire second paragraph is bold.
        val pdcUpdaterSectionTwo = DrawUtil.boldify(
            SpannableString(getStringFromRes(R.string.pdc_updater_accurate_items)),
            getStringFromRes(R.string.pdc_updater_accurate_items)
        )

        val pdcUpdaterSectionThree = getStringFromRes(R.string.pdc_updater_regardless_of_distance)

        // Paragraphs are separated by blank lines, and the builder keeps the spans of the styled
        // sections it appends.
        val combinedDescription = SpannableStringBuilder(pdcUpdaterSectionOne)
            .append("\n\n")
            .append(pdcUpdaterSectionTwo)
            .append("\n\n")
            .append(pdcUpdaterSectionThree)
        fragmentPdcUpdaterBinding.pdcUpdaterDescription.text = combinedDescription

        // Finishes without setting a result, so the caller gets the default RESULT_CANCELED.
        fragmentPdcUpdaterBinding.gotItButton.setOnClickListener {
            requireLordezaActivity().finish()
        }

        fragmentPdcUpdaterBinding.neverSeeAgain.setOnClickListener {
            // Returns RESULT_OK with a true boolean extra keyed by the PDC corrector update card
            // identifier. activity?. skips this if the fragment is already detached.
            activity?.setResult(Activity.RESULT_OK, (Intent()).putExtra(SummaryTabClosableCard.PDC_CORRECTOR_UPDATE_CARD.identifier, true))
            activity?.finish()
        }
    }
}
