/*
 * Holds official and personal course lists; Gson leaves either one null when its key is absent.
 */
package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName

data class CourseResponse(
    @SerializedName(value = "official_courses") val officialCourses: List<Course>?,
    @SerializedName(value = "personal_courses") val personalCourses: List<Course>?
)
