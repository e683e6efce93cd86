/*
 * Fills a card's two big-value and title pairs, written into the temperature and humidity text
 * views, from constructor values. The title alone identifies the item, and all six values must
 * match for its content to be equal.
 */
package com.lordeza.pioneer.items

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem

class TrainingConditionsItem(
        val title: CharSequence? = null,
        val startTextBigContent: CharSequence? = null,
        val startTextTitle: CharSequence? = null,
        val endTextBigContent: CharSequence? = null,
        val endTextTitle: CharSequence? = null,
        val bottomNote: CharSequence? = null
) : DefaultAdapterItem(R.layout.item_training_conditions) {

    override fun setupWith(itemView: View) {
        with(itemView) {
            // The start pair goes to the temperature views and the end pair to the humidity views;
            // a null value leaves the text empty.
            findViewById<AppCompatTextView>(R.id.temperature)?.text = startTextBigContent
            findViewById<AppCompatTextView>(R.id.temperatureTitle)?.text = startTextTitle
            findViewById<AppCompatTextView>(R.id.humidity)?.text = endTextBigContent
            findViewById<AppCompatTextView>(R.id.humidityTitle)?.text = endTextTitle
        }
    }

    /**
     * Items match by title alone, compared with equals rather than by characters, so two null
     * titles match each other.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean =
            oldItem is TrainingConditionsItem && oldItem.title == title

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return if (oldItem is TrainingConditionsItem) {
            // All six constructor values must be equal, and any other item type is always treated
            // as different content.
            title == oldItem.title &&
                    startTextBigContent == oldItem.startTextBigContent &&
                    startTextTitle == oldItem.startTextTitle &&
                    endTextBigContent == oldItem.endTextBigContent &&
                    endTextTitle == oldItem.endTextTitle &&
                    bottomNote == oldItem.bottomNote
        } else {
            false
        }
    }

}
