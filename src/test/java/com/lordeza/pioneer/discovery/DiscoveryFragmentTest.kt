package com.lordeza.pioneer.discovery

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.contentful.java.cda.CDAClient
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.discovery.article.ArticleActivity
import contentful.ContentfulStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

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
    @Config(qualifiers = "h1200dp")
    fun drawsTheFeedOfTheContentServiceAsRows() {
        val list = loadFeed(Robolectric.buildActivity(FragmentActivity::class.java).setup().visible().get()).recyclerBinding.recyclerView
        idleUntil { list.childCount == 4 }
        // The feed's featured articles first, then its categories with their articles drawn in them, as the
        // stand-in's data holds them: each row drawn, each text shown.
        assertEquals(
            listOf(
                listOf("Training with power", "Power zones explained"),
                listOf("Training with power", "What is critical power?"),
                listOf("Training with power", "Power zones explained", "Five zones, one number: your critical power."),
                listOf("Running form", "Cadence without the myths", "There is no magic 180.")
            ),
            (0 until list.childCount).map { texts(list.getChildAt(it)) }
        )
    }

    @Test
    fun tappingAnArticleOpensItsRichText() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().visible().get()
        val list = loadFeed(activity).recyclerBinding.recyclerView
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.workoutCardView)!!.performClick()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ArticleActivity::class.java.name, intent.component?.className)
        val article = Robolectric.buildActivity(ArticleActivity::class.java, intent).setup().visible().get()
        val container = article.findViewById<ViewGroup>(R.id.articleContainer)!!
        idleUntil { container.childCount > 0 }

        // The article's body as the stand-in holds it: heading, marked-up paragraph, list items, link.
        val shown = texts(container).joinToString("\n")
        listOf("Why zones", "Each zone is a share of your critical power", "Easy: below 80 %", "the zone guide")
            .forEach { assertTrue("$shown lacks $it", it in shown) }
    }

    private fun loadFeed(activity: FragmentActivity): DiscoveryFragment {
        val fragment = DiscoveryFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idleUntil { fragment.adapter.currentList.isNotEmpty() }
        return fragment
    }

    private fun idleUntil(condition: () -> Boolean) {
        for (attempt in 1..100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) break
            Thread.sleep(100)
        }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE || view.height == 0 -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
