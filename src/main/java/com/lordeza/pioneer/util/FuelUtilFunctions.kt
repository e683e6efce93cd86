/*
 * Declares FuelUtilKt as an empty class with no members or state.
 */
package com.lordeza.pioneer.util

class FuelUtilKt
