package com.lordeza.pioneer.discovery.richtext.renderer.views

import android.view.View
import com.contentful.java.cda.rich.CDARichHorizontalRule
import com.contentful.java.cda.rich.CDARichNode
import com.lordeza.pioneer.R
import com.lordeza.pioneer.discovery.richtext.AndroidContext
import com.lordeza.pioneer.discovery.richtext.AndroidProcessor
import com.lordeza.pioneer.discovery.richtext.AndroidRenderer

class HorizontalRuleRenderer(processor: AndroidProcessor<View>) : AndroidRenderer<AndroidContext, View>(processor) {
    override fun canRender(context: AndroidContext?, node: CDARichNode) = node is CDARichHorizontalRule

    override fun render(context: AndroidContext, node: CDARichNode): View =
        context.inflater.inflate(R.layout.rich_horizontal_rule_layout, null, false)
}
