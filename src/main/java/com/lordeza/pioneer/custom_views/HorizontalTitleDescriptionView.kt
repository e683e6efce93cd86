/*
 * Shows a row with a title, an optional start icon, a description and a tappable end view that can
 * carry text and an icon, with an optional divider underneath. The init block reads each XML
 * attribute and passes it through the same setters that code calls later, so every setter stores
 * its value and updates the bound child views at once. End text and end icon share one view, and
 * both setEndIcon and setEndText re-run handleEndIconVisiblity with the current pair of values.
 */
package com.lordeza.pioneer.custom_views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.withStyledAttributes
import androidx.core.view.updatePadding
import androidx.core.widget.TextViewCompat
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.ViewHorizontalTitleDescriptionBinding
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.extensions.visibleHiddenIf
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.Util

class HorizontalTitleDescriptionView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs, 0) {

    /**
     * Inflated with this view as parent and attached at once, so every setter below can reach the
     * child views even while the init block runs.
     */
    private var binding: ViewHorizontalTitleDescriptionBinding =
            ViewHorizontalTitleDescriptionBinding.inflate(LayoutInflater.from(context), this, true)

    var titleString: CharSequence = ""
        set(value) {
            field = value
            binding.horizontalViewTitle.text = field
        }

    var textString: CharSequence = ""
        set(value) {
            field = value
            binding.horizontalViewDescription.text = field
            // Blank text, including whitespace only, hides the description instead of leaving an
            // empty label in place.
            binding.horizontalViewDescription.visibleHiddenIf(field.toString().isNotNullOrBlank())
        }

    /**
     * Read only inside handleEndIconVisiblity, so changing it has no effect until the next
     * setEndIcon or setEndText call; during init it is still false.
     */
    var fullyHideEndIconIfNoTextOrIcon = false

    var showBottomDivider = false
        set(value) {
            binding.bottomDivider.visibleIf(value)
            field = value
        }

    var endIconColor: Int? = null
        set(value) {
            field = value

            // A null color leaves whatever tint and text color the end view already has; a
            // non-null color tints both its drawable and its text.
            if (field != null) {
                TextViewCompat.setCompoundDrawableTintList(binding.endIconView, ColorStateList.valueOf(value!!))
                binding.endIconView.setTextColor(value)
            }
        }

    private var startIcon: Drawable? = null
    fun getStartIcon() = startIcon
    fun setStartIcon(value: Drawable?) {
        startIcon = value
        // The start icon is drawn as a compound drawable to the left of the title text inside the
        // title view itself, not in a separate image view.
        binding.horizontalViewTitle.setCompoundDrawablesWithIntrinsicBounds(value, null, null, null)
    }

    private var endIcon: Drawable? = null
    fun getEndIcon() = endIcon
    fun setEndIcon(value: Drawable?) {
        endIcon = value
        binding.endIconView.setCompoundDrawablesWithIntrinsicBounds(value, null, null, null)
        handleEndIconVisiblity(endText, endIcon)
    }

    private var endText: String? = null
    fun getEndText() = endText
    fun setEndText(value: String?) {
        endText = value
        binding.endIconView.text = endText
        // The ripple background from the app theme is applied only when there is end text; an
        // empty value leaves the background as it was.
        if (!endText.isNullOrEmpty()) {
            val typedValue = TypedValue()
            App.instance.theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
            binding.endIconView.setBackgroundResource(typedValue.resourceId)
        }
        handleEndIconVisiblity(endText, endIcon)
    }

    /**
     * Both branches show the end view when the text is non-blank or an icon is set; the flag only
     * chooses which helper hides it otherwise.
     */
    fun handleEndIconVisiblity(endText: String?, endIcon: Drawable?) {
        if (fullyHideEndIconIfNoTextOrIcon) {
            binding.endIconView.visibleIf(endText.isNotNullOrBlank() || endIcon != null)
        } else {
            binding.endIconView.visibleHiddenIf(endText.isNotNullOrBlank() || endIcon != null)
        }
    }

    fun setOnEndIconClickedListener(onEndIconClicked: (() -> Unit)?) {
        if (onEndIconClicked == null) {
            binding.endIconView.setOnClickListener(null)
        } else {
            binding.endIconView.setOnClickListener { onEndIconClicked() }
        }
    }

    init {
        // Attributes missing from XML fall back to empty strings, null drawables, no divider, the
        // blue color resource, 6 dp bottom padding and the shared normal margin as top padding.
        context.withStyledAttributes(attrs, R.styleable.HorizontalTitleDescriptionView) {
            setEndIcon(getDrawable(R.styleable.HorizontalTitleDescriptionView_endIcon))
            setEndText(getString(R.styleable.HorizontalTitleDescriptionView_endText) ?: "")
            setStartIcon(getDrawable(R.styleable.HorizontalTitleDescriptionView_startIcon))
            textString = getString(R.styleable.HorizontalTitleDescriptionView_textString) ?: ""
            showBottomDivider = getBoolean(R.styleable.HorizontalTitleDescriptionView_showBottomDivider, false)
            titleString = getString(R.styleable.HorizontalTitleDescriptionView_titleString) ?: ""
            endIconColor = getColor(R.styleable.HorizontalTitleDescriptionView_endIconColor, ColorUtil.getColor(R.color.colorBlue))

            binding.mainContainer.updatePadding(
                    bottom = getDimensionPixelSize(R.styleable.HorizontalTitleDescriptionView_bottomPadding, Util.dpToPixel(6)),
                    top = getDimensionPixelSize(R.styleable.HorizontalTitleDescriptionView_topPadding, DrawUtil.marginNormal))
        }
    }
}
