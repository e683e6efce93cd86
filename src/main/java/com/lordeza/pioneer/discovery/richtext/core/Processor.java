package com.lordeza.pioneer.discovery.richtext.core;

import com.contentful.java.cda.rich.CDARichBlock;
import com.contentful.java.cda.rich.CDARichNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a node with the first registered renderer whose checker accepts it, in the order of
 * registration. A block is entered on the context while it renders.
 */
public class Processor<C extends Context, R> {
    private final List<RenderabilityChecker<C>> checkers = new ArrayList<>();
    private final List<Renderer<C, R>> renderers = new ArrayList<>();

    public Processor<C, R> addRenderer(RenderabilityChecker<C> checker, Renderer<C, R> renderer) {
        checkers.add(checker);
        renderers.add(renderer);
        return this;
    }

    /**
     * Returns null when no renderer accepts the node.
     */
    @SuppressWarnings("unchecked")
    public R process(C context, CDARichNode node) {
        for (int i = 0; i < checkers.size(); i++) {
            if (!checkers.get(i).canRender(context, node)) {
                continue;
            }
            if (node instanceof CDARichBlock) {
                context.onBlockEntered((CDARichBlock) node);
            }
            final R result = renderers.get(i).render(context, node);
            if (node instanceof CDARichBlock) {
                context.onBlockExited((CDARichBlock) node);
            }
            return result;
        }
        return null;
    }
}
