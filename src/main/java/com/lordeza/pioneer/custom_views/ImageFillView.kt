/*
 * Draws an image twice, once plain and once tinted with fillColor, and shows a fill level by
 * shrinking the frame that holds the plain copy, plus a dial marker placed by its bottom margin.
 * Each resize is posted to the view's queue so that it reads heights after layout has measured the
 * image.
 */
package com.lordeza.pioneer.custom_views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.withStyledAttributes
import androidx.core.graphics.drawable.DrawableCompat
import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.ViewImageFillViewBinding
import com.lordeza.pioneer.extensions.dpToPx
import com.lordeza.pioneer.extensions.roundToIntOrZero
import kotlin.math.max
import kotlin.math.min

class ImageFillView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs, 0) {

    private var binding: ViewImageFillViewBinding =
            ViewImageFillViewBinding.inflate(LayoutInflater.from(context), this, true)

    var imageDrawable: Drawable? = null
        set(value) {
            field = value
            // Each image view gets its own mutated copy from the constant state, so tinting the
            // filled copy cannot change the plain one; a drawable with no constant state clears
            // the plain image and leaves the filled one unchanged.
            binding.unfilledImageView.setImageDrawable(field?.constantState?.newDrawable()?.mutate())
            // The filled copy is tinted with the current fill color
            value?.constantState?.newDrawable()?.mutate()?.let {
                val drawable = DrawableCompat.wrap(it)
                DrawableCompat.setTint(drawable.mutate(), fillColor)
                binding.filledImageView.setImageDrawable(drawable)
            }
        }

    /**
     * The tint is applied only when imageDrawable is set, so this must be assigned first; init
     * reads it before the drawable for that reason, and later changes do not retint.
     */
    var fillColor: Int = Color.WHITE

    init {
        context.withStyledAttributes(attrs, R.styleable.ImageFillView) {
            fillColor = getColor(R.styleable.ImageFillView_fillColor, Color.WHITE)
            imageDrawable = getDrawable(R.styleable.ImageFillView_imageDrawable)
        }
    }

    fun setFillColorPercentage(percentage: Float) {
        binding.unfilledImageView.post {
            // For percentage 0.25 and an image 200 px tall, the unfilled frame becomes 0.75 × 200
            // = 150 px; values above 1 clamp the frame to 0 px, which shows the image fully
            // filled.
            val percentageInverted = max(1f - percentage, 0f)
            val activeParams = binding.imageUnfilledFrame.layoutParams
            activeParams.height = (binding.unfilledImageView.height * percentageInverted).roundToIntOrZero()
            binding.imageUnfilledFrame.layoutParams = activeParams
        }
    }

    fun setDialPercentage(percentage: Float) {
        binding.dialMarker.post {
            val params = binding.dialMarker.layoutParams as ViewGroup.MarginLayoutParams
            // The marker rises from the bottom by the same fraction of the image height; for
            // example, 0.5 of 200 px gives a 100 px margin, and values above 1 stop at the top.
            params.bottomMargin = (binding.unfilledImageView.height * min(percentage, 1f)).roundToIntOrZero()
            binding.dialMarker.layoutParams = params
        }
    }

    fun setDialWidth(dialWidth: Float) {
        binding.dialMarker.post {
            val activeParams = binding.dialMarker.layoutParams
            // The width arrives in dp and is converted to pixels, dropping any fraction.
            activeParams.width = dialWidth.dpToPx().toInt()
            binding.dialMarker.layoutParams = activeParams
        }
    }
}
