package com.lordeza.pioneer.custom_views

import android.content.Context
import android.util.AttributeSet
import android.util.Range
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.annotation.ColorRes

import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.ViewAccessoryRangeIndicatorViewBinding
import com.lordeza.pioneer.extensions.visibleHiddenIf
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil

/**
 * Wraps rangedSeekBar with title, text and description labels and forwards most properties to it.
 */
class AccessoryRangeIndicatorView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs, 0) {

    /**
     * Declared before the properties and init, so it is inflated before bindAttributes runs their
     * setters.
     */
    private val viewAccessoryRangeIndicatorViewBinding = ViewAccessoryRangeIndicatorViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * @property title Title text; the start detail container is shown while [title] or [text] is non-empty.
     */
    var title: CharSequence = ""
        set(value) {
            field = value
            viewAccessoryRangeIndicatorViewBinding.titleText.text = value
            // The container depends on both title and text, so each setter checks the other.
            viewAccessoryRangeIndicatorViewBinding.startDetailContainer.visibleIf(
                    value.isNotEmpty() || text.isNotEmpty()
            )
        }

    /**
     * @property text Primary display text.
     */
    var text: CharSequence = ""
        set(value) {
            field = value
            viewAccessoryRangeIndicatorViewBinding.subtitleText.text = value
            viewAccessoryRangeIndicatorViewBinding.startDetailContainer.visibleIf(
                    value.isNotEmpty() || title.isNotEmpty()
            )
        }

    /**
     * @property description Description text, hidden while empty.
     */
    var description: CharSequence = ""
        set(value) {
            field = value
            viewAccessoryRangeIndicatorViewBinding.descriptionText.text = value
            viewAccessoryRangeIndicatorViewBinding.descriptionText.visibleIf(value.isNotEmpty())
        }

    /**
     * @property fillColor Sets the color to fill in between from and to bounds.
     */
    var fillColor: Int = ColorUtil.getColor(R.color.colorTextTertiary)
        set(value) {
            field = value
            viewAccessoryRangeIndicatorViewBinding.rangedSeekBar.fillPaint.color = value
        }

    var rangesTexts: Pair<String, String>? = null
        set(value) {
            field = value
            viewAccessoryRangeIndicatorViewBinding.rangedSeekBar.rangesTexts = value
        }

    /**
     * @property rangeValuesPercentages Sets the range start and end bounds, these must be a percentage between 0-1, inclusive.
     */
    var rangeValuesPercentages: Range<Float>? = Range(0.6f, 0.8f)
        set(value) {
            // The initializer above bypasses this setter, so the seek bar gets no range until this
            // is assigned.
            field = value
            viewAccessoryRangeIndicatorViewBinding.rangedSeekBar.rangeValuesPercentages = value
        }

    /**
     * @property currentValuePercentage Sets the current value as a percentage between 0-1.
     */
    var currentValuePercentage: Float = 0.7f
        set(value) {
            // Like rangeValuesPercentages, the 0.7 default is never passed to the seek bar.
            field = value
            viewAccessoryRangeIndicatorViewBinding.rangedSeekBar.currentValuePercentage = value
        }

    init {
        bindAttributes(context, attrs)
    }

    /**
     * Sets [rangedSeekBar]'s fill color
     */
    fun setRangeViewFillColorRes(@ColorRes colorRes: Int) {
        viewAccessoryRangeIndicatorViewBinding.rangedSeekBar.setFillColorRes(colorRes)
    }

    /**
     * A nullable percentage value that sets the position of the anchor.
     */
    fun setRangeViewAnchorPercentage(percentage: Float? = null) {
        // Calling with no argument passes null to the seek bar.
        viewAccessoryRangeIndicatorViewBinding.rangedSeekBar.anchorValuePercentage = percentage
    }

    private fun bindAttributes(context: Context, attributeSet: AttributeSet?) {
        // Raw indices follow the attribute order in the styleable array: 0 description, 1 text, 2
        // title, 3 fill color. Reordering that array changes which value each read gets.
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.AccessoryRangeIndicatorView, 0, 0)
        title = typedArray.getString(2) ?: ""
        text = typedArray.getString(1) ?: ""
        description = typedArray.getString(0) ?: ""
        fillColor = typedArray.getColor(
                3, ColorUtil.getColor(R.color.colorTextTertiary)
        )
        // No reads from typedArray are allowed after this.
        typedArray.recycle()
    }

    /**
     * Sets the visibility of [rangedSeekBar] and [descriptionText]
     */
    fun showPercentageIndicator(showPercentages: Boolean) {
        // A later description assignment applies the empty check again, overriding this.
        viewAccessoryRangeIndicatorViewBinding.descriptionText.visibleHiddenIf(showPercentages)
        viewAccessoryRangeIndicatorViewBinding.rangedSeekBar.visibleHiddenIf(showPercentages)
    }

}
