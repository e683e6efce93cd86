/*
 * Shows one discovery article: the header (subtitle, title, image) comes straight from the
 * fragment arguments, and the body is fetched as a Contentful entry. createFragment packs those
 * values into the arguments, inflateLayoutTo creates the view binding, and onViewCreated fills the
 * header before starting a coroutine for the body. That coroutine looks up the entry by the stored
 * id in the device language, turns its rich-text document into native views and adds them to the
 * article container. Any exception in the fetch or rendering is reported to Crashlytics rather
 * than shown to the user.
 */
package com.lordeza.pioneer.discovery.article

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.contentful.java.cda.CDAEntry
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.databinding.FragmentArticleBinding
import com.lordeza.pioneer.discovery.richtext.AndroidContext
import com.lordeza.pioneer.discovery.richtext.AndroidProcessor
import com.lordeza.pioneer.extensions.addArguments
import com.lordeza.pioneer.extensions.loadCenterCropped
import com.lordeza.pioneer.model.converter.contentful.toDiscoverArticle
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ArticleFragment : LordezaFragment() {

    /**
     * Assigned only in inflateLayoutTo; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fragmentArticleBinding: FragmentArticleBinding

    companion object {
        const val EXTRA_TITLE = "EXTRA_TITLE"
        const val EXTRA_SUBTITLE = "EXTRA_SUBTITLE"
        const val EXTRA_IMAGE_URL = "EXTRA_IMAGE_URL"
        const val EXTRA_ID = "EXTRA_ID"
        const val EXTRA_INDEX = "EXTRA_INDEX"

        /**
         * Null strings are still put under their keys; getString then returns null for them.
         */
        fun createFragment(title: String?, subTitle: String?, imageUrl: String?, id: String?, index: Int?): ArticleFragment {
            val fragment = ArticleFragment()
            fragment.addArguments {
                putString(EXTRA_TITLE, title)
                putString(EXTRA_SUBTITLE, subTitle)
                putString(EXTRA_IMAGE_URL, imageUrl)
                putString(EXTRA_ID, id)
                // A null or negative index leaves EXTRA_INDEX absent; for example, -1 stores
                // nothing.
                if (index != null && index >= 0) {
                    putInt(EXTRA_INDEX, index)
                }
            }
            return fragment
        }
    }

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        // Passing true attaches the inflated layout directly to viewContainer.
        fragmentArticleBinding = FragmentArticleBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fragmentArticleBinding.containerTitle.text = arguments?.getString(EXTRA_SUBTITLE)
        fragmentArticleBinding.titleTextView.text = arguments?.getString(EXTRA_TITLE)
        fragmentArticleBinding.discoveryImageHolder.loadCenterCropped(arguments?.getString(EXTRA_IMAGE_URL))

        // Black at 0.7 alpha gives a translucent strip behind both header texts.
        val darkGray70 = ColorUtil.getColorWithAlphaFromRes(R.color.solid_black, 0.7)
        fragmentArticleBinding.containerTitle.setBackgroundColor(darkGray70)
        fragmentArticleBinding.titleTextView.setBackgroundColor(darkGray70)

        launch {

            try {
                val client = App.getInstance().client
                val results = client
                        .fetch(CDAEntry::class.java)
                        .withLocale(Locale.getDefault().language)
                        .one(arguments?.getString(EXTRA_ID))
                // If the conversion yields no article or no content document, the body stays empty
                // and nothing is reported.
                val article = results.toDiscoverArticle(Locale.getDefault())

                article?.contentDocument?.let { content ->
                    withContext(Dispatchers.Main) {
                        val context = AndroidContext(activity)
                        val richText = AndroidProcessor.creatingNativeViews().process(context, content)
                        richText?.setPadding(DrawUtil.marginNormal, DrawUtil.marginNormal, DrawUtil.marginNormal, DrawUtil.marginNormal)
                        fragmentArticleBinding.articleContainer.addView(richText)
                    }
                }
            } catch (e: Exception) {
                // Only the message is wrapped in a new exception, with an empty string when it is
                // null.
                FirebaseCrashlytics.getInstance().recordException(Exception("Contentful Exception in ArticleFragment: ${e.message
                        ?: ""}"))
            }
        }
    }
}
