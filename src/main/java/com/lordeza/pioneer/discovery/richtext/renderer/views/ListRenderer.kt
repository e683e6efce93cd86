package com.lordeza.pioneer.discovery.richtext.renderer.views

import android.view.View
import android.widget.TextView
import com.contentful.java.cda.rich.CDARichList
import com.contentful.java.cda.rich.CDARichListItem
import com.contentful.java.cda.rich.CDARichNode
import com.lordeza.pioneer.R
import com.lordeza.pioneer.discovery.richtext.AndroidContext
import com.lordeza.pioneer.discovery.richtext.AndroidProcessor
import com.lordeza.pioneer.discovery.richtext.renderer.listdecorator.ListDecorator

/**
 * Renders the lists whose decoration is the first decorator's symbol. A list item gets the text
 * of the decorator for its depth among the enclosing lists, and its position.
 */
class ListRenderer(processor: AndroidProcessor<View>, private vararg val decorators: ListDecorator) :
    BlockRenderer(processor) {
    override fun canRender(context: AndroidContext?, node: CDARichNode) =
        node is CDARichListItem && (context?.path?.lastOrNull() as? CDARichList)?.decoration?.toString() == decorators[0].symbol ||
            node is CDARichList && node.decoration.toString() == decorators[0].symbol

    override fun inflateRichLayout(context: AndroidContext, node: CDARichNode): View {
        if (node !is CDARichListItem) {
            return super.inflateRichLayout(context, node)
        }
        val view = context.inflater.inflate(R.layout.rich_list_layout, null, false)
        val list = context.topListOfPath
        val depth = context.path.count { it is CDARichList } - 1
        val decorator = decorators[depth.coerceAtLeast(0) % decorators.size]
        view.findViewById<TextView>(R.id.rich_list_decoration).text = decorator.decorate(list.content.indexOf(node) + 1)
        return view
    }
}
