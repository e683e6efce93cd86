package com.lordeza.pioneer.summary

import com.lordeza.pioneer.model.PowerCalculation
import com.lordeza.pioneer.room.UserEventDetail
import com.lordeza.pioneer.util.FuelUtil

/**
 * An estimator for the duration of a set of [UserEventDetail]s.
 *
 * Use this in the case should the user's manually entered duration not be available,
 * the planning algorithm's timeRange will be used instead.
 */
class MonthBoundEventDurationEstimator {

    fun estimate(
        userEventDetails: List<UserEventDetail>,
        goalCalculationDetailsPreloaded: Map<FuelUtil.PowerCalculationParameters, PowerCalculation?>?
    ): List<UserEventDetail> =
        userEventDetails.fold(ArrayList<UserEventDetail>(userEventDetails.size)) { accumulator, eventDetail ->

            val userDefinedDuration = eventDetail.userEvent.goalTime?.takeIf { it > 0 }

            // A goalTime of zero or below counts as unset, so only those events get an estimate.
            if (userDefinedDuration == null) {
                val powerCalculation =
                    goalCalculationDetailsPreloaded?.get(eventDetail.calculationParameters)

                // Overwrites the event in place; with no preloaded map or no matching calculation
                // the estimate becomes 0.0.
                eventDetail.userEvent.estimatedDurationInSeconds =
                    powerCalculation?.timeRange?.target ?: 0.0
            }

            // Every event is kept, in input order.
            accumulator.add(eventDetail)

            accumulator
        }
}
