/*
 * Row model that pairs display text, an optional icon and sortOrder with the object it represents.
 */
package com.lordeza.pioneer.workout_lib.reorder

import com.lordeza.pioneer.base.adapter.Sortable

data class SortableItem(var displayName: CharSequence,
                        override var sortOrder: Int,
                        val item: Any,
                        var iconRes: Int = 0) : Sortable
