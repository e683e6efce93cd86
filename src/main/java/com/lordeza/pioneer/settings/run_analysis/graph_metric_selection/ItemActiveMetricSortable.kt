/*
 * Row model for a sortable metric list; item is untyped, and the mutable sortOrder satisfies
 * Sortable and is part of data-class equality.
 */
package com.lordeza.pioneer.settings.run_analysis.graph_metric_selection

import com.lordeza.pioneer.base.adapter.Sortable

data class ItemActiveMetricSortable(
    val item: Any,
    val displayString: String,
    val startIconRes: Int? = null,
    val startIconColorInt: Int? = null,
    override var sortOrder: Int,
    var descriptionText: String? = null
) : Sortable
