/*
 * Shows a vertical stack of pill buttons, one per ButtonDef, restyling each recycled holder from
 * its def's type on every bind. The holder captures the layout's own outline visibility and button
 * width when it is created, so bind can restore them for types that do not override them. The
 * enable helpers mutate the first PRIMARY def in place and then rebind the whole list.
 */
package com.lordeza.pioneer.base.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.dpToPx
import com.lordeza.pioneer.extensions.setNewBackgroundColor
import com.lordeza.pioneer.extensions.setNewTextColor
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.util.ColorUtil

class VerticalButtonStackAdapter(private var buttonDefs: List<ButtonDef>)
    : RecyclerView.Adapter<VerticalButtonStackAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
            = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_pill_button, parent, false))

    override fun getItemCount() = buttonDefs.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val def = buttonDefs[position]
        holder.button.apply {
            text = def.text
            setOnClickListener(def.clickListener)
            setNewBackgroundColor(def.buttonDefType.backgroundColor)
            // Text is drawn translucent for every type except PRIMARY.
            setNewTextColor(def.buttonDefType.textColor, translucent = def.buttonDefType != ButtonDefType.PRIMARY)
            isEnabled = def.enabled
        }

        if (def.buttonDefType == ButtonDefType.LORDEZA_GRADIENT) {
            holder.outline.visible()
        } else {
            holder.outline.visibility = holder.defaultOutlineVisibility
        }

        def.buttonDefType.textSize?.let {
            holder.button.textSize = it.toFloat()
        }

        val params = holder.button.layoutParams as ConstraintLayout.LayoutParams
        params.height = def.buttonDefType.height
        if (def.buttonDefType.widthWrapContents) {
            params.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
        } else {
            params.width = holder.defaultButtonWidth
        }

        // Spacing goes above every button but the first, so the stack has no gap at its top.
        if (position != 0) {
            params.topMargin = R.dimen.stacked_button_spacing.getDimen()
        } else {
            params.topMargin = 0
        }

        holder.button.apply {
            // A 2 dp stroke is drawn only when the type names a stroke colour; otherwise width 0
            // and a null colour clear any stroke left from a previous bind.
            strokeWidth = if (def.buttonDefType.strokeColorRes == null) 0 else 2f.dpToPx().toInt()
            strokeColor = if (def.buttonDefType.strokeColorRes == null) null else ColorStateList.valueOf(ColorUtil.getColor(def.buttonDefType.strokeColorRes!!))
        }

        holder.button.layoutParams = params
    }

    /**
     * enabledWhen receives a callback and may call it any number of times; each call sets the
     * PRIMARY def's enabled flag and rebinds all rows, even when no PRIMARY def exists.
     */
    fun checkToEnablePrimaryButton(enabledWhen: ((Boolean)->Unit)->Unit) {
        val def = buttonDefs.firstOrNull { it.buttonDefType == ButtonDefType.PRIMARY }
        enabledWhen {
            def?.enabled = it
            this@VerticalButtonStackAdapter.notifyDataSetChanged()
        }
    }

    fun enablePrimaryButton(enabled: Boolean) {
        val def = buttonDefs.firstOrNull { it.buttonDefType == ButtonDefType.PRIMARY }
        def?.enabled = enabled
        this@VerticalButtonStackAdapter.notifyDataSetChanged()
    }

    fun setButtonDefs(newButtonDefs: List<ButtonDef>) {
        buttonDefs = newButtonDefs
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val outline: View = view.findViewById(R.id.lordezaGradientOutline)
        val button: MaterialButton = view.findViewById(R.id.button)
        val defaultOutlineVisibility: Int = outline.visibility
        val defaultButtonWidth: Int = button.layoutParams.width
    }
}
