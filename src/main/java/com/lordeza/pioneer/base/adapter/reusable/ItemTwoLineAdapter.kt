/*
 * Holds a two-line row's title, optional end texts, icon and attached item.
 */
package com.lordeza.pioneer.base.adapter.reusable

data class ItemTwoLineAdapter(
    val title: String,
    val endTitle: CharSequence?,
    val endDescription: String?,
    val iconRes: Int? = null,
    val iconColor: Int? = null,
    val item: Any? = null
)
