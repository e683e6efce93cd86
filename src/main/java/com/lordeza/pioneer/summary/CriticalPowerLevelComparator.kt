/*
 * Orders level data by ascending level, via compareValues.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.network.model.LevelData

class CriticalPowerLevelComparator : Comparator<LevelData> {
    override fun compare(og: LevelData, other: LevelData) = compareValues(og.level, other.level)
}
