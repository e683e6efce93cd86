package com.lordeza.pioneer.settings

import androidx.fragment.app.Fragment

import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.membership.MembershipStatusFragment

/**
 * The profile screen of the settings: the user's name and photo, the membership status, editing
 * the profile and deleting the account.
 */
class UserProfileActivity : LordezaActivity() {

    override fun createInitialFragment(): Fragment = MembershipStatusFragment()
}
