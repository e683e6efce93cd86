package com.lordeza.pioneer.discovery.richtext.renderer.listdecorator;

public class NumbersDecorator extends ListDecorator {
    @Override
    public String getSymbol() {
        return "1";
    }

    @Override
    public CharSequence decorate(int position) {
        return position + ". ";
    }
}
