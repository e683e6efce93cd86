/*
 * Renders a blocked-feature card: a FrameLayout that inflates its layout into itself and exposes a
 * title, a description text and two images as properties whose setters write straight into the
 * matching child views. At construction the init block reads the view's styleable XML attributes
 * and assigns them through those same setters. A click callback can be attached to the inner card
 * view afterwards.
 */
package com.lordeza.pioneer.membership

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.lordeza.pioneer.R

class MembershipFeatureBlockedView(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * With attachToRoot true, inflate returns the root, so this is the FrameLayout itself and the
     * layout's children become its direct descendants.
     */
    val view: View = LayoutInflater.from(context)
        .inflate(R.layout.fragment_membership_feature_blocked, this, true)

    var title: String = ""
        set(value) {
            field = value
            findViewById<AppCompatTextView>(R.id.titleTextView)?.text = value
        }

    var text: String = ""
        set(value) {
            field = value
            findViewById<AppCompatTextView>(R.id.descriptionTextView)?.text = value
        }

    var backgroundImage: Drawable? = null
        set(value) {
            field = value
            findViewById<AppCompatImageView>(R.id.backgroundImageView)?.setImageDrawable(value)
        }

    var foregroundImage: Drawable? = null
        set(value) {
            field = value
            findViewById<AppCompatImageView>(R.id.foregroundImageView)?.setImageDrawable(value)
        }

    /**
     * Property initializers and init blocks run in declaration order, so the inflation above has
     * already happened and the setters' findViewById calls can find the children.
     */
    init {
        bindAttributes(context, attrs)
    }

    private fun bindAttributes(context: Context, attrs: AttributeSet?) {
        // Default style attribute and resource are both 0, so values come only from the XML
        // attributes and the theme; an unset string becomes "" and an unset drawable stays null.
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.MembershipFeatureBlockedView, 0, 0)
        // Styleable indices: 0 = text, 1 = title, 2 = background image, 3 = foreground image
        title = typedArray.getString(1) ?: ""
        text = typedArray.getString(0) ?: ""

        backgroundImage = typedArray.getDrawable(2)
        foregroundImage = typedArray.getDrawable(3)
        // Recycling must come after the last read, since the array cannot be used once recycled.
        typedArray.recycle()
    }

    /**
     * Passing null clears any earlier listener; the card lookup is null-safe, so a layout without
     * that id silently gets no listener.
     */
    fun setOnClickedListener(onClicked: (() -> Unit)?) {
        val listener = if (onClicked == null) null
        else View.OnClickListener { onClicked() }

        view.findViewById<View>(R.id.cardView)?.setOnClickListener(listener)
    }
}
