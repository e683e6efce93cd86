/*
 * Fills up to nine fixed icon slots from the inflated layout, giving slot i the InconAdapterItem
 * at index i. updateWithItems posts its work to the root view. Each slot gets a drawable tinted
 * fully when selected and at half alpha otherwise, an optional square size, and a 30% alpha card
 * background when selected. A tap passes the slot's item to clickListener. Items past the ninth
 * are ignored.
 */
package com.lordeza.pioneer.insights.trends

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.ItemIconBinding
import com.lordeza.pioneer.databinding.ViewSpreadOutIconsContainerBinding
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

class SpreadOutIconsContainer(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs, 0) {

    /**
     * Receives the item field of the tapped InconAdapterItem. It is read at tap time, so it can be
     * set after updateWithItems.
     */
    var clickListener: ((Any) -> Unit)? = null

    private val viewSpreadOutIconsContainerBinding = ViewSpreadOutIconsContainerBinding.inflate(
        LayoutInflater.from(context), this,
        true
    )

    /**
     * The order here maps list index 0 to icon1 and index 8 to icon9.
     */
    val views: ArrayList<ItemIconBinding> = arrayListOf(
        viewSpreadOutIconsContainerBinding.icon1,
        viewSpreadOutIconsContainerBinding.icon2,
        viewSpreadOutIconsContainerBinding.icon3,
        viewSpreadOutIconsContainerBinding.icon4,
        viewSpreadOutIconsContainerBinding.icon5,
        viewSpreadOutIconsContainerBinding.icon6,
        viewSpreadOutIconsContainerBinding.icon7,
        viewSpreadOutIconsContainerBinding.icon8,
        viewSpreadOutIconsContainerBinding.icon9
    )

    /**
     * Example: a 3-item list fills icon1 to icon3, and icon4 to icon9 get visibleIf(false) because
     * getSafe gives null for them.
     */
    fun updateWithItems(list: List<InconAdapterItem>) {
        viewSpreadOutIconsContainerBinding.root.post {
            views.forEachIndexed { i, binding ->
                list.getSafe(i)?.apply {
                    // mutate keeps the tint off other users of the same drawable. If drawableRes
                    // or the loaded drawable is null, the elvis clears the image.
                    drawableRes?.let { res ->
                        DrawUtil.getDrawable(res)?.mutate()?.let { it ->
                            DrawableCompat.wrap(it).apply {
                                // A null iconColor leaves the drawable untinted.
                                iconColor?.also { color ->
                                    DrawableCompat.setTint(
                                        mutate(),
                                        if (isSelected) color else ColorUtil.colorWithAlpha(
                                            color,
                                            0.5
                                        )
                                    )
                                }
                                binding.itemIconImageView.setImageDrawable(this)
                            }
                        }
                    } ?: binding.itemIconImageView.setImageDrawable(null)

                    // The size is applied in a further post. Reassigning layoutParams makes the
                    // view request a new layout.
                    iconSize?.also {
                        (binding.materialCardIconHolder as? MaterialCardView)?.post {
                            binding.materialCardIconHolder.layoutParams.also { layoutParams ->
                                layoutParams.width = it
                                layoutParams.height = it
                                binding.materialCardIconHolder.layoutParams = layoutParams
                            }
                        }
                    }
                    (binding.materialCardIconHolder as? MaterialCardView)?.setCardBackgroundColor(
                        if (isSelected) ColorUtil.colorWithAlpha(
                            iconColor ?: ColorUtil.getColor(
                                R.color.colorTextTertiary
                            ), 0.3
                        )
                        else Color.TRANSPARENT
                    )
                    // The listener is set again on each update, so it captures this item.
                    binding.materialCardIconHolder.setOnClickListener {
                        clickListener?.invoke(
                            item
                        )
                    }
                }
                binding.materialCardIconHolder.visibleIf(list.getSafe(i) != null)
            }
            // Redraws once, after all nine slots are updated.
            invalidate()
        }
    }
}
