/*
 * Builds a new WelcomeToLordezaState, passing the nullable first name and the enabled flag to its
 * constructor in that order.
 */
package com.lordeza.pioneer.summary

internal fun welcomeToLordezaState(
    firstName: String?,
    isEnabled: Boolean
) = WelcomeToLordezaState(firstName, isEnabled)
