package com.lordeza.pioneer.discovery

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.contentful.java.cda.CDAClient
import com.lordeza.pioneer.App
import contentful.ContentfulStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DiscoveryFragmentTest {

    @Before
    fun pointTheClientAtTheStandIn() {
        // The app's client, with its endpoint setting on the content service stand-in.
        val variant = DiscoveryTabVariant.PRODUCTION
        App.instance.client = CDAClient.builder()
            .setToken(variant.token)
            .setSpace(variant.space)
            .setEnvironment(variant.environment)
            .setEndpoint(ContentfulStub.start())
            .build()
    }

    @After
    fun stopStandIn() = ContentfulStub.stop()

    @Test
    fun listsTheFeedOfTheContentService() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = DiscoveryFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        for (attempt in 1..100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (fragment.adapter.currentList.isNotEmpty()) break
            Thread.sleep(100)
        }

        // The feed's featured articles first, then its categories, as the stand-in's data holds them.
        val items = fragment.adapter.currentList
        assertEquals(
            listOf("Power zones explained", "What is critical power?"),
            items.filterIsInstance<DiscoverFeedArticleItem>().map { it.title }
        )
        assertEquals(
            listOf("Training with power", "Running form"),
            items.filterIsInstance<DiscoverFeedCategoryItem>().map { it.title }
        )
    }
}
