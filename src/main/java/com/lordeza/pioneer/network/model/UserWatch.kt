/*
 * Describes a user's watch and turns it into a UserWatchDb by copying its own fields and
 * flattening the nested ApparelWatch fields.
 */
package com.lordeza.pioneer.network.model

import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.model.ApparelWatch
import com.lordeza.pioneer.model.UserWatchDb
import com.lordeza.pioneer.util.GlobalVar

/**
 * Defaults: userId comes from GlobalVar.userId or an empty string when that is null, and id is -1.
 */
data class UserWatch(
    @SerializedName("user_id")
    val userId: String = GlobalVar.userId ?: "",
    val model: ApparelWatch,
    val id: Long = -1L,
    val nickname: String = "",
    val deleted: Boolean = false,
    val created: Long? = null,
    val updated: Long? = null
) {
    fun toUserWatchDb(): UserWatchDb {
        // Values are passed by position, so their order must follow UserWatchDb's constructor.
        return UserWatchDb(
            id,
            userId, nickname, deleted, model.brand, model.name, model.revision, model.type,
            model.category, model.lordezaCompatible, created, updated, model.manufacturerProductId,
            model.fitProdIds, model.serialNumber
        )
    }
}
