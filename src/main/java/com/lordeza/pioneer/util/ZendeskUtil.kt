/*
 * Opens Zendesk support screens: a new request form, a single article, or the help center. The
 * request and help-center screens get a request config tagged with the app build, Android release
 * and device details, so tickets filed from them carry that context.
 */
package com.lordeza.pioneer.util

import android.content.Context
import android.os.Build
import zendesk.commonui.UiConfig
import zendesk.support.guide.HelpCenterActivity
import zendesk.support.guide.ViewArticleActivity
import zendesk.support.request.RequestActivity

object ZendeskUtil {
    // Tags the request with app version and device details
    private fun getConfig(): UiConfig {
        // The build tag uses this fixed literal, not a value read from the installed package.
        val version = 800014.toString()
        val release = Build.VERSION.RELEASE
        // Spaces turn into hyphens so the whole device string stays a single tag token.
        val deviceInfo = "${Build.MANUFACTURER}-${Build.MODEL}-${Build.DEVICE}".replace(" ", "-")

        val requestTags: List<String> = listOf("androidapp-version-8.0.1.14",
                "androidapp-build-$version",
                "android-version-$release",
                "android-model-$deviceInfo")

        return RequestActivity.builder()
                .withTags(requestTags)
                .config();

    }

    fun openNewRequest(context: Context) {
        // The builder adds no tags itself; the tags come in through the config from getConfig.
        RequestActivity.builder()
                .withTags()
                .show(context, getConfig())
    }

    fun openArticle(context: Context, articleID: Long) {
        // The article screen hides its contact-us button and gets no tagged config.
        ViewArticleActivity.builder(articleID).withContactUsButtonVisible(false).show(context)
    }

    fun openHelpCenter(context: Context) {
        HelpCenterActivity.builder()
                .show(context, getConfig())
    }
}
