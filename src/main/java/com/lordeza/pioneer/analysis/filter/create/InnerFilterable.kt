/*
 * Base for inner filter rows: each carries its layout, binds a view and supplies diff checks.
 */
package com.lordeza.pioneer.analysis.filter.create

import android.view.View

abstract class InnerFilterable(open val layoutRes: Int) {
    abstract fun setupWith(itemView: View)
    abstract fun areItemsTheSame(otherItem: InnerFilterable): Boolean
    abstract fun areContentsTheSame(otherItem: InnerFilterable): Boolean
}
