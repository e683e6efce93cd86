/*
 * Holds one article's fields, most of them nullable, and turns it into one of two list items. The
 * first is a feed card that shows the container name as its subtitle. The second is a two-line row
 * whose click hands back this article.
 */
package com.lordeza.pioneer.discovery

import android.view.View
import com.contentful.java.cda.rich.CDARichDocument
import com.lordeza.pioneer.items.TwoLineActionItemWithImage

class DiscoverArticle(
    val id:           String,
    val updatedAt:    String?,
    val createdAt:    String?,
    val locale:       String?,
    val title:        String?,
    val description:  String?,
    var imageUrl:     String?,
    var containerName: String?,
    val contentDocument: CDARichDocument?
) {
    /**
     * Each serviceId is a field name string, and these two match the keys in
     * DiscoverFeed.FieldKeys.
     */
    enum class FieldKeys(val serviceId: String) {
        FEATURED_ARTICLES("featuredArticles"),
        CATEGORIES("categories")
    }

    fun toSmallItem(
        onItemClicked: (View)->Unit,
        index: Int? = null
    ) = DiscoverFeedArticleItem(
        id = id,
        title = title,
        description = description,
        imageUrl = imageUrl,
        subtitle = containerName,
        index = index,
        onItemClicked = onItemClicked
    )

    /**
     * A null title or description becomes an empty string, and the click callback receives this
     * article rather than the view.
     */
    fun toTwoLineActionView(
        hasBottomDivider: Boolean = true,
        onDiscoverArticleClicked: (DiscoverArticle) -> Unit
        ) = TwoLineActionItemWithImage(
        text = title ?: "",
        subtitleText = description ?: "",
        urlImageStart = imageUrl,
        id = id,
        hasBottomDivider = hasBottomDivider,
        onActionClickedListener = { onDiscoverArticleClicked(this) }
    )

}
