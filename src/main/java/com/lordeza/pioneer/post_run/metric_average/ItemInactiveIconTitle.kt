/*
 * Holds a title, optional icon and colour resources, and an identifier for an inactive list item.
 */
package com.lordeza.pioneer.post_run.metric_average

data class ItemInactiveIconTitle(val title: String,
                                   val iconRes: Int? = null,
                                   val iconColorRes: Int? = null,
                                   val identifier: Any)
