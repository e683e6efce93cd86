/*
 * Registers the native-view renderers on one AndroidProcessor, and each is built with that same
 * processor so it can render child nodes through it. They are added in this order: text,
 * horizontal rule, two list renderers, embedded image, hyperlink, quote, and the general
 * BlockRenderer last.
 */
package com.lordeza.pioneer.discovery.richtext.renderer.views

import android.view.View
import com.lordeza.pioneer.discovery.richtext.AndroidProcessor
import com.lordeza.pioneer.discovery.richtext.renderer.listdecorator.BulletDecorator
import com.lordeza.pioneer.discovery.richtext.renderer.listdecorator.LowerCaseCharacterDecorator
import com.lordeza.pioneer.discovery.richtext.renderer.listdecorator.LowerCaseRomanNumeralsDecorator
import com.lordeza.pioneer.discovery.richtext.renderer.listdecorator.NumbersDecorator
import com.lordeza.pioneer.discovery.richtext.renderer.listdecorator.UpperCaseCharacterDecorator
import com.lordeza.pioneer.discovery.richtext.renderer.listdecorator.UpperCaseRomanNumeralsDecorator

/**
 * Provides all the renderers necessary to correctly inflate a rich text document.
 */
class NativeViewsRendererProvider {
    /**
     * Adds all the renderers to the processor.
     */
    fun provide(processor: AndroidProcessor<View>) {
        processor.addRenderer(TextRenderer(processor))
        processor.addRenderer(HorizontalRuleRenderer(processor))
        // One list renderer takes a single bullet decorator; the second takes six decorators in
        // the order given, and ListRenderer decides how they are applied.
        processor.addRenderer(ListRenderer(processor, BulletDecorator()))
        processor.addRenderer(
                ListRenderer(processor,
                NumbersDecorator(),
                UpperCaseCharacterDecorator(),
                LowerCaseRomanNumeralsDecorator(),
                LowerCaseCharacterDecorator(),
                LowerCaseCharacterDecorator(),
                UpperCaseRomanNumeralsDecorator()
        ))

        processor.addRenderer(ImageFromUrlRenderer(processor))
        processor.addRenderer(HyperLinkRenderer(processor))
        processor.addRenderer(QuoteRenderer(processor))
        // BlockRenderer's canRender accepts every CDARichBlock, which overlaps the embedded blocks
        // that ImageFromUrlRenderer handles; it is registered after all the others.
        processor.addRenderer(BlockRenderer(processor))
    }
}
