/*
 * Holds a feed's top-level featured articles and categories, with FieldKeys naming the service
 * fields for both lists.
 */
package com.lordeza.pioneer.discovery

class DiscoverFeed(
    val id:          String,
    val updatedAt:   String?,
    val createdAt:   String?,
    val locale:      String?,
    val featuredArticles: List<DiscoverArticle>?,
    val categories:       List<DiscoverCategory>?
) {
    enum class FieldKeys(val serviceId: String) {
        FEATURED_ARTICLES("featuredArticles"),
        CATEGORIES("categories")
    }
}
