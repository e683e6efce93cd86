/*
 * Hides loading, then opens the given link in the all-set activity.
 */
package com.lordeza.pioneer.summary

import android.content.Intent

internal fun SummaryFragment.openBlogPost(blogPostLink: String) {
    hideLoading()

    val intent = Intent(
        requireActivity(),
        AllSetActivity::class.java
    ).apply {
        // The link travels as the URL_TO_LOAD extra.
        putExtra(
            "URL_TO_LOAD",
            blogPostLink
        )
    }
    activity?.startActivity(intent)
}
