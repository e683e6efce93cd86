/*
 * Hands launchSingleCPRunErrorIfRequired as the callback to Util.fetchUserInfoAndSetPrefs.
 */
package com.lordeza.pioneer

import com.lordeza.pioneer.util.Util

fun MainActivity.fetchUserInfoAndLaunchSingleCPRunError() {
    Util.fetchUserInfoAndSetPrefs({
        launchSingleCPRunErrorIfRequired()
    })
}
