package com.lordeza.pioneer.gpt

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.settings.internal.InternalSetting
import com.lordeza.pioneer.settings.internal.InternalSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h8000dp") // tall enough for the whole settings list to be laid out
class VoiceToTextTest {

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun heard(words: String) = Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(words)) }

    /** Opens the voice-to-text screen from the internal settings and taps Start Recording. */
    private fun startRecording(): Activity {
        shadowOf(App.instance).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val settings = Robolectric.buildActivity(InternalSettingActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val row = views(settings.window.decorView).filterIsInstance<TextView>().first { it.text.toString() == InternalSetting.VOICE_TO_TEXT.obj.displayNameString }
        generateSequence<View>(row) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        val screen = Robolectric.buildActivity(GptActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        screen.findViewById<View>(R.id.startButton)!!.performClick()
        return screen
    }

    /** Internal settings open the voice-to-text screen; what the phone's recognizer hears is shown and read back aloud. */
    @Test
    fun recognizedSpeechIsShownAndSpoken() {
        val screen = startRecording()
        val recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer()
        shadowOf(recognizer).triggerOnPartialResults(heard("run easy"))
        shadowOf(recognizer).triggerOnPartialResults(heard("run easy for ten minutes"))
        shadowOf(recognizer).triggerOnResults(heard("run easy for ten minutes"))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("run easy for ten minutes", screen.findViewById<TextView>(R.id.resultTextView)!!.text.toString())
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        assertEquals("run easy for ten minutes", shadowOf(tts).lastSpokenText)
    }

    /** A recognizer that sends only its final result, with no partial results before it: the final text is shown. */
    @Test
    fun finalResultWithoutPartialsIsShown() {
        val screen = startRecording()
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard("run easy"))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("run easy", screen.findViewById<TextView>(R.id.resultTextView)!!.text.toString())
    }
}
