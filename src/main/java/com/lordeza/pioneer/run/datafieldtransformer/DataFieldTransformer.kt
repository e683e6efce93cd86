/*
 * Contract for turning a nullable metric value, given elapsed time, into another value.
 */
package com.lordeza.pioneer.run.datafieldtransformer

interface DataFieldTransformer {
  fun transform(value: Double?, elapsedTime: Double): Double?
}
