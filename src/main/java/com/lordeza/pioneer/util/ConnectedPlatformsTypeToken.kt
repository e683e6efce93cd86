/*
 * Captures List<PlatformConnection?>? as a runtime type for Gson deserialization.
 */
package com.lordeza.pioneer.util

import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.model.PlatformConnection

class ConnectedPlatformsTypeToken : TypeToken<List<PlatformConnection?>?>()
