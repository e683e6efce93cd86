/*
 * Callback contract for critical-power configuration actions and CP result notices.
 */
package com.lordeza.pioneer.summary.criticalpower

interface CPConfigListener {
    fun onEditZones()
    fun onRecalculate()
    fun onRequestNotificationPerm()
    fun onShowUpdatedCP(cp: Int)
    fun onShowCPNeedMoreRun()
}
