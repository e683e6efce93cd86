/*
 * Orders user watches by nickname.
 */
package com.lordeza.pioneer.settings

import com.lordeza.pioneer.model.UserWatchDb

internal class UserWatchNicknameComparator : Comparator<UserWatchDb> {
	override fun compare(o1: UserWatchDb, o2: UserWatchDb): Int {
		// compareValues places a null nickname before any non-null one.
		return compareValues(o1.nickname, o2.nickname)
	}

}
