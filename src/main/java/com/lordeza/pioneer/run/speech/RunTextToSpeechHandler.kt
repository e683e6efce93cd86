/*
 * Contract for building the text spoken during a run, with a Context.
 */
package com.lordeza.pioneer.run.speech

import android.content.Context

interface RunTextToSpeechHandler {

    fun speechText(context: Context): String

}
