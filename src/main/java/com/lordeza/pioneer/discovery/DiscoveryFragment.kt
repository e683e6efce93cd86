/*
 * Loads Contentful entries of content type "discoverFeed" in the device language and converts each
 * one to a feed. All feeds' featured articles and categories are then shown as one flat list in a
 * swipe-to-refresh recycler. The first display and pull-to-refresh both run fetchFillAdapter, then
 * clear their own loading indicator on the main thread. Adapter and view changes are switched to
 * Dispatchers.Main. A thrown exception shows a load-failure message and is logged and reported to
 * Crashlytics.
 */
package com.lordeza.pioneer.discovery

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.contentful.java.cda.CDAEntry
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.discovery.article.ArticleActivity
import com.lordeza.pioneer.discovery.category.DiscoverCategoryActivity
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.converter.contentful.toDiscoverFeed
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

class DiscoveryFragment : LordezaRecyclerFragment() {
    override var swipeToRefreshEnabled = true

    override fun logAnalyticScreenView() {
    }

    lateinit var viewModel: DiscoveryFragmentViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel is scoped to the host activity rather than this fragment, so it lives as
        // long as the activity.
        viewModel = ViewModelProvider(requireActivity()).get(DiscoveryFragmentViewModel::class.java)

        recyclerBinding.loadingProgressBar.visible()

        // fetchFillAdapter catches its own exceptions, so the progress bar is hidden after both a
        // successful and a failed load.
        launch {
            fetchFillAdapter()
            withContext(Dispatchers.Main) {
                recyclerBinding?.loadingProgressBar?.gone()
            }
        }
    }

    override fun onRefresh() {
        super.onRefresh()

        recyclerBinding.swipeView.isRefreshing = true
        // Hiding the empty text first keeps an earlier failure or empty message from staying on
        // screen during the reload.
        recyclerBinding.emptyTextView.gone()

        launch {
            fetchFillAdapter()

            withContext(Dispatchers.Main) {
                recyclerBinding.swipeView.isRefreshing = false
            }
        }
    }

    private suspend fun fetchFillAdapter() {
        // This stays -1 when the fetch throws before any items arrive, which shows up in the
        // reported error text.
        var itemsGotten = -1
        try {
            // Running offset of article items across all feeds, used for item positions
            var imageIndex = 0
            val result = App.instance.client.fetch(CDAEntry::class.java)
                .withContentType("discoverFeed")
                .withLocale(Locale.getDefault().language)
                .include(TREE_DEPTH_LEVEL)
                .all()

            // Errors returned with the result are only logged and reported, and any items that
            // came back are still displayed.
            if (!result.errors.isNullOrEmpty()) {
                val errorStr = "Contentful Errors2: ${Gson().toJson(result.errors)}."
                logd(this, errorStr)
                FirebaseCrashlytics.getInstance().recordException(Exception(errorStr))
            }

            val items = result.items().apply { itemsGotten = size }

            // Entries that toDiscoverFeed turns into null are skipped.
            val feeds = items.mapNotNull { it.toDiscoverFeed() }

            val adapterItems = mutableListOf<DefaultAdapterItem>()
            feeds.forEach { feed ->

                val articleItems = feed.featuredArticles?.mapIndexed { index, featuredArticle ->
                    val position = index + imageIndex
                    // Example: a first feed with 3 articles gives them positions 0, 1 and 2, and
                    // imageIndex becomes 3. Its 2 categories then get positions 3 and 4. The
                    // position is captured for the click handler and is also passed as the item
                    // index.
                    featuredArticle.toSmallItem({ _ ->
                        ArticleActivity.startNewIntent(activity,
                            featuredArticle.title,
                            featuredArticle.containerName,
                            featuredArticle.imageUrl,
                            featuredArticle.id,
                            position)
                        },
                        index + imageIndex
                    )
                } ?: listOf()

                val articleAdapterItems = articleItems.toMutableList<DefaultAdapterItem>()

                // Only the article count advances the offset. A second feed's articles therefore
                // start at 3 in the example above.
                imageIndex += articleAdapterItems.size

                val categoryItems = feed.categories?.mapIndexed { index, category ->
                    val position = index + imageIndex
                    category.toSmallItem(
                        nonNullContext,
                        {
                            // The category item has two clicks: the category itself opens the
                            // category screen, and an article inside it opens that article. The
                            // article uses the category title as its container name and the
                            // category's position.
                            DiscoverCategoryActivity.startNewIntent(
                                activity,
                                category.title,
                                category.id,
                                position
                            )
                        },
                        { article ->
                            ArticleActivity.startNewIntent(
                                activity,
                                article.title,
                                category.title,
                                article.imageUrl,
                                article.id,
                                position
                            )
                        },
                        index = index + imageIndex
                    )
                } ?: listOf()

                // Within each feed, articles come before categories, and feeds keep the order in
                // which they were fetched.
                articleAdapterItems.addAll(categoryItems)
                adapterItems.addAll(articleAdapterItems)
            }

            withContext(Dispatchers.Main) {
                adapter.submitList(adapterItems)

                // The empty text is shown only when the feeds produced no items at all.
                recyclerBinding.emptyTextView.visibleIf(adapterItems.isEmpty())
            }
        } catch (e: Exception) {
            // This catch covers the fetch, the conversion and the main-thread adapter update.
            withContext(Dispatchers.Main) {
                recyclerBinding.emptyTextView.apply {
                    visible()
                    text = getStringFromRes(R.string.message_could_not_load_content)
                }
            }

            val errorStr = "Contentful Exception3: ${e.stackTraceToString()}. Items Gotten: $itemsGotten"
            logd(this, errorStr)
            FirebaseCrashlytics.getInstance().recordException(Exception(errorStr))
        }

    }

    companion object {
        /**
         * Contentful resolves linked entries up to this many levels deep, and 10 is the largest
         * include level it accepts.
         */
        const val TREE_DEPTH_LEVEL = 10
    }
}
