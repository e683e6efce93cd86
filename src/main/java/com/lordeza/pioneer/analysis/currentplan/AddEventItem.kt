/*
 * A list row that shows an add-event card under a gradient header, carrying a training plan id, a
 * label and an optional click callback. The adapter calls setupWith to bind the row's views. It
 * diffs rows with areItemsTheSame and areContentsTheSame, where row identity comes from the plan
 * id and row content from the text.
 */
package com.lordeza.pioneer.analysis.currentplan

import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.util.ColorUtil

class AddEventItem(val trainingPlanId: Long?,
                   val text: String?,
                   val onEventClicked: (() -> (Unit))? = null
                   ) : DefaultAdapterItem(R.layout.item_add_event) {

    override fun setupWith(itemView: View) {
        // All three gradient stops come from the same colour resource, with factors .48, .51 and
        // .75. Each lookup uses a safe call, so a layout missing one of these ids just skips that
        // step.
        itemView.findViewById<FrameLayout>(R.id.topHeaderContainer)?.background =
            ColorUtil.createGradientFromColors(intArrayOf(ColorUtil.getColorWithAlphaFromRes(R.color.colorBlueDark, .48),
                ColorUtil.getColorWithAlphaFromRes(R.color.colorBlueDark, .51),
                ColorUtil.getColorWithAlphaFromRes(R.color.colorBlueDark, .75)))
        itemView.findViewById<MaterialCardView>(R.id.addEventCard)?.setLordezaOnClickListener(onEventClicked)
        itemView.findViewById<AppCompatTextView>(R.id.addEventTextView)?.text = text
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean =
        oldItem is AddEventItem && trainingPlanId == oldItem.trainingPlanId

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean =
        oldItem is AddEventItem && text == oldItem.text

}
