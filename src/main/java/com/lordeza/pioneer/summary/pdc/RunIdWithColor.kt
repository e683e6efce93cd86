/*
 * Pairs a run id and color resource with its seconds and wattage ranges.
 */
package com.lordeza.pioneer.summary.pdc

import com.lordeza.pioneer.post_run.MinMaxAndSum

data class RunIdWithColor( val runId: Long,
                           val colorRes: Int,
                           val secondRange: MinMaxAndSum,
                           val wattage: MinMaxAndSum )
