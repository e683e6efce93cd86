package com.lordeza.pioneer.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf
import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.FragmentWebPageDialogBinding
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.visible

/**
 * A full-screen dialog that shows a web page (such as a request form) with a continue button
 * below it. The continue button tells the hosting activity through OnFragmentInteractionListener.
 */
class WebPageFragment() : AppCompatDialogFragment() {

    constructor(url: String) : this() {
        arguments = bundleOf(URL_TO_LOAD to url)
    }

    interface OnFragmentInteractionListener {
        fun continueTapped()
    }

    private lateinit var fragmentWebPageDialogBinding: FragmentWebPageDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        fragmentWebPageDialogBinding = FragmentWebPageDialogBinding.inflate(inflater, container, false)
        return fragmentWebPageDialogBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(fragmentWebPageDialogBinding.fragmentWebPage) {
            continueButton.setOnClickListener {
                (activity as? OnFragmentInteractionListener)?.continueTapped()
                dismiss()
            }
            webView.settings.javaScriptEnabled = true
            webViewProgressBar.visible()
            webView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    if (isAdded) {
                        webViewProgressBar.gone()
                    }
                }
            }
            webView.loadUrl(arguments?.getString(URL_TO_LOAD) ?: "")
        }
    }

    companion object {
        const val URL_TO_LOAD = "URL_TO_LOAD"
    }
}
