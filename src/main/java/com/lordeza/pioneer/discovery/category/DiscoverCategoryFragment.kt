/*
 * Shows one discovery category as a list. Once the view exists, it fetches the category entry by
 * the id argument in the device language and converts it. It then submits a header item followed
 * by one row per article, and tapping a row opens that article's screen. Arguments come from
 * createFragment. Fetch or conversion exceptions are only reported to Crashlytics, and the list
 * stays as it was.
 */
package com.lordeza.pioneer.discovery.category

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.contentful.java.cda.CDAEntry
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lordeza.pioneer.App
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.discovery.article.ArticleActivity
import com.lordeza.pioneer.extensions.addArguments
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.model.converter.contentful.toDiscoverCategory
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DiscoverCategoryFragment : LordezaRecyclerFragment() {
    companion object {
        const val EXTRA_TITLE = "EXTRA_TITLE"
        const val EXTRA_ID = "EXTRA_ID"
        const val EXTRA_INDEX = "EXTRA_INDEX"

        fun createFragment(
            title: String?,
            id: String?,
            index: Int? = null
        ) = DiscoverCategoryFragment().apply {
            addArguments {
                putString(EXTRA_TITLE, title)
                putString(EXTRA_ID, id)
                // A null index is left out, so readers get the -1 default. A non-null index, even
                // -1, is stored as given.
                index?.let { putInt(EXTRA_INDEX, it) }
            }
        }
    }

    /********************************************************************************
     * Properties
     ********************************************************************************/

    lateinit var viewModel: DiscoverCategoryViewModel

    /********************************************************************************
     * Lifecycle
     ********************************************************************************/

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(DiscoverCategoryViewModel::class.java)

        launch {
            try {
                val categoryEntry =
                    App.instance.client.fetch(CDAEntry::class.java)
                        .withLocale(Locale.getDefault().language)
                        .one(arguments?.getString(EXTRA_ID))
                // If conversion yields null, nothing is submitted. Negative indexes, including the
                // -1 default, become null, so the header gets no index.
                categoryEntry.toDiscoverCategory(Locale.getDefault())?.let { discoverCategory ->
                    val initialIndex = arguments?.getInt(EXTRA_INDEX, -1)
                        ?.takeIf { it >= 0 }

                    // The list is updated on the main thread, whichever dispatcher ran the fetch.
                    withContext(Dispatchers.Main) {
                        // The header comes first, then the articles in order. The flag is true for
                        // every article except the last, so three articles give true, true, false.
                        // Null articles leave only the header.
                        adapter.submitList(
                            listOf(
                                discoverCategory.toSmallItem(
                                    getNonNullContext(), index = initialIndex
                                )
                            ) + (discoverCategory.articles?.mapIndexed { index, item ->
                                item.toTwoLineActionView(
                                    (discoverCategory.articles?.lastIndex ?: 0) != index
                                ) {
                                    ArticleActivity.startNewIntent(
                                        activity,
                                        item.title,
                                        discoverCategory.title,
                                        item.imageUrl,
                                        item.id
                                    )
                                }
                            } ?: emptyList())
                        )
                    }
                }
            } catch (e: Exception) {
                // The caught exception is wrapped in a new one carrying just its message, so its
                // own stack trace is not part of the report.
                FirebaseCrashlytics.getInstance()
                    .recordException(Exception("Contentful Exception in DiscoverCategoryFragment: ${e.message ?: ""}"))
            }
        }
    }
}
