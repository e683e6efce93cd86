/*
 * Holds the data for one settings row that defaults to a switch: its checked state, label, and an
 * optional icon and payload.
 */
package com.lordeza.pioneer.base.adapter.reusable

import com.lordeza.pioneer.App
import com.lordeza.pioneer.R

/**
 * Leaving out bottomDividerPadding reads resources through App.getInstance(), so the app instance
 * must exist before this row is built.
 */
data class ItemBooleanable(
        val isChecked: Boolean,
        override val text: String,
        val any: Any? = null,
        val iconRes: Int? = null,
        val iconColorRes: Int? = null,
        override val type: RowType = RowType.SWITCH,
        override val textSize: Int? = null,
        override var hasBottomDivider: Boolean = true,
        override var bottomDividerPadding: Int = App.getInstance().resources.getDimensionPixelSize(R.dimen.margin_normal)
) : SettingsAdapterTypeInterface(
        hasBottomDivider = hasBottomDivider,
        bottomDividerPadding = bottomDividerPadding
)
