/*
 * One splits-table cell: its display text and row type, which defaults to content.
 */
package com.lordeza.pioneer.post_run.table

data class SplitsTableItem(
        val text: String,
        val itemType: SplitsTableItemType = SplitsTableItemType.CONTENT)
