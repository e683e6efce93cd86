/*
 * Turns a rich-text block node into a view hierarchy by inflating a block layout and adding each
 * child, as rendered by the shared processor, into its rich_content group. Consecutive TextView
 * children are merged into one TextView, and each hyperlink child among them is recorded as a
 * character range. When a non-text child arrives or the loop ends, those ranges become URLSpans on
 * the merged text. Non-text children are wrapped in an indention layout when the context path has
 * more than one entry, and paragraphs and headings get vertical padding.
 */
package com.lordeza.pioneer.discovery.richtext.renderer.views

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.contentful.java.cda.rich.CDARichBlock
import com.contentful.java.cda.rich.CDARichHeading
import com.contentful.java.cda.rich.CDARichHyperLink
import com.contentful.java.cda.rich.CDARichNode
import com.contentful.java.cda.rich.CDARichParagraph
import com.lordeza.pioneer.R
import com.lordeza.pioneer.discovery.richtext.AndroidContext
import com.lordeza.pioneer.discovery.richtext.AndroidProcessor
import com.lordeza.pioneer.discovery.richtext.AndroidRenderer
import com.lordeza.pioneer.util.DrawUtil
import kotlin.Pair

/**
 * Renders a block node as a [View].
 */
open class BlockRenderer(processor: AndroidProcessor<View>) :
    AndroidRenderer<AndroidContext, View>(processor) {
    /**
     * Matches every CDARichBlock subtype, whatever the context.
     */
    override fun canRender(context: AndroidContext?, node: CDARichNode): Boolean {
        return node is CDARichBlock
    }

    override fun render(context: AndroidContext, node: CDARichNode): View {
        val block = node as CDARichBlock

        val view = inflateRichLayout(context, node)
        val linearLayout = view.findViewById<ViewGroup>(R.id.rich_content)

        // Each entry pairs a hyperlink child with its start and end offsets in lastTextView's
        // merged text; the list belongs to the current text run only.
        val toLinkifyList = arrayListOf<Pair<CDARichHyperLink, Pair<Int, Int>>>()
        var lastTextView: TextView? = null
        block.content.forEach { child ->
            var startingPosition = 0
            // The processor chooses the renderer for the child, so a nested block comes back
            // through a render call; a null result adds nothing and leaves the current text run
            // open.
            val view = processor.process(context, child)
            view?.let {
                if (view is TextView) {
                    val customizedStyleText = view.text

                    // Consecutive text children are merged into the first TextView. The offset is
                    // the length before appending: "Hello " (6) followed by the link "site" gives
                    // range 6 to 10. lastTextView is reset at each non-text child, so text after it
                    // starts a new TextView.
                    lastTextView?.let {
                        val textViewText = it.text
                        startingPosition = textViewText.length
                        it.text = SpannableStringBuilder(textViewText).append(customizedStyleText)
                        // Returning Unit keeps the let result non-null, so the elvis branch runs
                        // only when there is no lastTextView.
                        Unit
                    } ?: let {
                        // The first TextView of a run is added to the layout and becomes the
                        // target that later text children append to.
                        view.text = customizedStyleText
                        linearLayout.addView(view)
                        lastTextView = view
                    }
                    // The end offset is the start plus the link's own text length, so the range
                    // covers exactly the appended link text.
                    if (child is CDARichHyperLink) {
                        toLinkifyList.add(
                            Pair(
                                child,
                                Pair(startingPosition, startingPosition + customizedStyleText.length)
                            )
                        )
                    }
                } else {
                    // A non-text child ends the run, so links are applied to the finished TextView
                    // and the list is cleared before its ranges could apply to the next run's
                    // text.
                    processToLinkifyList(lastTextView, toLinkifyList)
                    toLinkifyList.clear()
                    lastTextView = null
                    // Nested blocks are wrapped in an indention layout.
                    context.path?.let { path ->
                        if (path.size > 1) {
                            val childView =
                                context.inflater.inflate(R.layout.rich_indention_layout, null, false)
                            val childLayout = childView.findViewById<View>(R.id.rich_content) as ViewGroup
                            childLayout.addView(it)
                            linearLayout.addView(childView)
                            return@forEach
                        }
                    }
                    linearLayout.addView(it)
                }
            }

        }

        // The last run has no non-text child after it, so its links are applied here.
        processToLinkifyList(lastTextView, toLinkifyList)

        // The padding goes on the inflated root view, with DrawUtil.marginHalf at the top and
        // bottom.
        if (node is CDARichParagraph || node is CDARichHeading) {
            val margin = DrawUtil.marginHalf
            view.setPadding(0, margin, 0, margin)
        }

        return view
    }

    /**
     * Additional customization for the text (optional).
     */
    protected fun customizeTextStyleIfNeeded(charSequence: CharSequence): CharSequence {
        return charSequence
    }

    /**
     * Does nothing when there is no text run. Otherwise it enables LinkMovementMethod so URLSpans
     * respond to taps, copies the text into a SpannableString so spans can be set at the recorded
     * offsets, and writes it back. The list is only read here; the caller clears it.
     */
    private fun processToLinkifyList(
        lastTextView: TextView?,
        toLinkifyList: ArrayList<Pair<CDARichHyperLink, Pair<Int, Int>>>
    ) {
        if (lastTextView != null) {
            lastTextView.text?.let {
                lastTextView.setLinksClickable(true)
                lastTextView.setMovementMethod(LinkMovementMethod.getInstance())
                val spannableString = SpannableString(it)
                toLinkifyList.forEach {
                    val link = it.first
                    // Only links whose data is a String get a URLSpan.
                    val url = link.data as? String ?: return@forEach
                    spannableString.setSpan(
                        URLSpan(url),
                        it.second.first,
                        it.second.second,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                // Reassigning the text is what makes the new spans appear in the TextView.
                lastTextView.text = spannableString
            }
        }
    }

    /**
     * Gets the inflated layout (can be overriden).
     */
    protected open fun inflateRichLayout(context: AndroidContext, node: CDARichNode): View =
        context.inflater.inflate(R.layout.rich_block_layout, null, false)
}
