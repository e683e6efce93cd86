/*
 * An abstract wizard step that shows a loading screen titled with the subclass's titleStr and runs
 * the subclass's doWork. doWork is launched again on every onResume, not just once. A subclass
 * that emits failureResult must set error first, or generateEvent throws. onBackPress always
 * returns true.
 */
package com.lordeza.pioneer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.databinding.ViewLoadingBinding
import com.lordeza.pioneer.wizard.WizardFragment
import kotlinx.coroutines.launch

abstract class LoadingFragment: WizardFragment() {
    lateinit var viewLoadingBinding: ViewLoadingBinding
    lateinit var error: String
    open var doWork: () -> Unit  = {}

    abstract val titleStr:       String
    abstract val failureResult:  Enum<*>
    override val backResult = NotUsed.NOT_USED

    override fun onBackPress() = true

    enum class NotUsed {
        NOT_USED
    }

    override fun inflateLayoutTo(viewContainer: FrameLayout,
                                 layoutInflater: LayoutInflater) {
        viewLoadingBinding = ViewLoadingBinding.inflate(layoutInflater, viewContainer, true)

    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as LordezaActivity).hideToolbar()
        viewLoadingBinding.apply {
            loadingTitle.text = titleStr
        }
    }

    override fun onResume() {
        super.onResume()
        // Because this runs on every resume, doWork runs again each time the fragment returns to
        // the foreground.
        launch {
            doWork()
        }
    }

    override fun generateEvent(event: Enum<*>) {
        // isInitialized checks the lateinit error without reading it; all events other than
        // failureResult pass straight through.
        if(event == failureResult && !this::error.isInitialized) {
            throw Exception("LoadingFragment: ${this::class.simpleName} must have error set before failing")
        }
        super.generateEvent(event)
    }
}
