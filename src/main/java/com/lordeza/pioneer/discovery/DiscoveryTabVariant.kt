/*
 * Pairs each discovery tab variant with its access token, space id and environment name.
 */
package com.lordeza.pioneer.discovery

enum class DiscoveryTabVariant(val token: String, val space: String, val environment: String) {
    PRODUCTION("YOUR_PRODUCTION_ACCESS_TOKEN", "YOUR_SPACE_ID", "master"),
    DEBUG("YOUR_DEBUG_ACCESS_TOKEN", "YOUR_SPACE_ID", "discover-tab")
}
