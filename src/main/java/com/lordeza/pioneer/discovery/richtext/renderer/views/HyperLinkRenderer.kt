package com.lordeza.pioneer.discovery.richtext.renderer.views

import android.view.View
import android.widget.TextView
import com.contentful.java.cda.rich.CDARichHyperLink
import com.contentful.java.cda.rich.CDARichNode
import com.lordeza.pioneer.R
import com.lordeza.pioneer.discovery.richtext.AndroidContext
import com.lordeza.pioneer.discovery.richtext.AndroidProcessor
import com.lordeza.pioneer.discovery.richtext.AndroidRenderer
import com.lordeza.pioneer.discovery.richtext.renderer.chars.CharSequenceRendererProvider

/**
 * Renders a hyperlink as a [TextView] holding its text; the enclosing [BlockRenderer] adds the
 * link span.
 */
class HyperLinkRenderer(processor: AndroidProcessor<View>) : AndroidRenderer<AndroidContext, View>(processor) {
    override fun canRender(context: AndroidContext?, node: CDARichNode) = node is CDARichHyperLink

    override fun render(context: AndroidContext, node: CDARichNode): View {
        val textView = context.inflater.inflate(R.layout.rich_text_layout, null, false) as TextView
        textView.text = CharSequenceRendererProvider.plainText(node)
        return textView
    }
}
