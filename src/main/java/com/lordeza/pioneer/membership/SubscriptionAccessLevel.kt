package com.lordeza.pioneer.membership

/**
 * Represents the possible subscription access levels, identified by their backend strings.
 */
enum class SubscriptionAccessLevel(val backendStr: String, val accessLevelStrength: Int) {
  /**
   * Strength rises with access level, from 0 for DATA_ONLY to 4 for FULL_COACH.
   */
  DATA_ONLY(backendStr = "data", 0),
  PIONEER(backendStr = "pioneer", 1),
  PREVIEW(backendStr = "preview", 2),
  FULL(backendStr = "full", 3),
  FULL_COACH(backendStr = "full_coach", 4);

  companion object {
    fun getFromBackendStr(backendStr: String): SubscriptionAccessLevel {
      // Data only is default
      return values().firstOrNull { it.backendStr == backendStr }
        ?: DATA_ONLY
    }

    /**
     * Unlike getFromBackendStr, an unknown string gives null instead of falling back to DATA_ONLY.
     */
    fun getFromBackendStrOrNull(backendStr: String): SubscriptionAccessLevel? {
      return values().firstOrNull { it.backendStr == backendStr }
    }
  }
}
