/*
 * Keeps a user's watch as a flat Room row in watch_table. It converts that row into the network
 * UserWatch, with the device fields nested in an ApparelWatch, or into key/value pairs for
 * analytics.
 */
package com.lordeza.pioneer.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.App
import com.lordeza.pioneer.network.model.UserWatch
import com.lordeza.pioneer.util.GlobalVar

/**
 * The remote watch id is the primary key, stored in column remoteWatchThirdPartyId. A row built
 * without an id gets -1, and userId defaults to GlobalVar.userId, or to an empty string, when the
 * object is created.
 */
@Entity(tableName = "watch_table")
data class UserWatchDb(
    @PrimaryKey
    @ColumnInfo(name = "remoteWatchThirdPartyId")
    val id: Long = -1,
    val userId: String = GlobalVar.userId.orEmpty(),
    val nickname: String = "",
    val deleted: Boolean = false,

    val brand: String,
    val name: String,
    val revision: String? = null,
    val type: String = "watch",
    val category: String? = "accessory",
    val lordezaCompatible: Boolean? = null,
    val created: Long? = null,
    val updated: Long? = null,
    val manufacturerProductId: String? = null,
    val fitProdIds: List<Long>? = null,
    val serialNumber: String? = null
) {

    fun toUserWatchApparelWatch(): UserWatch = UserWatch(
        userId = this.userId,
        model = ApparelWatch(
            brand = brand,
            name = name,
            revision = revision,
            type = type,
            category = category,
            manufacturerProductId = manufacturerProductId,
            fitProdIds = fitProdIds,
            lordezaCompatible = lordezaCompatible,
            serialNumber = serialNumber
        ),
        id = id,
        nickname = nickname,
        deleted = deleted,
        created = created,
        updated = updated
    )

    fun toAnalytic(): List<Pair<String, Any>> {
        val type = object : TypeToken<Map<String, Any>>() {}.type
        // Serializes this row with the app's shared Gson and parses the JSON back as an untyped
        // map, so the keys are the JSON field names. Gson returns untyped numbers, such as id, as
        // Double.
        val map: Map<String, Any> = App.instance.gson.fromJson(App.instance.gson.toJson(this), type)
        return map.toList()
    }
}
