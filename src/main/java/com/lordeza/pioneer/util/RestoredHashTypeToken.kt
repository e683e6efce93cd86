/*
 * Captures HashMap<String?, String?>? so Gson restores a HashMap of strings.
 */
package com.lordeza.pioneer.util

import com.google.gson.reflect.TypeToken
import java.util.HashMap

class RestoredHashTypeToken : TypeToken<HashMap<String?, String?>?>()
