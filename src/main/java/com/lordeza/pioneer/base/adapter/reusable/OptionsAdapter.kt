/*
 * Binds a settings-style list whose rows are section titles, switches, tappable actions and
 * checkmark rows, choosing each row's layout and contents from its RowType. Toggles and taps are
 * passed out through the three optional callbacks, along with the row's attached value. Each bind
 * first clears the old listeners and then sets new ones, so a recycled view never reports for a
 * row it no longer shows.
 */
package com.lordeza.pioneer.base.adapter.reusable

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.LordezaListAdapter
import com.lordeza.pioneer.base.adapter.LordezaViewHolder
import com.lordeza.pioneer.base.adapter.reusable.RowType.ACTION
import com.lordeza.pioneer.base.adapter.reusable.RowType.CHECK
import com.lordeza.pioneer.base.adapter.reusable.RowType.CHECKBOX
import com.lordeza.pioneer.base.adapter.reusable.RowType.SECTION
import com.lordeza.pioneer.base.adapter.reusable.RowType.SWITCH
import com.lordeza.pioneer.extensions.isNotNullOrEmpty
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil

class OptionsAdapter(
    var onBooleanableCheckChanged: ((Boolean, Any?) -> Unit)? = null,
    var onSlided: ((Any?) -> Unit)? = null,
    var onActionClickedListener: ((Any?) -> Unit)? = null
) : LordezaListAdapter<SettingsAdapterTypeInterface>(
    { oldItem, newItem ->
        oldItem.type == newItem.type && oldItem == newItem
    },
    { oldItem, newItem ->
        oldItem == newItem && oldItem.isSlideable == newItem.isSlideable
    }
) {

    // The when is exhaustive over RowType, so a new row type will not compile until it gets a
    // layout here. CHECK and CHECKBOX share one layout.
    override fun getItemViewForItem(item: SettingsAdapterTypeInterface): Int {
        return when (item.type) {
            SECTION -> R.layout.item_section_simple_title
            SWITCH -> R.layout.item_switch_material
            ACTION -> R.layout.item_action
            CHECK, CHECKBOX -> R.layout.item_checkbox
        }
    }

    override fun onBindViewHolder(itemView: View, item: SettingsAdapterTypeInterface) {
        when (item.type) {

            SECTION -> {
                itemView.findViewById<TextView>(R.id.sectionTitle).text = item.text
                // A null or empty title hides the TextView, so a section can act as a bare
                // divider.
                itemView.findViewById<TextView>(R.id.sectionTitle).visibleIf(item.text.isNotNullOrEmpty())
                setupBottomDivider(itemView.findViewById(R.id.sectionTitleDivider), item)
                item.textSize?.let {itemView.findViewById<TextView>(R.id.sectionTitle).textSize = it.toFloat() }
            }

            SWITCH -> {
                setupSwitch(item, itemView)
            }

            CHECK, CHECKBOX -> {
                setupCheckbox(item, itemView)
            }

            ACTION -> {
                itemView.findViewById<AppCompatTextView>(R.id.itemActiontitle).text = item.text
                // Only ItemAction rows carry an end drawable. Any other row passes 0, which leaves
                // no drawable in that slot.
                itemView.findViewById<AppCompatTextView>(R.id.itemActiontitle).setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    (item as? ItemAction)?.drawableEnd ?: 0,
                    0
                )
                item.textSize?.let {itemView.findViewById<AppCompatTextView>(R.id.itemActiontitle).textSize = it.toFloat() }
                // Clearing the listener first matters for non-ItemAction rows: otherwise a
                // recycled view would keep the click handler of the row it showed before.
                itemView.setOnClickListener(null)
                (item as? ItemAction)?.let { action ->
                    itemView.setOnClickListener {
                        onActionClickedListener?.invoke(action.any)
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        with(holder.itemView) {
            // The drag listener is attached on every bind, and isMoveEnabled is refreshed from the
            // current item, so a recycled holder never keeps the movability of its old row.
            setDragNDropTouchListener(this, holder)
        }
        (holder as? LordezaViewHolder)?.isMoveEnabled = (getItem(position) as SettingsAdapterTypeInterface).isSlideable
    }

    private fun setupSwitch(item: SettingsAdapterTypeInterface, view: View) {
        // Rows that are not ItemBooleanable are left as the view last showed them.
        val booleanable = (item as? ItemBooleanable) ?: return

        view.findViewById<SwitchMaterial>(R.id.switchItem).text = item.text
        item.textSize?.let {view.findViewById<SwitchMaterial>(R.id.switchItem).textSize = it.toFloat() }
        setupBottomDivider(view.findViewById(R.id.switchBottomDivider), item)
        // The listener is removed before isChecked is set. Otherwise restoring the state of a
        // recycled view would fire onBooleanableCheckChanged with the old row's value.
        view.findViewById<SwitchMaterial>(R.id.switchItem).setOnCheckedChangeListener(null)
        view.findViewById<SwitchMaterial>(R.id.switchItem).isChecked = booleanable.isChecked

        view.findViewById<SwitchMaterial>(R.id.switchItem)
            .setOnCheckedChangeListener { _, isChecked ->
                onBooleanableCheckChanged?.invoke(isChecked, booleanable.any)
            }
    }

    private fun setupCheckbox(item: SettingsAdapterTypeInterface, view: View) {
        val booleanable = (item as? ItemBooleanable) ?: return

        val itemActionEndDrawableRes =
            booleanable.iconRes?.let {
                // mutate() lets the tint below change only this row's drawable and not others
                // loaded from the same resource.
                ContextCompat.getDrawable(App.instance, it)?.mutate()
            }

        booleanable.iconColorRes?.let {
            itemActionEndDrawableRes?.setTint(ContextCompat.getColor(App.instance, it))
        }

        // CHECKBOX rows always show their end indicator, while CHECK rows show a check only when
        // checked. For example, an unchecked CHECK row gets just its optional start icon.
        if (booleanable.isChecked||item.type==CHECKBOX)
        {
            val drawableRes = (when (item.type) {
                CHECKBOX ->
                {
                    val typedValue = TypedValue()
                    // This resolves the current theme's multiple-choice indicator, so CHECKBOX
                    // rows match the platform checkbox look.
                    App.instance.theme.resolveAttribute(
                        android.R.attr.listChoiceIndicatorMultiple,
                        typedValue,
                        true
                    )
                    typedValue.resourceId

                }
                else -> R.drawable.ic_check
            })
            val checkDrawable =
                ContextCompat.getDrawable(App.instance, drawableRes)
            checkDrawable?.setTint(ColorUtil.getColor(android.R.color.holo_blue_light))
            view.findViewById<AppCompatCheckBox>(R.id.rowCheckbox)
                .setCompoundDrawablesWithIntrinsicBounds(
                    itemActionEndDrawableRes,
                    null,
                    checkDrawable,
                    null
                )
        }
        else
        {
            view.findViewById<AppCompatCheckBox>(R.id.rowCheckbox)
                .setCompoundDrawablesWithIntrinsicBounds(
                    itemActionEndDrawableRes,
                    null,
                    null,
                    null
                )
        }
        view.findViewById<AppCompatCheckBox>(R.id.rowCheckbox).text = item.text
        item.textSize?.let {view.findViewById<AppCompatCheckBox>(R.id.rowCheckbox).textSize = it.toFloat() }

        // This is cleared before isChecked is assigned, for the same reason as in setupSwitch.
        view.findViewById<AppCompatCheckBox>(R.id.rowCheckbox).setOnCheckedChangeListener(null)
        setupBottomDivider(view.findViewById(R.id.checkBoxBottomDivider), item)
        view.findViewById<AppCompatCheckBox>(R.id.rowCheckbox).isChecked = booleanable.isChecked
        view.findViewById<AppCompatCheckBox>(R.id.rowCheckbox)
            .setOnCheckedChangeListener { _, isChecked ->
                onBooleanableCheckChanged?.invoke(isChecked, booleanable.any)
            }
    }

    private fun setupBottomDivider(dividerView: View, item: SettingsAdapterTypeInterface) {
        dividerView.visibleIf(item.hasBottomDivider)
        // The divider's layout params must be MarginLayoutParams, or this cast throws. Assigning
        // them back applies the new start inset.
        val params = dividerView.layoutParams as ViewGroup.MarginLayoutParams
        params.marginStart = item.bottomDividerPadding
        dividerView.layoutParams = params
    }

    override fun onItemDismiss(position: Int) {
        super.onItemDismiss(position)
        // getItem(position) is read after the base handling has run and is handed to onSlided.
        onSlided?.invoke(getItem(position))
    }
}
