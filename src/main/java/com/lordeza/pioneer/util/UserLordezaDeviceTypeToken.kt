package com.lordeza.pioneer.util

import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.model.LordezaPod

/**
 * The subclass keeps List<LordezaPod> at runtime so elements deserialize as LordezaPod.
 */
class UserLordezaDeviceTypeToken : TypeToken<List<LordezaPod?>?>()
