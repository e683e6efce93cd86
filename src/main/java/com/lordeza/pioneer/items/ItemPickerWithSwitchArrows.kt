/*
 * Binds one list row made of a picker text with optional start and end drawables, an optional
 * upper title, two phase arrows and a dot indicator. setupWith wires the arrow listeners and sizes
 * and positions the dots, then calls doOnlyTextChanges with no payloads. doOnlyTextChanges can
 * also be called with payloads. A Pair payload built by getChangePayload holds the previous and
 * current item, and doPayloadChange uses it to animate or jump the indicator. Arrow tints show
 * whether currentItem can still move back or forward within 0..maxWeekIndex.
 */
package com.lordeza.pioneer.items

import android.content.res.ColorStateList
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.animateUntilGettingToNextInteger
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

/**
 * After filling the startImage, endImage, currentItem, and maxWeekIndex fields,
 * it will determine which tint is used for each arrow.
 */
data class ItemPickerWithSwitchArrows(
    @DrawableRes val startImage: Int? = null,
    val selectedOptionText: CharSequence? = null,
    val upperTitleName: CharSequence? = null,
    val currentItem: Int? = null,
    /** Sets the number of dots of the indicator (this value plus one) if set. */
    val maxWeekIndex: Int? = null,
    @DrawableRes val endImage: Int? = null,
    val dummyPhaseAdapter: FragmentStateAdapter,
    val onItemSelected: (() -> Unit)? = null,
    val onStartArrowTapped: (() -> Unit)? = null,
    val onEndArrowTapped: (() -> Unit)? = null,
    val id: Any?,
) : DefaultAdapterItem(R.layout.item_picker_with_switch) {

    /**
     * The start and end images, upper title and callbacks are not compared, so a change to only
     * those counts as the same content.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is ItemPickerWithSwitchArrows &&
                oldItem.isSlideable == isSlideable &&
                oldItem.selectedOptionText == selectedOptionText &&
                oldItem.currentItem == currentItem &&
                oldItem.maxWeekIndex == maxWeekIndex
    }

    override fun setupWith(itemView: View) {
        // The start arrow gets a listener only when a callback exists, while the end arrow always
        // gets one that does nothing on null.
        onStartArrowTapped?.apply {
            itemView.findViewById<AppCompatImageView>(R.id.startPhaseArrow).setOnClickListener { onStartArrowTapped.invoke() }
        }
        itemView.findViewById<AppCompatImageView>(R.id.endPhaseArrow).setOnClickListener { onEndArrowTapped?.invoke() }

        // For example, maxWeekIndex 3 gives 4 dots, and null gives 0.
        val numberOfDotIndicators = (maxWeekIndex?.plus(1)) ?: 0
        val dotIndicator = itemView.findViewById<ScrollingPagerIndicator>(R.id.dotsIndicator)
        dotIndicator.setDotCount(numberOfDotIndicators)
        // The position is clamped into 0..count-1, so with 4 dots a currentItem of 7 shows dot 3
        // and -2 shows dot 0.
        currentItem?.apply {
            dotIndicator.setCurrentPosition(
                Math.min(numberOfDotIndicators - 1, Math.max(this, 0))
            )
        }

        // An empty payload list makes doPayloadChange return at once, so a full bind never
        // animates.
        doOnlyTextChanges(itemView, emptyList())
    }

    fun doOnlyTextChanges(itemView: View, payloads: List<Any>) {
        val buttonView = itemView.findViewById<AppCompatTextView>(R.id.pickerTextView)
        buttonView.setLordezaOnClickListener(onItemSelected)
        buttonView.text = selectedOptionText
        // A resource id of 0 leaves that side without a drawable.
        buttonView.setCompoundDrawablesWithIntrinsicBounds(startImage ?: 0, 0, endImage ?: 0, 0)

        val upperTextView = itemView.findViewById<AppCompatTextView>(R.id.upperTitle)
        upperTextView.text = upperTitleName
        upperTextView.visibleIf(upperTitleName.isNullOrBlank().not())

        // Null currentItem becomes -1, so the start arrow is dimmed on item 0 and when unset.
        itemView.findViewById<AppCompatImageView>(R.id.startPhaseArrow).imageTintList =
            android.content.res.ColorStateList.valueOf(
                ColorUtil.getColor(if ((currentItem ?: -1) > 0) R.color.colorText else R.color.colorBackgroundFourth)
            )
        // For example, with maxWeekIndex 3, item 2 keeps the end arrow lit and item 3 dims it.
        // When both values are null, -1 < -1 is false, so the arrow is dimmed.
        itemView.findViewById<AppCompatImageView>(R.id.endPhaseArrow).imageTintList =
            android.content.res.ColorStateList.valueOf(
                ColorUtil.getColor(if ((currentItem ?: -1) < (maxWeekIndex ?: -1)) R.color.colorText else R.color.colorBackgroundFourth)
            )

        doPayloadChange(payloads, itemView)
    }

    private fun doPayloadChange(
        payloads: List<Any>,
        baseItemView: View,
    ) {
        // Only a non-null currentItem with a Pair as the first payload goes on. Any later payloads
        // are ignored.
        if (currentItem == null || payloads.isEmpty() || payloads.firstOrNull() !is Pair<*, *>) { return }

        (payloads.firstOrNull() as? Pair<Int, Int>)?.let { prevCurrPage ->
            if ((prevCurrPage.first < dummyPhaseAdapter.itemCount && prevCurrPage.first >= 0)) {
                simulateScrolling(prevCurrPage, baseItemView.findViewById(R.id.dotsIndicator))
            } else {
                baseItemView.findViewById<ScrollingPagerIndicator>(R.id.dotsIndicator).setCurrentPosition(
                    Math.min(dummyPhaseAdapter.itemCount - 1, Math.max(prevCurrPage.second, 0))
                )
            }
        }
    }

    private fun simulateScrolling(prevCurrPage: Pair<Int, Int>, dotsIndicator: ScrollingPagerIndicator?) {
        dotsIndicator?.animateUntilGettingToNextInteger(
            prev = prevCurrPage.first,
            scrollingTo = prevCurrPage.second,
            progress = if (prevCurrPage.second > prevCurrPage.first) 0F else 1F
        )
    }

    override fun getChangePayload(oldItem: DefaultAdapterItem): Any? {
        if (oldItem is ItemPickerWithSwitchArrows &&
            oldItem.maxWeekIndex == maxWeekIndex &&
            id == oldItem.id
        ) {
            // A null old or new currentItem is sent as -1, so null to 2 gives Pair(-1, 2).
            return Pair(oldItem.currentItem ?: -1, currentItem ?: -1)
        }
        return null
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // Any two instances match here, and id is compared only in getChangePayload.
        return oldItem is ItemPickerWithSwitchArrows
    }
}
