/*
 * Activity that finishes at once, so tapping the DFU notification shows nothing.
 */
package com.lordeza.pioneer.dfu

import android.app.Activity
import android.os.Bundle

class NotificationActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
