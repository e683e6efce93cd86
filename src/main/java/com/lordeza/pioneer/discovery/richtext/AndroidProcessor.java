/*
 * Builds processors that turn rich text nodes into CharSequence or View output. The constructor is
 * private, so each instance comes from a factory that has a provider register renderers on it
 * before returning it.
 */
package com.lordeza.pioneer.discovery.richtext;

import android.view.View;

import com.lordeza.pioneer.discovery.richtext.core.Processor;
import com.lordeza.pioneer.discovery.richtext.renderer.chars.CharSequenceRendererProvider;
import com.lordeza.pioneer.discovery.richtext.renderer.views.NativeViewsRendererProvider;

public class AndroidProcessor<T> extends Processor<AndroidContext, T> {

    private AndroidProcessor() {
        super();
    }

    public static AndroidProcessor<CharSequence> creatingCharSequences() {
        final AndroidProcessor<CharSequence> processor = new AndroidProcessor<>();
        new CharSequenceRendererProvider().provide(processor);
        return processor;
    }

    public static AndroidProcessor<View> creatingNativeViews() {
        final AndroidProcessor<View> processor = new AndroidProcessor<>();
        new NativeViewsRendererProvider().provide(processor);
        return processor;
    }

    public Processor addRenderer(AndroidRenderer renderer) {
        // The same object is passed as both the renderability check and the renderer, which works
        // because AndroidRenderer implements both.
        return super.addRenderer(renderer, renderer);
    }
}
