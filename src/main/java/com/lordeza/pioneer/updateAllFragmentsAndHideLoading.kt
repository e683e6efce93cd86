/*
 * Calls updateAllFragments, then hideLoading, in that order.
 */
package com.lordeza.pioneer

fun MainActivity.updateAllFragmentsAndHideLoading() {
    updateAllFragments()
    hideLoading()
}
