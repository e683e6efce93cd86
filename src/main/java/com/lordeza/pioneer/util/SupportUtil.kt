/*
 * Builds support-site links and error messages that point users to the support URL. The send and
 * go-to methods pass a URL to openUriWithChooser on the given activity. The linked-text getters
 * format a localized error string around the contact-us label and then link that label to the
 * support URL. getBrowsableIntent separately builds a view intent that only browser apps can
 * handle.
 */
package com.lordeza.pioneer.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import androidx.fragment.app.FragmentActivity
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.linkify
import com.lordeza.pioneer.extensions.openUriWithChooser

object SupportUtil {

    const val URL_LORDEZA_SUPPORT = "https://support.example"

    fun sendContactUsEmail(activity: Activity) {
        val displayString = App.instance.getString(R.string.settings_contact_us)
        activity.openUriWithChooser(URL_LORDEZA_SUPPORT, displayString)
    }

    /**
     * JvmName keeps these property getters from clashing with the same-named get functions on the
     * JVM, and each read builds a new SpannableString.
     */
    val contactUsUnknownErrorLinkedText: SpannableString
        @JvmName("contactUsUnknownErrorLinkedTextRef") get() = getContactUsUnknownErrorLinkedText()
    val serverErrorLinkedText: SpannableString
        @JvmName("serverErrorLinkedTextRef") get() = getServerErrorLinkedText()

    fun getContactUsUnknownErrorLinkedText(): SpannableString {
        val displayString = App.instance.getString(R.string.settings_contact_us)
        // The label is passed as a format argument, so the message contains the exact text that
        // linkify then turns into the link.
        val errorMessage = App.instance.getString(R.string.error_unknown_please_, displayString)
        return errorMessage.linkify(URL_LORDEZA_SUPPORT, displayString)
    }


    /**
     * Error message for server failures, with a link to the support site.
     */
    fun getServerErrorLinkedText(): SpannableString {
        val displayString = App.instance.getString(R.string.settings_contact_us)
        val errorMessage = App.instance.getString(R.string.error_server_failure_please, displayString)
        return errorMessage.linkify(URL_LORDEZA_SUPPORT, displayString)
    }

    fun goToSupportArticles(activity: Activity) {
        activity.openUriWithChooser(URL_LORDEZA_SUPPORT)
    }

    const val ARTICLE_PATH = "https://support.example/articles/"
    const val COLLECTION_PATH = "https://support.example/collections/"

    fun getBrowsableIntent(url: String): Intent {
        // The selector limits resolution to browser apps, and the URL goes on a view intent.
        // CATEGORY_BROWSABLE is added to the view intent.
        val selectorIntent: Intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN,
            Intent.CATEGORY_APP_BROWSER
        )
        val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // makeMainSelectorActivity puts the browser-category intent in its selector field, so that
        // field is what gets copied here, not selectorIntent itself.
        viewIntent.selector = selectorIntent.selector

        return viewIntent.addCategory(Intent.CATEGORY_BROWSABLE)
    }

    fun goToLordezaArticle(requireActivity: FragmentActivity, articleId: LordezaArticle) {
        // The id is appended to the path, so an articleId of 123 opens ARTICLE_PATH followed by
        // 123.
        requireActivity.openUriWithChooser(ARTICLE_PATH + articleId.articleId)
    }

    fun goToLordezaCollectionArticle(requireActivity: FragmentActivity, articleId: LordezaArticle) {
        requireActivity.openUriWithChooser(COLLECTION_PATH + articleId.articleId)
    }
}
