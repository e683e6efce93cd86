/*
 * Captures Range<Double> as a parameterized type, which GsonProvider registers RangeConverter for.
 */
package com.lordeza.pioneer.util

import android.util.Range
import com.google.gson.reflect.TypeToken

class RangeDoubleTypeToken : TypeToken<Range<Double>>()
