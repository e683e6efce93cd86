/*
 * Launches a wizard activity through the BaseActivity's result launcher, optionally with push-left
 * animation, and keeps the callback for its result.
 */
@file:JvmName("WizardActivityKt")

package com.lordeza.pioneer.wizard

import android.content.Intent

import androidx.core.app.ActivityOptionsCompat

import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.R

fun BaseActivity.startNewWizardActivity(
    intent: Intent,
    animate: Boolean = false,
    callback: (resultCode: Enum<*>) -> Unit
) {
    registrationActivityResult.launch(
        intent,
        if (animate)
            ActivityOptionsCompat.makeCustomAnimation(this, R.anim.push_left_in, R.anim.push_left_out)
        else
            null
    )
    // Assigning replaces any callback set by an earlier launch.
    resultCallback = callback
}
