/*
 * Groups a stress balance value, yesterday's fatigue and fitness, and history lists.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.model.StressBalance

data class RunningStressBalance(val rsb: Int, val yesterdaysFatigue : Int, val yesterdaysFitness: Int, val rsbLast7: List<Int>, val threeMonthsInsight: List<StressBalance>)
