/*
 * Describes an action row for the settings adapter; by default it shows a trailing arrow and a
 * bottom divider inset by the normal margin, and any carries an optional value of any type.
 */
package com.lordeza.pioneer.base.adapter.reusable

import com.lordeza.pioneer.App
import com.lordeza.pioneer.R

data class ItemAction(
    override val text: String,
    val any: Any? = null,
    override val type: RowType = RowType.ACTION,
    override val textSize: Int? = null,
    val drawableEnd: Int? = R.drawable.ic_more_info_arrow,
    override var hasBottomDivider: Boolean = true,
    override var bottomDividerPadding: Int = App.instance.resources.getDimensionPixelSize(R.dimen.margin_normal)
): SettingsAdapterTypeInterface(hasBottomDivider, bottomDividerPadding)
