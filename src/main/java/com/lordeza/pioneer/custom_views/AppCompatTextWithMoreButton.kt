/*
 * Shows a block of text with a "more" button that appears only when the text does not fit within
 * maxLines. Setting textString, or making the view visible, writes the text and posts a check that
 * runs after layout and sets showMore. The constructor reads the text and colour from XML. It also
 * installs a default onMoreTapped that opens a dialog with the full text, and assigning
 * onMoreTapped afterwards replaces it.
 */
package com.lordeza.pioneer.custom_views

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.ViewTextViewWithMoreBinding
import com.lordeza.pioneer.extensions.getFragmentManager
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.reusable.TextDialogFragment
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.Util

class AppCompatTextWithMoreButton @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs, 0) {

    private val viewTextViewWithMoreBinding = ViewTextViewWithMoreBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Each assignment re-registers listeners on both the text and the whole layout; assigning null
     * leaves listeners that do nothing.
     */
    var onMoreTapped: (() -> Unit)? = null
        set(value) {
            field = value
            viewTextViewWithMoreBinding.textDescription.setOnClickListener {
                value?.invoke()
            }
            setOnClickListener {
                value?.invoke()
            }
        }

    var textString: String = ""
        set(value) {
            field = value
            viewTextViewWithMoreBinding.textDescription.text = value
            showMoreButtonIfRequired()
        }

    var textColor: Int = ColorUtil.getColor(R.color.colorText)
        set(value) {
            field = value
            viewTextViewWithMoreBinding.textDescription.setTextColor(value)
        }

    /**
     * A non-null resource is resolved and routed through the textColor setter; null keeps the
     * current colour.
     */
    var textColorRes: Int? = null
        set(value) {
            field = value
            value?.let {
                textColor = ColorUtil.getColor(it)
            }
        }

    var showMore: Boolean = false
        set(value) {
            field = value
            viewTextViewWithMoreBinding.moreButton.visibleIf(value)
        }

    /**
     * Changing this does not re-run the check; it takes effect on the next textString assignment
     * or the next switch to VISIBLE.
     */
    var maxLines: Int = 5

    init {
        bindAttributes(context, attrs)
    }

    private fun showMoreButtonIfRequired() {
        // Posted because lineCount and layout are only meaningful once the TextView has been laid
        // out; if layout is still null, showMore keeps its previous value.
        viewTextViewWithMoreBinding.textDescription.post {
            if (viewTextViewWithMoreBinding.textDescription != null
                    && viewTextViewWithMoreBinding.textDescription.layout != null) {
                // With maxLines 5, 6 lines shows the button and 4 lines hides it. At exactly 5
                // lines, the button shows only if the laid-out characters from the first line's
                // start to the last line's end are fewer than textString holds, meaning the text
                // was cut.
                showMore = viewTextViewWithMoreBinding.textDescription.lineCount >= maxLines &&
                        (viewTextViewWithMoreBinding.textDescription.lineCount > maxLines ||
                                viewTextViewWithMoreBinding.textDescription.layout.let {
                                    val start = it.getLineStart(0)
                                    val end = it.getLineEnd(viewTextViewWithMoreBinding.textDescription.lineCount - 1)
                                    viewTextViewWithMoreBinding.textDescription.text.toString().substring(start, end).length < textString.length
                                })
            }
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            // Rewriting the text on becoming visible re-runs the check now that the view can be
            // laid out.
            viewTextViewWithMoreBinding.textDescription.text = textString
            showMoreButtonIfRequired()
        }
    }
    private fun bindAttributes(context: Context, attributeSet: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.AppCompatTextWithMoreButton, 0, 0)
        textString = typedArray.getString(R.styleable.AppCompatTextWithMoreButton_android_text) ?: ""
        textColor = typedArray.getColor(R.styleable.AppCompatTextWithMoreButton_android_textColor, ColorUtil.getColor(R.color.colorText))
        typedArray.recycle()
        // Installed after the attributes are read. It reads textString when tapped, so later text
        // changes appear in the dialog, and the dialog is shown only when a fragment manager is
        // found.
        onMoreTapped = {
            val textDialogFragment = TextDialogFragment().apply {
                arguments = Bundle()
                arguments?.putString("TITLE", context.getString(R.string.title_description))
                arguments?.putString("TEXT_DIALOG_TEXT", textString)
            }
            context.getFragmentManager()?.let {
                Util.displayDialogFragment(it, textDialogFragment, "TextDialogFragment")
            }
        }
    }
}
