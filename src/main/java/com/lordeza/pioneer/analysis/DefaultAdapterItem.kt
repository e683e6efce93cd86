/*
 * Contract for adapter rows: a layout resource, identity and content comparisons with another row,
 * and binding onto a view.
 */
package com.lordeza.pioneer.analysis

import android.view.View
import androidx.annotation.LayoutRes

abstract class DefaultAdapterItem(
        @LayoutRes
        open val layoutRes: Int
) {
    abstract fun areItemsTheSame(otherItem: DefaultAdapterItem): Boolean
    abstract fun areContentsTheSame(otherItem: DefaultAdapterItem): Boolean
    abstract fun setupWith(itemView: View)
}
