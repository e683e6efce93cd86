/*
 * Orders insight groups ascending by their group type's sortOrder; groups with an equal sortOrder
 * compare as equal.
 */
package com.lordeza.pioneer.post_run

import com.lordeza.pioneer.insights.ActivityInsightGroup

internal class InsightGroupSortOrderComparator : Comparator<ActivityInsightGroup> {
    override fun compare(insightOne: ActivityInsightGroup, insightTwo: ActivityInsightGroup): Int =
        compareValues(insightOne.insightGroupType.sortOrder, insightTwo.insightGroupType.sortOrder)
}
