package com.lordeza.pioneer.util

/**
 * A fixed set of dimensions, each carrying its own lowercase string key.
 */
enum class FirebaseDimension(val key: String) {
    HAS_DATA("has_data"),
    LAST_DATA_DATE("last_data_date"),
    ACCOUNT_CREATED_DATE("account_created_date"),
    IS_MEMBER("is_member"),
    PREVIOUSLY_MEMBER("previously_member")
}
