package com.lordeza.pioneer.discovery.richtext.core;

import com.contentful.java.cda.rich.CDARichNode;

/**
 * Turns a node into a result, such as a View or a CharSequence.
 */
public interface Renderer<C extends Context, R> {
    R render(C context, CDARichNode node);
}
