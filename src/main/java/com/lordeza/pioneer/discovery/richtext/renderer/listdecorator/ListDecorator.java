package com.lordeza.pioneer.discovery.richtext.renderer.listdecorator;

/**
 * The text in front of a list item. getSymbol is the decoration of the lists it serves.
 */
public abstract class ListDecorator {
    public abstract String getSymbol();

    public abstract CharSequence decorate(int position);
}
