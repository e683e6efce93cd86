/*
 * Activity whose initial fragment is a new `GptFragment`; everything else comes from
 * `LordezaActivity`.
 */
package com.lordeza.pioneer.gpt

import androidx.fragment.app.Fragment

import com.lordeza.pioneer.base.LordezaActivity

class GptActivity(): LordezaActivity() {
    override fun createInitialFragment(): Fragment {
        return GptFragment()
    }
}
