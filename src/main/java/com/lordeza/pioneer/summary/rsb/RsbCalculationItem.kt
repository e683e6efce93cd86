/*
 * Shows one row of the RSB calculation by binding three precomputed integers into the
 * item_rsb_calculation layout. The list diff treats every instance as the same row and compares
 * all three numbers to decide whether it needs a redraw.
 */
package com.lordeza.pioneer.summary.rsb

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem

class RsbCalculationItem(
    val fortyTwoDayStress: Int, val sevenDayStress: Int, val rsbResult: Int
) :
    DefaultAdapterItem(layoutRes = R.layout.item_rsb_calculation) {

    override fun setupWith(itemView: View) = with(itemView) {
        // Each view lookup is null-safe, so a layout without one of these ids just skips that
        // value.
        findViewById<AppCompatTextView>(R.id.equation42day)?.text = fortyTwoDayStress.toString()
        findViewById<AppCompatTextView>(R.id.equation7day)?.text = sevenDayStress.toString()
        findViewById<AppCompatTextView>(R.id.equationTotal)?.text = rsbResult.toString()
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean = oldItem is RsbCalculationItem

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean = oldItem is RsbCalculationItem &&
            oldItem.fortyTwoDayStress == fortyTwoDayStress &&
            oldItem.sevenDayStress == sevenDayStress &&
            oldItem.rsbResult == rsbResult
}
