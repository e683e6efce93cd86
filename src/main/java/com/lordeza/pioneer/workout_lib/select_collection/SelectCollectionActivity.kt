package com.lordeza.pioneer.workout_lib.select_collection

import android.os.Bundle
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.extensions.gone

class SelectCollectionActivity : LordezaActivity() {

	override fun createInitialFragment() = SelectCollectionFragment()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// The toolbar is hidden for this screen, so the fragment sets its own title and end
		// button.
		lordezaActivityBinding.appBarLayout.gone()

		// Forwards the caller's WORKOUT_ID extra to the fragment, or -1 when the extra is absent.
		initialFragment.arguments = Bundle()
		initialFragment.arguments?.putLong("WORKOUT_ID", intent.getLongExtra("WORKOUT_ID", -1L))
	}
}
