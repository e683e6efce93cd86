/*
 * Shows a web page as one wizard step inside the shared title/description/buttons layout, with a
 * single continue button that reports Result.CONTINUE. newInstance stores the URL, an optional
 * watch brand and the back result in the fragment arguments, and lazy properties read them back.
 * onViewCreated fetches the activity-scoped view model before anything reads url, because url may
 * swap in a special-setup address based on the selected watch. It then loads that URL in a WebView
 * with JavaScript on, cache cleared and cookies removed, while a progress bar covers the view
 * until the page finishes. For one brand whose setup URL matches, a card with two copyable rows
 * (the first pod's ANT id and the stored username) is also added to the content container.
 */
package com.lordeza.pioneer.wizard

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.lordeza.ble.getAntIdFromMacAddress
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.base.adapter.ButtonDef
import com.lordeza.pioneer.base.adapter.ButtonDefType
import com.lordeza.pioneer.base.adapter.VerticalButtonStackAdapter
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.SimpleTitleTextItem
import com.lordeza.pioneer.databinding.ViewContentTitleDescriptionButtonsBinding
import com.lordeza.pioneer.extensions.addArguments
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.equalsIgnoreCase
import com.lordeza.pioneer.extensions.orIfNullOrEmpty
import com.lordeza.pioneer.extensions.toSpannableAttributed
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.wizard.watch_setup.SearchWatchModelFragmentViewModel
import com.lordeza.pioneer.wizard.watch_setup.WatchSetupWizard

class WebViewWizardFragment : WizardFragment() {

    companion object {

        /**
         * Compared case-insensitively with the selected watch's name in url; a match together with
         * the brand check replaces the argument URL with the companion's setup URL constant.
         */
        val POLAR_V800_SPECIAL_SETUP = "V800"

        val POLAR_V800_SETUP_URL = "https://help.podvendor.example/en/articles/8961217-polar-watch-common-questions#h_0c62dddb7f"

        private const val CAME_FROM =  "CAME_FROM"
        private const val WATCH_BRAND =  "WATCH_BRAND"

        /**
         * A null brand is still written to the bundle and reads back as null, so the title falls
         * back to the generic watch string; the back result defaults to BACK.
         */
        fun newInstance(
                url: String,
                brand: WatchSetupWizard.Brand? = null,
                cameFromUserNotSeeingWatchInList: Result = Result.BACK
        ): WebViewWizardFragment {
            return WebViewWizardFragment().addArguments<WebViewWizardFragment>() {
                putString(URL_BUNDLE_KEY, url)
                putSerializable(WATCH_BRAND, brand)
                putSerializable(CAME_FROM, cameFromUserNotSeeingWatchInList)
            }
        }

        /**
         * newInstance stores the page address under this key; url throws MissingArgumentException
         * when the key is absent and no special-setup override applies.
         */
        private const val URL_BUNDLE_KEY: String =  "url"

    }

    /**
     * The button emits CONTINUE, and backResult holds whichever value the caller passed, BACK by
     * default.
     */
    enum class Result {
        CONTINUE, BACK, CAME_FROM_USER_NOT_SEEING_WATCH_IN_LIST
    }

    /**
     * Set only in inflateLayoutTo; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewContentTitleDescriptionButtonsBinding: ViewContentTitleDescriptionButtonsBinding
    val defaultAdapter = DefaultAdapter()
    /**
     * Scoped to the activity, so it is the same instance other fragments get from that activity's
     * provider; it stays null until onViewCreated assigns it.
     */
    private var viewModel: SearchWatchModelFragmentViewModel? = null


    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        viewContentTitleDescriptionButtonsBinding = ViewContentTitleDescriptionButtonsBinding.inflate(layoutInflater, viewContainer, true)
    }

    /**
     * Falls back to BACK when arguments are null or the entry is missing.
     */
    override val backResult: Result by lazy { arguments?.getSerializableWithSupport(CAME_FROM, Result::class.java) ?: Result.BACK }
    /**
     * Computed once, on first access: if that access happens before onViewCreated sets viewModel,
     * the override check sees no selection and the argument URL stays cached.
     */
    val url: String by lazy {
        if (watchBrand == WatchSetupWizard.Brand.POLAR && viewModel?.selectedWatch?.value?.name?.equalsIgnoreCase(POLAR_V800_SPECIAL_SETUP) == true) {
            POLAR_V800_SETUP_URL
        } else arguments?.getString(URL_BUNDLE_KEY) ?: throw MissingArgumentException(this, URL_BUNDLE_KEY)
    }

    val watchBrand: WatchSetupWizard.Brand? by lazy {
        arguments?.getSerializableWithSupport(WATCH_BRAND, WatchSetupWizard.Brand::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before any read of url, so that the selected watch can select the special-setup
        // page.
        viewModel = ViewModelProvider(requireActivity()).get(SearchWatchModelFragmentViewModel::class.java)
        (activity as LordezaActivity).hideToolbar()
        val watchName = watchBrand?.rawName ?: getStringFromRes(R.string.title_watch)
        setTitle(getStringFromRes(R.string.connect_with_s, watchName))

        // The && short-circuits, so url is evaluated here only for this brand; otherwise loadUrl
        // is its first read.
        if (watchBrand == WatchSetupWizard.Brand.GARMIN && url == WatchSetupWizard.Brand.GARMIN.watchSetupUrl) {
            addAntIdDetailView()
        }

        // Shown until onPageFinished hides it.
        viewContentTitleDescriptionButtonsBinding.wholeViewProgressBar.visible()

        val webView = WebView(getNonNullContext())
        val webViewClient = object: WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The page can finish after the fragment is detached; isAdded keeps the callback
                // from touching the binding then.
                if (isAdded) {
                    viewContentTitleDescriptionButtonsBinding.wholeViewProgressBar?.gone()
                }
            }
        }

        webView.webViewClient = webViewClient
        webView.settings.javaScriptEnabled = true
        // Passing true also deletes disk-cached files, so the page is fetched fresh.
        webView.clearCache(true)

        //remove cookies so that no previous session gets restored
        CookieManager.getInstance().apply {
            removeAllCookies(null)
            flush()
        }

        webView.loadUrl(url)
        viewContentTitleDescriptionButtonsBinding.content.addView(webView)
        viewContentTitleDescriptionButtonsBinding.textFrame.gone()
        // One primary button; a tap passes Result.CONTINUE to generateEvent.
        val buttonsList = listOf(ButtonDef(getNonNullContext().getString(R.string.action_continue), ButtonDefType.PRIMARY, clickListener = { generateEvent(Result.CONTINUE) }))
        viewContentTitleDescriptionButtonsBinding.buttons.recycler.adapter = VerticalButtonStackAdapter(buttonsList)
    }

    /**
     * Builds a rounded card holding a vertical list of two copyable rows and adds it to the
     * content container, anchored at the bottom and centred.
     */
    private fun addAntIdDetailView() {
        val recyclerView = RecyclerView(requireLordezaActivity())
        val adapter = DefaultAdapter()
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)

        val cardView = MaterialCardView(requireLordezaActivity())
        cardView.setCardBackgroundColor(ColorUtil.getColor(R.color.colorBackground))
        cardView.radius = App.getInstance().resources.getDimensionPixelSize(R.dimen.corner_radius).toFloat()
        cardView.addView(recyclerView)
        recyclerView.clipToPadding = false
        // The card gave the recycler its default FrameLayout params, which are MarginLayoutParams,
        // so the cast holds; the margins are then zeroed.
        val recyclerParams = recyclerView.layoutParams as ViewGroup.MarginLayoutParams
        recyclerParams.setMargins(0,0,0,0)
        recyclerView.layoutParams = recyclerParams

        val prefs = App.getPrefs()
        // Yields an empty string when the key is missing; the elvis operator also covers a null
        // return.
        val username = prefs.getString("user_name","") ?: ""
        val firstLordeza = LordezaPod.getFirstLordeza()
        // With no first pod, no device id, or a null or empty conversion result, the row shows
        // "N/A", and tapping it copies that text.
        val antId = firstLordeza?.deviceId?.getAntIdFromMacAddress().orIfNullOrEmpty("N/A")
        // Each title is the app name, a space, the field label and a colon.
        val userNameText = "${getStringFromRes(R.string.app_name)} ${getStringFromRes(R.string.input_hint_username)}:"
        val antIdText = "${getStringFromRes(R.string.app_name)} ${getStringFromRes(R.string.title_ant_id)}:"

        val list = arrayListOf(
            SimpleTitleTextItem(
                title = antIdText.toSpannableAttributed(colorInt = ColorUtil.getColor(R.color.colorText)),
                text = antId,
                drawableDescriptionEnd = R.drawable.ic_content_copy_24,
                drawableDescriptionEndColorInt = ColorUtil.getColor(R.color.colorGray),
                onItemClicked = { Util.copyToClipboard(antId) }
            ),
            SimpleTitleTextItem(
                title = userNameText.toSpannableAttributed(colorInt = ColorUtil.getColor(R.color.colorText)),
                text = username,
                drawableDescriptionEnd = R.drawable.ic_content_copy_24,
                drawableDescriptionEndColorInt = ColorUtil.getColor(R.color.colorGray),
                onItemClicked = { Util.copyToClipboard(username) }
            ))

        // Rows appear in list order, ANT id first, then username.
        adapter.submitList(list)

        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.BOTTOM or Gravity.CENTER
        // Horizontal margins use the normal spacing; the bottom margin uses half of it.
        params.setMargins(DrawUtil.marginNormal, 0, DrawUtil.marginNormal, DrawUtil.marginHalf)
        cardView.layoutParams = params
        // onViewCreated calls this before the web view is created, so the card joins the container
        // first.
        viewContentTitleDescriptionButtonsBinding.content.addView(cardView)
    }
}
