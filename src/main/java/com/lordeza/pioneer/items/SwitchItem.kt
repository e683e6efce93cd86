package com.lordeza.pioneer.items

import android.view.View
import android.view.ViewGroup
import com.google.android.material.switchmaterial.SwitchMaterial
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.visibleIf

data class SwitchItem(
    val isChecked: Boolean,
    val text: String,
    val textSize: Int? = null,
    var hasBottomDivider: Boolean = true,
    var bottomDividerStartPadding: Int = App.instance.resources.getDimensionPixelSize(R.dimen.margin_normal),
    var hasTopDivider: Boolean = false,
    val onBooleanableCheckChanged: (Boolean) -> Boolean? // Return boolean to designate if isChecked should be true or not
) : DefaultAdapterItem(R.layout.item_switch_material) {

    /**
     * The switch state is set while no listener is attached. The new listener is attached last, so
     * restoring isChecked on a recycled view never calls a callback.
     */
    override fun setupWith(itemView: View) {

        val switch = itemView.findViewById<SwitchMaterial?>(R.id.switchItem)
        // Clear the checked listener so we don't double check when coming back in
        switch?.setOnCheckedChangeListener(null)
        // Set the default values
        switch?.text = text
        textSize?.let { size ->
            switch?.textSize = size.toFloat()
        }

        // Find divider and set visibility
        val bottomDivider = itemView.findViewById<View>(R.id.switchBottomDivider)
        bottomDivider?.visibleIf(hasBottomDivider)
        itemView.findViewById<View>(R.id.switchTopDivider).visibleIf(hasTopDivider)
        val dividerLayoutParams = bottomDivider?.layoutParams as ViewGroup.MarginLayoutParams
        dividerLayoutParams.marginStart = bottomDividerStartPadding
        bottomDivider?.layoutParams = dividerLayoutParams

        // Set checked to default boolean value
        switch?.isChecked = isChecked
        // Set the checked change listener
        switch?.setOnCheckedChangeListener { _, b ->
            val success = onBooleanableCheckChanged(b) // Call our listener
            when {
                // When the callback returns a value other than the one requested, the switch is
                // set to that value. That assignment fires this listener again with the new value.
                success == null || success == b -> { } // Good, lets continue as usual
                else -> {
                    // Allow for custom logic to determine if boolean
                    // will change however keep consistent with the state of the UI
                    switch?.isChecked = success
                }
            }
        }
    }

    /**
     * Identity is the label text.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean = oldItem is SwitchItem && oldItem.text == text

    /**
     * Data class equality covers every constructor property, including the callback, so a new
     * lambda instance makes contents differ. isSlideable is outside the constructor and is
     * compared separately.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean = (oldItem == this && oldItem.isSlideable == this.isSlideable)
}
