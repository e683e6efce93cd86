/*
 * Marks whether a splits-table cell is a header or ordinary content.
 */
package com.lordeza.pioneer.post_run.table

enum class SplitsTableItemType {
    HEADER,
    CONTENT
}
