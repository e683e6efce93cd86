package com.lordeza.pioneer.model.trainingplan

fun List<UserTrainingPlanInfoWithTrainingPlan>.contentsEqual(anotherList: List<UserTrainingPlanInfoWithTrainingPlan>): Boolean {
    // Sorting by info id makes list order irrelevant; entries with equal or null ids still pair up
    // by their input order.
    val first = this.sortedBy { it.userTrainingPlanInfo?.id }
    val second = anotherList.sortedBy { it.userTrainingPlanInfo?.id }

    if (first.size != second.size) return false

    // Plan fields other than these three, such as name, are not compared.
    return first.zip(second).all { it.first.userTrainingPlanInfo == it.second.userTrainingPlanInfo
            && it.first.trainingPlan?.weeksLength == it.second.trainingPlan?.weeksLength
            && it.first.trainingPlan?.workoutInfos == it.second.trainingPlan?.workoutInfos
            && it.first.trainingPlan?.networkWorkoutInfoIrs == it.second.trainingPlan?.networkWorkoutInfoIrs
    }
}
