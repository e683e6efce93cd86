/*
 * Base for renderers that both decide whether they can render a node and render it, so one object
 * fills both roles in AndroidProcessor.addRenderer; it keeps the processor it was built with for
 * subclasses.
 */
package com.lordeza.pioneer.discovery.richtext;

import com.contentful.java.cda.rich.CDARichNode;
import com.lordeza.pioneer.discovery.richtext.core.Context;
import com.lordeza.pioneer.discovery.richtext.core.RenderabilityChecker;
import com.lordeza.pioneer.discovery.richtext.core.Renderer;

public abstract class AndroidRenderer<C extends Context, R> implements RenderabilityChecker<C>,
        Renderer<C, R> {
    protected final AndroidProcessor<R> processor;

    public AndroidRenderer(final AndroidProcessor<R> processor) {
        this.processor = processor;
    }

    @Override
    public abstract boolean canRender(C context, CDARichNode node);

    @Override
    public abstract R render(C context, CDARichNode node);
}
