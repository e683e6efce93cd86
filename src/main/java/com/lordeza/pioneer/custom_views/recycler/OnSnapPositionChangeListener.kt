/*
 * Single-method callback that receives an integer position whenever the snap position changes.
 */
package com.lordeza.pioneer.custom_views.recycler

interface OnSnapPositionChangeListener {
    fun onSnapPositionChange(position: Int)
}
