package com.lordeza.pioneer.model

/**
 * Sizing system of a shoe size; value is the region string stored in ApparelSize.region. sizes and
 * fractionalSizes are the whole sizes and the fractions the size pickers offer in this system.
 */
enum class ShoeRegion(val value: String, val sizes: List<Int>, val fractionalSizes: List<ShoeFractionalSize>) {
    US("us", (4..16).toList(), listOf(ShoeFractionalSize.Zero, ShoeFractionalSize.OneHalf)),
    UK("uk", (3..15).toList(), listOf(ShoeFractionalSize.Zero, ShoeFractionalSize.OneHalf)),
    EU("eu", (35..50).toList(), ShoeFractionalSize.entries),
    JP("jp", (22..32).toList(), listOf(ShoeFractionalSize.Zero, ShoeFractionalSize.OneHalf)),
    MM("mm", (220..330 step 5).toList(), listOf(ShoeFractionalSize.Zero)),
    BR("br", (33..48).toList(), listOf(ShoeFractionalSize.Zero)),
    MX("mx", (3..13).toList(), listOf(ShoeFractionalSize.Zero, ShoeFractionalSize.OneHalf)),
    CHINA("china", (35..50).toList(), listOf(ShoeFractionalSize.Zero, ShoeFractionalSize.OneHalf))
}
