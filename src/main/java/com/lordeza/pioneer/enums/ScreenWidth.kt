/*
 * Named width breakpoints in dp, from typical phone to 10-inch tablet.
 */
package com.lordeza.pioneer.enums

enum class ScreenWidth(val dp: Int) {
    TYPICAL_PHONE(320),
    LARGE_PHONE(480),
    TABLET_7IN(600),
    TABLET_10IN(720);
}
