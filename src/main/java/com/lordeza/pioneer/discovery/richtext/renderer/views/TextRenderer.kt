package com.lordeza.pioneer.discovery.richtext.renderer.views

import android.view.View
import android.widget.TextView
import com.contentful.java.cda.rich.CDARichNode
import com.contentful.java.cda.rich.CDARichText
import com.lordeza.pioneer.R
import com.lordeza.pioneer.discovery.richtext.AndroidContext
import com.lordeza.pioneer.discovery.richtext.AndroidProcessor
import com.lordeza.pioneer.discovery.richtext.AndroidRenderer
import com.lordeza.pioneer.discovery.richtext.renderer.chars.CharSequenceRendererProvider

/**
 * Renders a text node, with its marks as spans, as a [TextView].
 */
class TextRenderer(processor: AndroidProcessor<View>) : AndroidRenderer<AndroidContext, View>(processor) {
    override fun canRender(context: AndroidContext?, node: CDARichNode) = node is CDARichText

    override fun render(context: AndroidContext, node: CDARichNode): View {
        val textView = context.inflater.inflate(R.layout.rich_text_layout, null, false) as TextView
        textView.text = CharSequenceRendererProvider.styled(node as CDARichText)
        return textView
    }
}
