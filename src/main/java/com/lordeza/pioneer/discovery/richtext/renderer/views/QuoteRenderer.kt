package com.lordeza.pioneer.discovery.richtext.renderer.views

import android.view.View
import com.contentful.java.cda.rich.CDARichNode
import com.contentful.java.cda.rich.CDARichQuote
import com.lordeza.pioneer.R
import com.lordeza.pioneer.discovery.richtext.AndroidContext
import com.lordeza.pioneer.discovery.richtext.AndroidProcessor

class QuoteRenderer(processor: AndroidProcessor<View>) : BlockRenderer(processor) {
    override fun canRender(context: AndroidContext?, node: CDARichNode) = node is CDARichQuote

    override fun inflateRichLayout(context: AndroidContext, node: CDARichNode): View =
        context.inflater.inflate(R.layout.rich_quote_layout, null, false)
}
