package com.lordeza.pioneer.model

/**
 * Sizing system of a shoe size; value is the region string stored in ApparelSize.region.
 */
enum class ShoeRegion(val value: String) {
    US("us"),
    UK("uk"),
    EU("eu"),
    JP("jp"),
    MM("mm"),
    BR("br"),
    MX("mx"),
    CHINA("china")
}
