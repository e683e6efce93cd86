/*
 * Declares what an analytics backend implements: setup, user identity and properties, event
 * logging, and flushing.
 */
package com.lordeza.pioneer.util.analytics

interface AnalyticsProvider {

    fun initialize()

    fun logIn(userID: String)

    fun logOut()

    fun updateUser(userID: String, properties: Map<String, String?>)

    /**
     * Properties and save source default to null, so callers can log an event alone.
     */
    fun logEvent(event: AnalyticsUtil.Event, properties: List<Pair<String, Any?>>? = null, saveSource: WorkoutSaveSource? = null)

    fun flush()
}
