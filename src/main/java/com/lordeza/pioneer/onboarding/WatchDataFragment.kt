/*
 * Onboarding screen that links the user's account to a watch data flow for the value in watch. It
 * shows watch-specific art and text, and Continue asks the backend for an OAuth redirect URL using
 * the stored user token. The URL then opens in an embedded WebView. A java.net CookieManager,
 * installed as the default handler, collects the backend's cookies from that request. The WebView
 * client copies one of those cookies into the WebView before backend pages load, and tells the
 * host activity of success when navigation reaches the connect page. The host must implement
 * OnWatchDataListener, and watch must be set before the view is created.
 */
package com.lordeza.pioneer.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.SnackbarUtil

import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.net.HttpCookie

class WatchDataFragment: Fragment() {


    /**
     * Assigned in onAttach. Reading it before attach throws UninitializedPropertyAccessException.
     */
    lateinit var mCallback: OnWatchDataListener
    /**
     * Read in onViewCreated for the art and at click time for the OAuth path. An unrecognised
     * value shows the Garmin visuals but maps to an empty path segment.
     */
    var watch : String = "garmin"

    /**
     * A null store gives an in-memory cookie store, and ACCEPT_ALL keeps cookies from any host.
     */
    private val mCookieManager = CookieManager(null, CookiePolicy.ACCEPT_ALL)

    interface OnWatchDataListener {
        // Every call in this fragment passes true for success.
        fun onDataFlowConnected(watch: String, success: Boolean)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement the listener fails here with a message naming the
            // context.
            mCallback = context as OnWatchDataListener
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement OnWatchDataListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_watch_data, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any value other than "suunto" or "polar", including "garmin", gets the Garmin image and
        // message.
        when(watch) {
            "suunto" -> {
                requireView().findViewById<ImageView>(R.id.image).setImageResource(
                    R.drawable.get_all_data_suunto)
                requireView().findViewById<TextView>(R.id.msg).setText(R.string.msg_watch_data_suunto)
            }
            "polar" -> {
                requireView().findViewById<ImageView>(R.id.image).setImageResource(
                    R.drawable.get_all_data_polar)
                requireView().findViewById<TextView>(R.id.msg).setText(R.string.msg_watch_data_polar)
            }
            else -> {
                requireView().findViewById<ImageView>(R.id.image).setImageResource(
                    R.drawable.get_all_data_garmin)
                requireView().findViewById<TextView>(R.id.msg).setText(R.string.msg_watch_data_garmin)
            }
        }

        requireView().findViewById<WebView>(R.id.webview).run{
            // JavaScript is enabled so the provider's login and consent pages can run in the
            // WebView.
            settings.javaScriptEnabled = true
            requireView().findViewById<WebView>(R.id.webview).settings.setAppCacheEnabled(true)

            // The custom client syncs cookies and detects when the flow is finished.
            setWebViewClient(mWebViewClient);

        }

        // This sets the default for the whole process, replacing any earlier handler, and runs
        // again each time the view is created. Fuel's default HttpURLConnection client then stores
        // the backend's cookies in mCookieManager.
        CookieHandler.setDefault(mCookieManager);

        requireView().findViewById<MaterialButton>(R.id.btnContinue).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // The Suunto path segment differs from the watch name. Any other name yields "",
                // so the request goes to the bare oauth URL.
                val oauth_path = when(watch) {
                    "garmin" -> "garmin"
                    "polar" -> "polar"
                    "suunto" -> "suunto-app"
                    else -> ""
                }
                activity?.run {
                    // The layout resizes so the keyboard opened by login forms does not cover the
                    // WebView. onStop switches back to pan.
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                    // A missing token becomes an empty string, so the header still carries the
                    // Bearer prefix.
                    val user_token = App.prefs.getString("user_token", "") ?: ""
                    val oauth_get = "https://www.powermeter.example/b/platform/oauth/" + oauth_path

                    Fuel.get(oauth_get)
                        .header("Authorization" to "Bearer: " + user_token)
                        .responseJson() { _request, _response, _result ->
                            when (_result) {
                                is Result.Success -> {
                                    // The response must be a JSON object with a redirect_url
                                    // string. getString throws if the key is absent.
                                    var redirect_url = _result.value.obj().getString("redirect_url")

                                    if (redirect_url.substring(0, 5) == "http:") {
                                        redirect_url = redirect_url.replaceFirst(
                                            "http",
                                            "https",
                                            false
                                        )
                                    }
                                    // The WebView stays hidden until a redirect URL is known.
                                    requireView().findViewById<WebView>(R.id.webview).run {
                                        visibility = View.VISIBLE
                                    }
                                    requireView().findViewById<WebView>(R.id.webview)
                                        .loadUrl(redirect_url)

                                }
                                is Result.Failure -> {
                                    val ex = _result.error
                                    // An exception without a message gives an empty snackbar text
                                    // in the else branch.
                                    val msg = ex.message ?: ""
                                    // Codes other than 401, 409 and 500, including failures with
                                    // no server response, show the exception message.
                                    val statusCode = _result.error.response.statusCode

                                    when (statusCode) {
                                        401 ->
                                            SnackbarUtil.makeError(
                                                requireView().findViewById<ConstraintLayout>(R.id.watchDataContainer),
                                                getString(R.string.error_user_not_authorized),
                                                Snackbar.LENGTH_LONG
                                            ).show()
                                        // A 409 is handled like a completed flow: the WebView is
                                        // hidden and success is reported without showing any
                                        // provider page.
                                        409 -> {
                                            requireView().findViewById<WebView>(R.id.webview)?.run {
                                                visibility = View.GONE
                                            }
                                            mCallback.onDataFlowConnected(watch, true)
                                        }

                                        500 ->
                                            SnackbarUtil.makeError(
                                                requireView().findViewById<ConstraintLayout>(R.id.watchDataContainer),
                                                getString(R.string.error_server_failure),
                                                Snackbar.LENGTH_LONG
                                            ).show()
                                        else -> {
                                            SnackbarUtil.makeError(
                                                requireView().findViewById<ConstraintLayout>(R.id.watchDataContainer),
                                                msg,
                                                Snackbar.LENGTH_LONG
                                            ).show()
                                        }
                                    }
                                }
                            }
                        }
                }
            }
        })
    }

    override fun onStop() {
        super.onStop()
        // This undoes the resize mode set on Continue.
        activity?.run {
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
    }

    /**
     * The client is created when the fragment is constructed and attached to the WebView in
     * onViewCreated.
     */
    private val mWebViewClient: WebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
            val this_url = request?.url.toString()

            // This store holds cookies gathered by the Fuel request through the default
            // CookieHandler.
            val cookies = mCookieManager.cookieStore.cookies
            val istr_cookies = arrayListOf<HttpCookie>()
            for (cookie in cookies) {
                // Only cookies whose domain equals the backend host exactly are kept, so
                // dot-prefixed domain cookies are skipped.
                if(cookie.domain == "www.powermeter.example"){
                    istr_cookies.add(cookie)
                }
            }
            // The copy happens only on navigation to the backend host. Only the first matching
            // cookie is copied and any others are ignored.
            if(!istr_cookies.isEmpty() && request?.url?.host == "www.powermeter.example"){
                val target_cookie = istr_cookies[0]
                // Builds a "name=value; domain=host" string in the form
                // android.webkit.CookieManager.setCookie accepts for the target URL.
                val cookie_string = target_cookie.name.toString() + "=" + target_cookie.value.toString() + "; domain=" + target_cookie.domain.toString()
                android.webkit.CookieManager.getInstance().setCookie(this_url, cookie_string)
            }

            //If we get a successful oauth redirect, the user has successfully authorized the dataflow
            if(this_url == "https://www.powermeter.example/powercenter/connect"){
                // The WebView is hidden before the host is notified. The navigation itself still
                // goes ahead, because the super result is returned below.
                requireView().findViewById<WebView>(R.id.webview).run {
                    visibility = View.GONE
                }

                mCallback.onDataFlowConnected(watch, true)
            }

            // The base WebViewClient returns false here, so the WebView loads the URL itself
            // rather than handing it off.
            return super.shouldOverrideUrlLoading(view, request)
        }
    }
}
