/*
 * Subclassing TypeToken keeps the List<Long> type at runtime, so Gson can deserialize JSON arrays
 * of Long IDs.
 */
package com.lordeza.pioneer

import com.google.gson.reflect.TypeToken

class OutdatedActivityIdsTypeToken : TypeToken<List<Long>>()
