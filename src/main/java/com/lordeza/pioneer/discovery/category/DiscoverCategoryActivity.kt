/*
 * Opens the category detail screen. A companion helper packs the title, id and optional index into
 * an Intent, starts the activity and logs an analytics event. The activity then rebuilds those
 * extras into its initial DiscoverCategoryFragment.
 */
package com.lordeza.pioneer.discovery.category

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lordeza.pioneer.App
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.discovery.category.DiscoverCategoryFragment.Companion.EXTRA_ID
import com.lordeza.pioneer.discovery.category.DiscoverCategoryFragment.Companion.EXTRA_INDEX
import com.lordeza.pioneer.discovery.category.DiscoverCategoryFragment.Companion.EXTRA_TITLE
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import java.io.Serializable
import java.util.Locale

class DiscoverCategoryActivity : LordezaActivity() {
    /**
     * A missing or null index extra reads as -1. The fragment stores that value but later drops
     * it, because it keeps only indexes of zero or more.
     */
    override fun createInitialFragment(): Fragment = DiscoverCategoryFragment.createFragment(
        intent.getStringExtra(EXTRA_TITLE),
        intent.getStringExtra(EXTRA_ID),
        intent.getIntExtra(EXTRA_INDEX, -1)
    )

    companion object {
        fun startNewIntent(
            activity: FragmentActivity?,
            title: String?,
            id: String?,
            index: Int? = null
        ) {
            val intent = Intent(activity, DiscoverCategoryActivity::class.java)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_ID, id)
            intent.putExtra(EXTRA_INDEX, index as Serializable?)
            activity?.startActivity(intent)
            // The event is logged even when activity is null and nothing starts. A null title is
            // sent as an empty string.
            App.analytics.logEvent(
                AnalyticsUtil.Event.DiscoverTabCategory,
                arrayListOf(
                    Pair(AnalyticsUtil.EventProperty.Title.id, title ?: ""),
                    Pair(AnalyticsUtil.EventProperty.Locale.id, Locale.getDefault().language)
                )
            )
        }
    }
}
