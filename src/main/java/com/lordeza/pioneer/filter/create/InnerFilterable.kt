/*
 * Base for inner filter list items: each names its layout, binds its own view, and defines both
 * identity and content equality.
 */
package com.lordeza.pioneer.filter.create

import android.view.View
import androidx.annotation.LayoutRes

abstract class InnerFilterable(
        @LayoutRes open val layoutRes: Int
) {
    abstract fun setupWith(itemView: View)
    abstract fun areItemsTheSame(otherItem: InnerFilterable): Boolean
    abstract fun areContentsTheSame(otherItem: InnerFilterable): Boolean
}
