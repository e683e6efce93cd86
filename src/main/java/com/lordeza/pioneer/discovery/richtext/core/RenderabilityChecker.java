package com.lordeza.pioneer.discovery.richtext.core;

import com.contentful.java.cda.rich.CDARichNode;

/**
 * Tells whether its renderer handles a node.
 */
public interface RenderabilityChecker<C extends Context> {
    boolean canRender(C context, CDARichNode node);
}
