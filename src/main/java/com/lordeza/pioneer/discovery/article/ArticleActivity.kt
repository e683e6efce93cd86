/*
 * Opens the article screen and rebuilds its fragment from intent extras. Callers use
 * startNewIntent, which packs title, subtitle, image URL, id and index under the private keys,
 * starts the activity and logs an article analytics event. When the activity builds its first
 * fragment, it reads the same keys back and forwards them to ArticleFragment.createFragment.
 */
package com.lordeza.pioneer.discovery.article

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lordeza.pioneer.App
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import java.util.Locale

class ArticleActivity : LordezaActivity() {

    override fun createInitialFragment(): Fragment {
        return ArticleFragment.createFragment(
            intent.getStringExtra(EXTRA_TITLE),
            intent.getStringExtra(EXTRA_SUBTITLE),
            intent.getStringExtra(EXTRA_IMAGE_URL),
            intent.getStringExtra(EXTRA_ID),
            intent.getIntExtra(EXTRA_INDEX, -1)
        )
    }

    companion object {

        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_SUBTITLE = "EXTRA_SUBTITLE"
        private const val EXTRA_IMAGE_URL = "EXTRA_IMAGE_URL"
        private const val EXTRA_ID = "EXTRA_ID"
        private const val EXTRA_INDEX = "EXTRA_INDEX"

        fun startNewIntent(activityFragment: FragmentActivity?, title: String?,
                           subTitle: String?, imageUrl: String?, id: String?, index: Int? = null) {

            val intent = Intent(activityFragment, ArticleActivity::class.java).apply {
                putExtra(EXTRA_TITLE, title)
                putExtra(EXTRA_SUBTITLE, subTitle)
                putExtra(EXTRA_IMAGE_URL, imageUrl)
                putExtra(EXTRA_ID, id)
                putExtra(EXTRA_INDEX, index)
            }

            // With a null activity nothing starts, but the analytics event below is still logged.
            activityFragment?.startActivity(intent)

            // Records the title, or an empty string when it is null, and the device's default
            // language code.
            AnalyticsUtil.logEvent(
                App.analytics,
                AnalyticsUtil.Event.DiscoverTabArticle,
                arrayListOf(
                    Pair(AnalyticsUtil.EventProperty.Title.id, title ?: ""),
                    Pair(AnalyticsUtil.EventProperty.Locale.id, Locale.getDefault().language)
                )
            )
        }
    }
}
