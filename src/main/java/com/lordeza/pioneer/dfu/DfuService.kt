/*
 * Nordic DFU service whose progress notification targets NotificationActivity.
 */
package com.lordeza.pioneer.dfu

import android.app.Activity
import no.nordicsemi.android.dfu.DfuBaseService

class DfuService : DfuBaseService() {

    override fun getNotificationTarget(): Class<out Activity?> {
        return NotificationActivity::class.java
    }
}
