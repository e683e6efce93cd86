/*
 * Holds process-wide mutable debug and user session values, all empty or false by default.
 */
package com.lordeza.pioneer.util

object DebugUtil {

    var DEBUG_MODE = false

    var username = ""
    var userID = ""
    var userToken = ""
    var refreshUserToken = ""
    var clientId = ""

}
