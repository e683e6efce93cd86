/*
 * Lets implementing types expose a mutable integer sort order.
 */
package com.lordeza.pioneer.base.adapter

interface Sortable {
    var sortOrder: Int
}
