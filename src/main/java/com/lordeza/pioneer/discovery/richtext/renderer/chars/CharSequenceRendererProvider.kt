package com.lordeza.pioneer.discovery.richtext.renderer.chars

import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import com.contentful.java.cda.rich.CDARichBlock
import com.contentful.java.cda.rich.CDARichMark
import com.contentful.java.cda.rich.CDARichNode
import com.contentful.java.cda.rich.CDARichText
import com.lordeza.pioneer.discovery.richtext.AndroidContext
import com.lordeza.pioneer.discovery.richtext.AndroidProcessor
import com.lordeza.pioneer.discovery.richtext.AndroidRenderer

/**
 * Renders a document as one CharSequence: text with its marks as spans, blocks as their
 * children's text.
 */
class CharSequenceRendererProvider {
    fun provide(processor: AndroidProcessor<CharSequence>) {
        processor.addRenderer(object : AndroidRenderer<AndroidContext, CharSequence>(processor) {
            override fun canRender(context: AndroidContext?, node: CDARichNode) =
                node is CDARichText || node is CDARichBlock

            override fun render(context: AndroidContext, node: CDARichNode): CharSequence =
                if (node is CDARichText) styled(node)
                else (node as CDARichBlock).content.fold(SpannableStringBuilder()) { text, child ->
                    text.append(processor.process(context, child) ?: "")
                }
        })
    }

    companion object {
        fun styled(node: CDARichText): CharSequence {
            val text = SpannableString(node.text)
            node.marks.forEach { mark ->
                val span = when (mark) {
                    is CDARichMark.CDARichMarkBold -> StyleSpan(Typeface.BOLD)
                    is CDARichMark.CDARichMarkItalic -> StyleSpan(Typeface.ITALIC)
                    is CDARichMark.CDARichMarkUnderline -> UnderlineSpan()
                    else -> null
                }
                span?.let { text.setSpan(it, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
            }
            return text
        }

        fun plainText(node: CDARichNode): CharSequence = when (node) {
            is CDARichText -> styled(node)
            is CDARichBlock -> node.content.fold(SpannableStringBuilder()) { text, child -> text.append(plainText(child)) }
            else -> ""
        }
    }
}
