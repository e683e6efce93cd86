/*
 * Binds the plan header, where the title is shown as static text or, in edit mode, as an input
 * whose changes go to onTextChange. setupWith toggles the two views and fills the bottom texts. It
 * sets the input's text only when it differs and attaches the change callback last.
 * getChangePayload and the diff checks let a text-only change rebind with the new text as payload.
 */
package com.lordeza.pioneer.training_plans.planbuilder.items

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.textfield.TextInputEditText
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.custom_views.TextInputLayoutRightAlignedError
import com.lordeza.pioneer.extensions.afterTextChanged
import com.lordeza.pioneer.extensions.autoCapitalizeWords
import com.lordeza.pioneer.extensions.dismissKeyboardClearFocusOnDoneTapped
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.util.ColorUtil
import kotlinx.android.synthetic.main.item_plan_builder_header.view.*

/**
 * In charge of displaying Training Plan's basic information and its editable fields
 * if present in edit Mode.
 */
class PlanBuilderHeaderItem(
    val title: CharSequence? = null,
    val text: CharSequence? = null,
    val bottomText: CharSequence? = null,
    val bottomTextDescription: CharSequence? = null,
    val inputType: Int? = null,
    val isEditMode: Boolean = false,
    val onTextChange: ((String) -> Unit)? = null
) : DefaultAdapterItem(R.layout.item_plan_builder_header) {

    override fun getChangePayload(oldItem: DefaultAdapterItem): Any {
        // Returns the new text as payload when it changed; if the new text is null or the text is
        // unchanged, the item itself is returned.
        return if (oldItem is PlanBuilderHeaderItem && oldItem.text != text) {
           text ?: this
        } else {
            this
        }
    }

    override fun setupWith(itemView: View) {
        val headerViewInput: View? = itemView.workoutTitle
        val headerViewStatic = itemView.staticTitle as? AppCompatTextView

        // Exactly one of the input and the static text is visible, chosen by isEditMode.
        headerViewInput?.visibleIf(isEditMode)
        headerViewStatic?.visibleIf(isEditMode.not())

        headerViewStatic?.text = text

        val input = headerViewInput
            ?.findViewById<TextInputEditText>(R.id.stringInput)
            ?.apply { setSelectAllOnFocus(true) }

        itemView.bottomTextView?.text = bottomText
        itemView.bottomDescriptionTextView?.text = bottomTextDescription

        input?.afterTextChanged{}
        input?.autoCapitalizeWords()
        input?.dismissKeyboardClearFocusOnDoneTapped()
        // Skipping setText when the field already holds the same characters keeps the user's
        // cursor and selection while the item rebinds during typing.
        if (text == null || text.toString() != input?.text?.toString()) {
            input?.setText(text)
        }
        headerViewInput
            ?.findViewById<TextInputLayoutRightAlignedError>(R.id.inputLayout)
            ?.apply {
                hint = title
                setBoxBackgroundColor(ColorUtil.getColor(R.color.colorBackgroundSecondary))
        }

        // Attached after setText, so this bind's own setText is not reported to onTextChange.
        input?.afterTextChanged {
            onTextChange?.invoke(it)
        }
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // Identity is the title's characters, so two headers with equal titles count as the same
        // item.
        return oldItem is PlanBuilderHeaderItem && title?.toString() == oldItem.title?.toString()
    }
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // CharSequences are compared through toString, so styled and plain text with equal
        // characters match. title is not compared.
        val out = oldItem is PlanBuilderHeaderItem &&
                text?.toString() == oldItem.text?.toString() &&
                isEditMode == oldItem.isEditMode &&
                inputType == oldItem.inputType &&
                bottomText?.toString() == oldItem.bottomText?.toString() &&
                bottomTextDescription?.toString() == oldItem.bottomTextDescription?.toString()
        logd(this, "PlanBuilderHeaderItem is the same? = $out")
        return out
    }
}
