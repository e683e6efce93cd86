/*
 * Maps the two segmented selector positions to enum values. The lookup scans every entry and
 * returns null when no index matches, for example 2.
 */
package com.lordeza.pioneer.workoutbuilder.target

enum class SegmentedSelectors(val index: Int) {
  TYPE(0),
  RANGE(1);

  companion object {
    fun getSegmentedSelectorByIndex(index: Int): SegmentedSelectors? {
      for (segmentedSelector in SegmentedSelectors.entries) {
        if (segmentedSelector.index == index) {
          return segmentedSelector
        }
      }
      return null
    }
  }
}
