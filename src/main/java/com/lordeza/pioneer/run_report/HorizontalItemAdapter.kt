/*
 * Shows a horizontal strip of selectable cards, each with a label, optional supertext and subtext,
 * and a check mark while checked. Binding hands all drawing to the companion's
 * updateHorizontalItem, which works on any view that has these ids. A tap only reports the
 * position and this adapter to itemClickListener. Changing checked or items, and asking for a
 * redraw, is up to that callback, since nothing here does either.
 */
package com.lordeza.pioneer.run_report

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.isNotNullOrEmpty
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

class HorizontalItemAdapter(var items: List<HorizontalItem>, private val itemClickListener: (Int, HorizontalItemAdapter) -> Unit) : RecyclerView.Adapter<HorizontalItemAdapter.HorizontalItemViewHolder>() {

    /**
     * checked is the only mutable field. color fills the card while checked and is shown at 20%
     * alpha when unchecked. enabledTextColor is used only while checked.
     */
    data class HorizontalItem(val data: Any, val text: String, var checked: Boolean = false, val subtext: String? = null, val supertext: String? = null, val color: Int? = null, val enabledTextColor: Int? = null, val onItemClickedListener: ((Any, Boolean) -> Unit)? = null)

    class HorizontalItemViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HorizontalItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_report_horizontal_item, parent, false)
        return HorizontalItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: HorizontalItemViewHolder, position: Int) {
        val item = items[position]
        updateHorizontalItem(holder.view, item)

        // The position reported is the one this row was last bound with.
        holder.view.setOnClickListener {
            itemClickListener(position, this)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
    companion object {
        /**
         * Every view lookup is null-checked, so a layout missing any of these ids still binds what
         * it has.
         */
        fun updateHorizontalItem(itemView: View, horizontalItem: HorizontalItem) {

            val maxTextSizeSP = 15f
            val minTextSizeSP = 10f
            val lineSpacingMultiplier = 1f
            val numLines = 2

            // view dims
            val labelTextWidthDP = (App.instance.resources.getDimension(R.dimen.horizontal_item_width)
                    - (2 * App.instance.resources.getDimension(R.dimen.horizontal_item_side_padding))
                    )

            // textView
            val textView = itemView.findViewById<TextView>(R.id.text)
            textView?.apply {
                text = horizontalItem.text
                // DrawUtil gets the text, the 15 to 10 sp range, 1.0 line spacing, that width and
                // a two-line limit, and its result sets the label size.
                textSize = DrawUtil.fontSizeToFitLargestWordOrNumLines(
                    text = horizontalItem.text,
                    maxTextSizeSP,
                    minTextSizeSP,
                    lineSpacingMultiplier,
                    labelTextWidthDP,
                    numLines)
            }

            val supertextView = itemView.findViewById<TextView>(R.id.supertext)
            supertextView?.apply {
                val supertext = horizontalItem.supertext
                // The supertext view is hidden when the value is null or empty, but its text is
                // still assigned.
                visibleIf(supertext.isNotNullOrEmpty())
                text = supertext
            }

            val subtextView = itemView.findViewById<TextView>(R.id.subtext)
            subtextView?.apply {
                val subtext = horizontalItem.subtext
                visibleIf(subtext.isNotNullOrEmpty())
                text = subtext
            }

            val checkImage = itemView.findViewById<ImageView>(R.id.checkImage)
            val card = itemView.findViewById<CardView>(R.id.card)
            if(horizontalItem.checked) {
                checkImage?.visible()

                // reset the check mark instantly, then pop it in
                checkImage?.animate()?.alpha(0.0f)?.scaleX(0.0f)?.scaleY(0.0f)?.setDuration(0)
                    ?.withEndAction(Runnable() {
                        checkImage?.animate()?.alpha(1.0f)?.scaleX(1.0f)?.scaleY(1.0f)?.setDuration(150)?.start()
                    })?.start()

                // One colour is used for all three texts and the check mark, and the theme text
                // colour is the fallback.
                val enabledTextColor = horizontalItem.enabledTextColor ?: ColorUtil.getColor(R.color.colorText)
                textView?.setTextColor(enabledTextColor)
                subtextView?.setTextColor(enabledTextColor)
                supertextView?.setTextColor(enabledTextColor)
                checkImage?.setColorFilter(enabledTextColor)
                card?.setCardBackgroundColor(horizontalItem.color ?: ColorUtil.getColor(R.color.colorBlue))
            } else {
                checkImage?.gone()
                textView?.setTextColor(ColorUtil.getColor(R.color.colorText))
                subtextView?.setTextColor(ColorUtil.getColor(R.color.colorTextSecondary))
                supertextView?.setTextColor(ColorUtil.getColor(R.color.colorText))
                // Unchecked cards show the item colour at 0.2 alpha, or the tertiary background
                // when there is no colour. Only the subtext turns to the secondary text colour.
                card?.setCardBackgroundColor(horizontalItem.color?.let{ ColorUtil.colorWithAlpha(it, 0.2) } ?: ColorUtil.getColor(R.color.colorBackgroundTertiary))
            }
        }
    }
}
