/*
 * Fills a layout with four countdown slots from a list of CountDownCounter values. The first pass
 * sets which slots are visible based on how many counters there are. The second pass writes each
 * counter's digits, title and colon into its slot. With two counters the pair is spread out: slot
 * 1 is invisible but still takes up space, and slot 3 is gone.
 */
package com.lordeza.pioneer.items

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.invisible
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.extensions.visibleIf

class CountdownItem(
    val counters: List<CountDownCounter>
) : DefaultAdapterItem(R.layout.item_spread_out_countdown) {
    override fun setupWith(itemView: View) {
        val counter1 = itemView.findViewById<View>(R.id.counter1)
        val counter2 = itemView.findViewById<View>(R.id.counter2)
        val counter3 = itemView.findViewById<View>(R.id.counter3)
        val counter4 = itemView.findViewById<View>(R.id.counter4)
        val counters = arrayListOf(
            counter1,
            counter2,
            counter3,
            counter4
        )
        // With one counter only slot 0 is visible. With two, slots 0 and 2 show. Otherwise every
        // slot below the list size shows, so three counters fill slots 0 to 2 and an empty list
        // hides every slot.
        counters.forEachIndexed { index, view ->
            when (this.counters.size) {
                1 -> view.visibleIf(index == 0)
                2 -> {
                    when (index) {
                        0 -> view.visible()
                        1 -> view.invisible()
                        2 -> view.visible()
                        else -> view.gone()
                    }
                }
                else -> view.visibleIf(index < this.counters.size)
            }
        }
        // actualIndex links each counter to its slot, so this pass must match the visibility rules
        // above: with two counters the indexes 0 and 1 go to slots 0 and 2.
        var actualIndex = 0
        this.counters.forEachIndexed { index, countDownCounter ->
            // With two counters the second one is shown in the third slot
            if (index == 1 && this.counters.lastIndex == 1) {
                actualIndex = 2
            } else {
                actualIndex = index
            }
            // The slot is nullable, and each write below is skipped when it is null.
            val view:View? = counters.getSafe(actualIndex)
            view?.findViewById<AppCompatTextView>(R.id.firstTopText)?.text =
                countDownCounter.firstText
            view?.findViewById<AppCompatTextView>(R.id.secondTopText)?.text =
                countDownCounter.secondText
            view?.findViewById<AppCompatTextView>(R.id.bottomTitle)?.text =
                countDownCounter.bottomTitle
            val colonView = view?.findViewById<TextView>(R.id.colonView)
            // The colon's visibility and text are set separately for each counter.
            colonView?.visibleIf(countDownCounter.colonVisible)
            colonView?.text = countDownCounter.colonText

        }
    }

    /**
     * Both checks compare the whole counter lists. CountDownCounter is a data class, so any
     * changed digit, title or colon makes the two items unequal.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean =
        oldItem is CountdownItem && (this.counters == oldItem.counters)

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean =
        oldItem is CountdownItem && (this.counters == oldItem.counters)
}
