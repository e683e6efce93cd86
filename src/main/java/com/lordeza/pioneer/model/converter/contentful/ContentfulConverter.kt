/*
 * Converts entries fetched through the Contentful delivery SDK into the app's discover feed,
 * category and article models. The feed conversion builds its categories first, then indexes which
 * category title holds each article id, so featured articles can carry that title as their
 * container name. Fields are read under the language code of the given locale, or of the device
 * default when none is passed. Resources that are not entries, entries of another content type,
 * and feeds or articles without a string id become null, and lists drop these through mapNotNull.
 */
package com.lordeza.pioneer.model.converter.contentful

import com.contentful.java.cda.CDAAsset
import com.contentful.java.cda.CDAEntry
import com.contentful.java.cda.CDAResource
import com.contentful.java.cda.rich.CDARichDocument
import com.lordeza.pioneer.discovery.DiscoverArticle
import com.lordeza.pioneer.discovery.DiscoverCategory
import com.lordeza.pioneer.discovery.DiscoverFeed
import com.lordeza.pioneer.extensions.toContentfulUrl
import java.util.Locale

internal fun CDAResource.toDiscoverFeed(locale: Locale? = null): DiscoverFeed? = (this as? CDAEntry)?.let {
    // Categories are built before the feed so that their article lists can supply the container
    // name for each featured article.
    val categories = it.getCategories(locale)
    // Maps each article id to the title of the category that contains it
    val categoriesArticlesMap = HashMap<String, String>().apply {
        // An article listed in several categories keeps the title of the last category visited,
        // since put overwrites the earlier value; categories without a title add nothing.
        categories.forEach { category ->
            category.title?.let { categoryName ->
                category.articles?.map { discoverArticle ->
                    discoverArticle.id
                }?.forEach { articleId ->
                    put(articleId, categoryName)
                }
            }
        }
    }

    DiscoverFeed(
        id = getAttribute("id") as? String ?: return null,
        updatedAt = getAttribute("updatedAt") as? String,
        createdAt = getAttribute("createdAt") as? String,
        locale = getAttribute("locale") as? String,
        featuredArticles = it.getFeaturedArticles(locale, categoriesArticlesMap),
        categories = categories
    )
}

fun CDAEntry.getFeaturedArticles(
    locale: Locale? = null,
    articlesIdsCategoryNamesMap: Map<String, String>
): List<DiscoverArticle> = (getField((locale ?: Locale.getDefault()).language, DiscoverFeed.FieldKeys.FEATURED_ARTICLES.serviceId) as? List<CDAEntry>)?.mapNotNull {
    // A featured article that appears in no category gets a null container name; one listed under
    // a category titled "Sleep" gets "Sleep".
    it.toDiscoverArticle(locale ?: Locale.getDefault(), articlesIdsCategoryNamesMap[it.id()])
} ?: emptyList()

fun CDAEntry.getCategories(locale: Locale? = null): List<DiscoverCategory> = (getField((locale ?: Locale.getDefault()).language, DiscoverFeed.FieldKeys.CATEGORIES.serviceId) as? List<CDAEntry>)?.mapNotNull {
    it.toDiscoverCategory(locale ?: Locale.getDefault())
} ?: emptyList()

/**
 * With Locale("de") every field is read under the key "de"; a null locale uses the default
 * locale's language.
 */
fun CDAEntry.toDiscoverArticle(locale: Locale? = null, containerName: String? = null): DiscoverArticle? = (locale ?: Locale.getDefault()).language.let { languageKey ->
    if (contentType().id() == "discoverArticle") {
        DiscoverArticle(
            id = getAttribute("id") as? String ?: return null,
            updatedAt = getAttribute("updatedAt") as? String,
            createdAt = getAttribute("createdAt") as? String,
            locale = getAttribute("locale") as? String,
            title = getField(languageKey, "title") as? String,
            description = getField(languageKey, "description") as? String,
            imageUrl = (((getField(languageKey, "image") as? CDAAsset)?.getField(languageKey, "file") as? Map<*, *>)?.get("url") as? String)?.toContentfulUrl(),
            containerName = containerName,
            contentDocument = getField(languageKey, "content") as? CDARichDocument
        )
    } else null
}

fun CDAEntry.toDiscoverCategory(locale: Locale? = null): DiscoverCategory? = (locale ?: Locale.getDefault()).language.let { languageKey ->
    if (contentType().id() == "discoverCategory") {
        DiscoverCategory(
            id = getAttribute("id") as String,
            updatedAt = getAttribute("updatedAt") as? String,
            createdAt = getAttribute("createdAt") as? String,
            locale = getAttribute("locale") as? String,
            title = getField(languageKey, "title") as? String,
            group = getField(languageKey, DiscoverCategory.FieldKeys.GROUP.serviceId) as? String,
            description = getField(languageKey, "description") as? String,
            imageUrl = (((getField(languageKey, "image") as? CDAAsset)?.getField(languageKey, "file") as? Map<*, *>)?.get("url") as? String)?.toContentfulUrl(),
            featuredArticles = (getField(languageKey, DiscoverCategory.FieldKeys.FEATURED_ARTICLES.serviceId) as? List<CDAEntry>)?.mapNotNull {
                // Articles nested inside a category are built without a container name.
                it.toDiscoverArticle(locale)
            },
            articles = (getField(languageKey, DiscoverCategory.FieldKeys.ARTICLES.serviceId) as? List<CDAEntry>)?.mapNotNull {
                it.toDiscoverArticle(locale)
            }
        )
    } else null
}
