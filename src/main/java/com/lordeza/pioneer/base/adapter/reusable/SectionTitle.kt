/*
 * Describes a section header row in a settings list, with its row type defaulting to SECTION.
 */
package com.lordeza.pioneer.base.adapter.reusable

/**
 * Sends its divider settings to the base constructor; padding defaults to 0 here, so the base
 * class's resource-based default never applies.
 */
data class SectionTitle(override val text: String,
                        override val type: RowType = RowType.SECTION,
                        override val textSize: Int? = null,
                        override var hasBottomDivider: Boolean = true,
                        override var bottomDividerPadding: Int = 0) :
        SettingsAdapterTypeInterface(hasBottomDivider, bottomDividerPadding)
