/*
 * Hides the loading indicator first, then starts GetStartedWorkoutsCompletedActivity with the
 * given completed type, this activity and registerForGetStartedDone.
 */
package com.lordeza.pioneer

import com.lordeza.pioneer.getstarted.v2.congratscpready.GetStartedCompletedType
import com.lordeza.pioneer.getstarted.v2.congratscpready.GetStartedWorkoutsCompletedActivity

fun MainActivity.redirectToGetStartedWorkoutsCompletedActivity(
    typeToShoot: GetStartedCompletedType
) {
    hideLoading()
    GetStartedWorkoutsCompletedActivity.startActivity(
        typeToShoot,
        this,
        registerForGetStartedDone
    )
}
