/*
 * Base fragment that shows a web page loaded from the URL_TO_LOAD argument under a toolbar, with
 * an optional skip text and an optional bottom button whose actions subclasses supply.
 * inflateLayoutTo must run before onViewCreated, because the binding is assigned there and read by
 * every later step. A loading view is shown before the load and hidden when the page finishes.
 */
package com.lordeza.pioneer.custom_views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.databinding.FragmentConnectAccountBinding
import com.lordeza.pioneer.extensions.dismissKeyboard
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.extensions.visibleIf

abstract class ReusableSimpleWebView : LordezaFragment() {

    private lateinit var fragmentConnectAccountBinding: FragmentConnectAccountBinding

    private val allowSkip by lazy {
        arguments?.getBoolean(ALLOW_SKIP_BUNDLE_KEY)
            ?: false
    }

    private val urlToLoad by lazy {
        // Throws on first access, in onViewCreated, when the arguments lack a URL_TO_LOAD string.
        arguments?.getString(URL_TO_LOAD)!!
    }

    private val mWebViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)

            // The page can finish after the fragment is detached, so the loading view is hidden
            // only while it is still added.
            if (isAdded) {
                fragmentConnectAccountBinding.connectedAccountView?.gone()
            }
        }
    }

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentConnectAccountBinding = FragmentConnectAccountBinding.inflate(layoutInflater, viewContainer, true)
    }

    abstract val toolbarTitle: CharSequence

    /**
     * Returning null hides the bottom button container and sets no listener on the button.
     */
    open fun doOnContinueTapped(): (() -> Unit)? {
        return null
    }

    /**
     * The skip text's visibility comes only from the allow_skip argument, not from whether this
     * returns null.
     */
    open fun doOnSkip(): (() -> Unit)? {
        return null
    }

    /**
     * The default closes through the activity's back press; returning null leaves the toolbar
     * navigation without a listener.
     */
    open fun doOnBackTapped(): ((View) -> Unit)? {
        return {
            activity?.onBackPressed()
        }
    }

    open val bottomButtonText: CharSequence
        get() = getStringFromRes(R.string.action_continue)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val currentActivity = activity
        if (currentActivity is LordezaActivity) {
            currentActivity.hideToolbar()
        }

        fragmentConnectAccountBinding.endTextView.setLordezaOnClickListener(doOnSkip())
        fragmentConnectAccountBinding.endTextView.visibleIf(allowSkip)
        val continueAction = doOnContinueTapped()
        fragmentConnectAccountBinding.bottomButtonContainer.visibleIf(continueAction != null)
        fragmentConnectAccountBinding.bottomButton.setLordezaOnClickListener(continueAction)
        fragmentConnectAccountBinding.bottomButton.text = bottomButtonText
        fragmentConnectAccountBinding.connectAccountToolbar.setNavigationOnClickListener(
            doOnBackTapped()?.let { onBack ->
                View.OnClickListener {
                    onBack(it)
                }
            }
        )
        fragmentConnectAccountBinding.connectAccountToolbar.title = toolbarTitle

        // Settings and client are applied before loadUrl so they govern this load and its
        // onPageFinished callback.
        fragmentConnectAccountBinding.connectAccountWebView.settings.javaScriptEnabled = true
        fragmentConnectAccountBinding.connectAccountWebView.settings.domStorageEnabled = true
        fragmentConnectAccountBinding.connectedAccountView.visible()
        fragmentConnectAccountBinding.connectAccountWebView.webViewClient = mWebViewClient

        fragmentConnectAccountBinding.connectAccountWebView.loadUrl(urlToLoad)
    }

    /**
     * Hides the soft keyboard each time the fragment stops.
     */
    override fun onStop() {
        super.onStop()
        dismissKeyboard()
    }

    companion object {
        const val URL_TO_LOAD = "URL_TO_LOAD"
        const val ALLOW_SKIP_BUNDLE_KEY = "allow_skip"
    }
}
