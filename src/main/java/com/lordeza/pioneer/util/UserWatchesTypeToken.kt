/*
 * Captures List<UserWatch?>? at runtime so Gson deserializes UserWatch elements.
 */
package com.lordeza.pioneer.util

import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.network.model.UserWatch

class UserWatchesTypeToken : TypeToken<List<UserWatch?>?>()
