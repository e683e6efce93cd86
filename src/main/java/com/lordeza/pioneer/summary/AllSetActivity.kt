/*
 * Hosts FirstRunWithGarminFragment as its first fragment. The launching intent's "URL_TO_LOAD"
 * string is copied into the fragment's arguments, and the toolbar is hidden once the base onCreate
 * has run.
 */
package com.lordeza.pioneer.summary

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.extensions.addArguments

class AllSetActivity : LordezaActivity() {

    override fun createInitialFragment(): Fragment {
        val frag = FirstRunWithGarminFragment()
        frag.addArguments {
            putString(
                "URL_TO_LOAD",
                intent.getStringExtra(
                    "URL_TO_LOAD"
                )
            )
        }

        return frag
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }

}
