/*
 * Runs one account-connection step of a wizard. It asks the backend for an OAuth redirect URL for
 * the account's platform, loads that URL in a WebView, and reports the outcome as an Event through
 * generateEvent. The backend request goes through java.net, so the default cookieManager collects
 * its cookies. Before each navigation, webClient copies a matching cookie into the WebView's own
 * store. A loading view stays visible until the first page finishes.
 */
package com.lordeza.pioneer.wizard.watch_setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.databinding.FragmentConnectAccountBinding
import com.lordeza.pioneer.extensions.addArguments
import com.lordeza.pioneer.extensions.dismissKeyboard
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.model.ConnectedAccount
import com.lordeza.pioneer.util.SupportUtil
import com.lordeza.pioneer.wizard.MissingArgumentException
import com.lordeza.pioneer.wizard.WizardFragment
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy

class ConnectAccountFragment : WizardFragment() {
    private lateinit var fragmentConnectAccountBinding : FragmentConnectAccountBinding
    /**
     * Pressing back is reported as CANCEL, the same event as the toolbar navigation button.
     */
    override val backResult = Event.CANCEL

    override fun inflateLayoutTo(
        viewContainer: FrameLayout,
        layoutInflater: LayoutInflater
    ) {
        fragmentConnectAccountBinding = FragmentConnectAccountBinding.inflate(layoutInflater, viewContainer, true)
    }

    /**
     * Read once on first access. A missing bundle or entry throws MissingArgumentException, so
     * build the fragment through newInstance.
     */
    private val account : ConnectedAccount by lazy {
        arguments?.run {
            getSerializableWithSupport(CONNECTED_ACCOUNT_BUNDLE_KEY, ConnectedAccount::class.java)
        } ?: throw MissingArgumentException(this, CONNECTED_ACCOUNT_BUNDLE_KEY)
    }

    /**
     * False both when there are no arguments and when the key is absent.
     */
    private val allowSkip : Boolean by lazy {
        arguments?.getBoolean(ALLOW_SKIP_BUNDLE_KEY) ?: false
    }

    enum class Event {
        CONNECTED,
        ALREADY_CONNECTED,
        FAILED,
        CANCEL,
        SKIP
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? LordezaActivity)?.hideToolbar()

        fragmentConnectAccountBinding.endTextView.setOnClickListener {
            generateEvent(Event.SKIP)
        }
        // The skip action only appears when newInstance was given allowSkip = true.
        fragmentConnectAccountBinding.endTextView.visibleIf(allowSkip)

        fragmentConnectAccountBinding.connectAccountToolbar.setNavigationOnClickListener {
            generateEvent(Event.CANCEL)
        }

        fragmentConnectAccountBinding.connectAccountToolbar.title = getStringFromRes(R.string.connect_account_action, account.text)

        fragmentConnectAccountBinding.connectAccountWebView.settings.javaScriptEnabled = true
        fragmentConnectAccountBinding.connectAccountWebView.settings.domStorageEnabled = true
        fragmentConnectAccountBinding.connectedAccountView?.visible()
        fragmentConnectAccountBinding.connectAccountWebView.webViewClient = webClient
        // Must run before the Fuel request below, so that cookies set by the backend response land
        // in cookieManager, where webClient reads them. It replaces the process-wide default
        // handler.
        CookieHandler.setDefault(cookieManager)
        activity?.run {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            val url = "${App.lordezaApiUri}/b/platform/oauth/${account.platform}"
            Fuel.get(url).responseJson { _, _, result ->
                if (!isAdded) return@responseJson
                when (result) {
                    is Result.Success -> {
                        val resultJson = result.value.obj()
                        val redirectURL = resultJson.getString("redirect_url")
                        // A blank or missing redirect_url is shown as an unknown error, and no
                        // Event is generated, so the user stays on this screen.
                        if (redirectURL.isNullOrBlank()) {
                            showSnackBarError(SupportUtil.getContactUsUnknownErrorLinkedText())
                            return@responseJson
                        }
                        var finalRedirectURL = redirectURL
                        if (redirectURL.substring(0, 5) == "http:") {
                            finalRedirectURL = redirectURL.replaceFirst("http", "https")
                        }
                        DebugLogger.LOGD("loading URL to webview: $finalRedirectURL")
                        if (isAdded) {
                            fragmentConnectAccountBinding.connectAccountWebView.loadUrl(finalRedirectURL)
                        }
                    }
                    is Result.Failure -> {
                        val error = result.error
                        DebugLogger.LOGD("get redirect error: ${error.message ?: ""}")
                        // A 409 from the backend means the account is already linked. It is
                        // reported without a snackbar instead of as a failure.
                        if (error.response.statusCode == 409) {
                            generateEvent(Event.ALREADY_CONNECTED)
                        } else {
                            showSnackBarDefaultError(error)
                            generateEvent(Event.FAILED)
                        }
                    }
                }

            }
        }
    }

    /**
     * Accepts every cookie, so whatever the backend sets is kept for the hand-over to the WebView.
     */
    private val cookieManager = CookieManager(null, CookiePolicy.ACCEPT_ALL)

    private val webClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            val url = request?.url.toString()
            DebugLogger.LOGD("redirect url: $url")
            // Hand the API session cookie over to the WebView's cookie store
            val cookies = cookieManager.cookieStore.cookies
            // Only cookies whose domain contains the provider domain are candidates, and only the
            // first of them is copied.
            val filteredCookiesList = cookies.filter {
                it.domain.contains("vendor.example")
            }
            val host = request?.url?.host
            if (filteredCookiesList.isNotEmpty() && host != null) {
                val selectedCookie = filteredCookiesList[0]
                // The cookie is set only when the navigation host lies within the cookie's domain,
                // so unrelated hosts never receive it.
                if (hostMatchesCookieDomain(host, selectedCookie.domain)) {
                    val cookie = "${selectedCookie.name}=${selectedCookie.value}; domain=${selectedCookie.domain}"
                    android.webkit.CookieManager.getInstance().setCookie(url, cookie)
                }
            }
            // Reaching either connect URL means the OAuth flow finished. The load itself is not
            // cancelled.
            if (url == "https://www.vendor.example/powercenter/connect" || url == "https://api.vendor.example/powercenter/connect") {
                generateEvent(Event.CONNECTED)
            }
            // Returning the superclass result lets the WebView load the requested URL itself.
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            if (isAdded) {
                fragmentConnectAccountBinding.connectedAccountView?.gone()
            }
        }
    }

    private fun hostMatchesCookieDomain(host: String, domain: String): Boolean {
        val base = domain.removePrefix(".")
        if (base.isEmpty()) return false
        return host.equals(base, ignoreCase = true) || host.endsWith(".$base", ignoreCase = true)
    }

    override fun onStop() {
        super.onStop()
        // Hides any soft keyboard the WebView opened once the fragment leaves the screen.
        dismissKeyboard()
    }

    companion object {
        private const val CONNECTED_ACCOUNT_BUNDLE_KEY = "connected_account"
        private const val ALLOW_SKIP_BUNDLE_KEY = "allow_skip"
        fun newInstance(
            account: ConnectedAccount,
            allowSkip: Boolean = false
        ) = ConnectAccountFragment().addArguments {
            putSerializable(CONNECTED_ACCOUNT_BUNDLE_KEY, account)
            putBoolean(ALLOW_SKIP_BUNDLE_KEY, allowSkip)
        }
    }
}
