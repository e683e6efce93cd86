/*
 * Renders an embedded block whose data is a Contentful asset as a full-width ImageView. It reads
 * the asset's file field for the device language, converts its url with toContentfulUrl and passes
 * the result to loadFitCenter, then adds half-margin vertical padding. The casts in render rely on
 * the same two checks that canRender makes.
 */
package com.lordeza.pioneer.discovery.richtext.renderer.views

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.contentful.java.cda.CDAAsset
import com.contentful.java.cda.rich.CDARichEmbeddedBlock
import com.contentful.java.cda.rich.CDARichNode
import com.lordeza.pioneer.discovery.richtext.AndroidContext
import com.lordeza.pioneer.discovery.richtext.AndroidProcessor
import com.lordeza.pioneer.discovery.richtext.AndroidRenderer
import com.lordeza.pioneer.extensions.loadFitCenter
import com.lordeza.pioneer.extensions.toContentfulUrl
import com.lordeza.pioneer.util.DrawUtil
import java.util.Locale

/**
 * Returns views rendered from the embedded assets, passing url of the image to load.
 */
class ImageFromUrlRenderer(processor: AndroidProcessor<View>) : AndroidRenderer<AndroidContext, View>(processor) {
    override fun canRender(context: AndroidContext?, node: CDARichNode) =
            node is CDARichEmbeddedBlock && node.data is CDAAsset

    @Suppress("UNCHECKED_CAST")
    override fun render(context: AndroidContext, node: CDARichNode): View {
        val block = node as CDARichEmbeddedBlock

        val asset = block.data as CDAAsset

        val imageView = ImageView(context.androidContext)
        imageView.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The locale key is only the language code, for example "en" for en_US.
        val fileMap = asset.getField<Map<String, String>>(Locale.getDefault().language, "file")
        // If the file map has no "url" entry, null is passed to loadFitCenter.
        imageView.loadFitCenter(fileMap["url"]?.toContentfulUrl())

        DrawUtil.marginHalf.let {
            imageView.setPadding(0, it, 0, it)
        }

        return imageView
    }
}
