/*
 * Names which pod of a pair needs a firmware update: first, second or both.
 */
package com.lordeza.pioneer.dfu

enum class PodsThatNeedUpdate {
    FIRST,
    SECOND,
    BOTH
}
