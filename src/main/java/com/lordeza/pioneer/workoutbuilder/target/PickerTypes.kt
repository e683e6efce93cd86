/*
 * Names the four pickers by a numeric index. The lookup scans every entry and returns null for an
 * index such as 4 that matches none.
 */
package com.lordeza.pioneer.workoutbuilder.target

enum class PickerTypes(val index: Int) {
  LOWER_POWER(0),
  UPPER_POWER(1),
  TARGET(2),
  RPE(3);

  companion object {
    fun getPickerTypeByIndex(index: Int): PickerTypes? {
      for (pickerType in entries) {
        if (pickerType.index == index) {
          return pickerType
        }
      }
      return null
    }
  }
}
