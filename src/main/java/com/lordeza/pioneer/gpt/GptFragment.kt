/*
 * Records the user's voice with the platform speech recognizer, shows the recognized text and
 * reads it back with text-to-speech. onViewCreated disables the start button, starts the TTS
 * engine and checks the RECORD_AUDIO permission, asking for it first if needed; once it is held,
 * setupSpeechRecognizer wires the button and the recognition listener. Each press clears the three
 * recognition fields and starts listening. Partial results build up the text segment by segment,
 * and onResults appends the final segment, shows the text and speaks it. onDestroy releases both
 * engines.
 */
package com.lordeza.pioneer.gpt

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.databinding.FragmentGptBinding
import com.lordeza.pioneer.extensions.disable
import com.lordeza.pioneer.extensions.enable
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.extensions.showToast
import com.lordeza.pioneer.logger.logd
import java.util.Locale

class GptFragment : LordezaFragment() {
    /**
     * Created on first access, which is either the first setupSpeechRecognizer call or onDestroy.
     */
    private val speechRecognizer by lazy {
        SpeechRecognizer.createSpeechRecognizer(requireActivity())
    }

    /**
     * Registered as the fragment is constructed, because the activity result API needs
     * registration before the fragment starts. When the user denies the permission, nothing
     * happens here.
     */
    private val requestPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                setupSpeechRecognizer()
            }
        }

    /**
     * Asks for free-form text in the device's default locale, with partial results on and offline
     * recognition preferred; the three timing extras are each 1500 milliseconds.
     */
    private val speechRecognizerIntent by lazy {
        Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag())
            putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
            putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, true)
            putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 1500)
            putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 1500)
            putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 1500)
        }
    }

    private lateinit var fragmentGptBinding: FragmentGptBinding
    private lateinit var tts: TextToSpeech
    /**
     * Latest partial text of the segment now being spoken.
     */
    var textRecognized = ""
    /**
     * Text of the finished segments, to which the final result is appended.
     */
    var fullTextRecognized = ""
    /**
     * Length of the previous partial, compared in onPartialResults to detect a new segment.
     */
    var lastLength = 0

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentGptBinding =
            FragmentGptBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Stays disabled until the TTS init callback or setupSpeechRecognizer enables it.
        fragmentGptBinding.startButton.disable()

        tts =
            TextToSpeech(requireActivity()) {
                if (it == TextToSpeech.SUCCESS) {
                    if (isAdded) {
                        fragmentGptBinding.startButton.enable()
                        tts.language = Locale.getDefault()
                        showToast("Speech to text enabled in: ${tts.voice.locale.language}")
                    }
                }
            }

        // Sets up at once if the permission is already held; otherwise it shows a rationale dialog
        // when the system suggests one, and launches the permission request directly when it does
        // not.
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            setupSpeechRecognizer()
        } else {
            if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                AlertDialog.Builder(requireActivity())
                    .setTitle("Require Audio Recording")
                    .setMessage("We need this audio permission to be able to get your voice commands")
                    .setNegativeButton(com.lordeza.pioneer.R.string.action_cancel) { _, _ -> }
                    .setPositiveButton(com.lordeza.pioneer.R.string.action_ok) { _, _ ->
                        requestPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                    }.show()
            } else {
                requestPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            }
        }
    }

    private fun setupSpeechRecognizer() {
        fragmentGptBinding.startButton.enable()
        // Resets all recognition state so every press starts a fresh transcript. It also disables
        // the button so startListening cannot run twice; onResults or onError enable it again.
        fragmentGptBinding.startButton.setOnClickListener {
            fragmentGptBinding.startButton.text = "Recording..."
            fragmentGptBinding.startButton.disable()
            textRecognized = ""
            fullTextRecognized = ""
            lastLength = 0
            speechRecognizer.startListening(speechRecognizerIntent)
        }

        speechRecognizer.setRecognitionListener(
            object : RecognitionListener {
                override fun onReadyForSpeech(params: Bundle?) {
                    if (isAdded) {
                        fragmentGptBinding.resultTextView.text = "Listening..."
                    }
                }

                override fun onBeginningOfSpeech() {}

                override fun onRmsChanged(rmsdB: Float) {}

                override fun onBufferReceived(buffer: ByteArray?) {}

                override fun onEndOfSpeech() {
                }

                // Shows the raw integer error code and restores the button so the user can retry.
                override fun onError(error: Int) {
                    if (isAdded) {
                        fragmentGptBinding.resultTextView.text = "Error: $error"
                        fragmentGptBinding.startButton.text = "Start Recording..."
                        fragmentGptBinding.startButton.enable()
                    }
                }

                override fun onResults(results: Bundle?) {
                    if (isAdded) {
                        logd(this, "TextRecognized: $textRecognized")
                        // top is empty when the bundle or its result list is null.
                        val top = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.getSafe(0) ?: ""
                        logd(this, "TextRecognized End Result: $top")
                        // The final result top is the last segment's text; the last partial in
                        // textRecognized stands in for it when the recognizer sends none.
                        fullTextRecognized += top.ifBlank { textRecognized }
                        fragmentGptBinding.resultTextView.text = fullTextRecognized

                        fragmentGptBinding.startButton.text = "Start Recording..."
                        fragmentGptBinding.startButton.enable()

                        // Skips speaking while an utterance is still playing; otherwise
                        // QUEUE_FLUSH replaces anything queued.
                        if (!tts.isSpeaking && fullTextRecognized.isNotNullOrBlank()) {
                            tts.speak(fullTextRecognized, TextToSpeech.QUEUE_FLUSH, null, null)
                        }
                    }
                }

                override fun onPartialResults(partialResults: Bundle?) {
                    if (isAdded) {
                        // All candidate strings are joined with newlines, so the length checked
                        // below covers every candidate.
                        val parcial = partialResults?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.joinToString("\n") ?: ""
                        if (parcial.isNotNullOrBlank()) {
                            logd(this, "ParcialTextRecognized: $parcial")
                            // A shorter partial result means the recognizer started a new segment
                            if (parcial.length >= lastLength) {
                                textRecognized = parcial
                            } else {
                                // For example, partials "hello" (5) and then "hello world" (11)
                                // only update textRecognized. A later "ok" (2) is shorter than 11,
                                // so "hello world" is moved into fullTextRecognized and "ok"
                                // starts the next segment. Segments are joined with no separator
                                // between them.
                                fullTextRecognized += textRecognized
                                textRecognized = parcial
                            }
                            lastLength = parcial.length
                        }
                    }
                }

                override fun onEvent(
                    eventType: Int,
                    params: Bundle?,
                ) {}
            },
        )
    }

    /**
     * Releases the recognizer and the TTS engine when the fragment itself is destroyed, not just
     * its view.
     */
    override fun onDestroy() {
        super.onDestroy()
        speechRecognizer.destroy()
        tts.shutdown()
    }
}
