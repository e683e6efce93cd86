/*
 * Holds a category with its featured and full article lists, and builds a feed category item from
 * it. When featured articles are shown, each becomes a two-line row, and the last row has no
 * bottom divider.
 */
package com.lordeza.pioneer.discovery

import android.content.Context
import com.lordeza.pioneer.items.TwoLineActionItemWithImage

class DiscoverCategory(
    val id:          String,
    val updatedAt:   String?,
    val createdAt:   String?,
    val locale:      String?,
    val title:       String?,
    val group:       String?,
    val description: String?,
    val imageUrl:     String?
    ,
    val featuredArticles: List<DiscoverArticle>?,
    val articles: List<DiscoverArticle>?
) {
    enum class FieldKeys(val serviceId: String) {
        GROUP("group"),
        ARTICLES("articles"),
        FEATURED_ARTICLES("featuredArticles")
    }

    /**
     * Inside the mapping lambda, index is the article position and shadows this parameter, which
     * goes to the item unchanged; showFeaturedArticles false gives an empty row list.
     */
    fun toSmallItem(
        context: Context,
        onItemClicked: (() -> Unit)? = null,
        onDiscoverArticleClicked: ((DiscoverArticle) -> Unit)? = null,
        showFeaturedArticles: Boolean = true,
        index: Int? = null
    ) = DiscoverFeedCategoryItem(
        id = id,
        title = title,
        description = description,
        imageUrl = imageUrl,
        listItems =
            if(showFeaturedArticles)
                featuredArticles.orEmpty().mapIndexedNotNull { index, article ->
                    val isLastItem = (featuredArticles?.lastIndex ?: 0) == index

                    // With no article callback, let yields null and mapIndexedNotNull drops every
                    // row. Three featured articles give rows with dividers at positions 0 and 1
                    // and none at 2.
                    onDiscoverArticleClicked?.let {
                        article.toTwoLineActionView(
                            hasBottomDivider = !isLastItem,
                            onDiscoverArticleClicked = onDiscoverArticleClicked
                        )
                    }
                }
            else listOf(),
        context = context,
        onItemClicked = onItemClicked,
        index = index
    )
}
