package com.lordeza.pioneer.discovery.richtext.renderer.listdecorator;

public class BulletDecorator extends ListDecorator {
    @Override
    public String getSymbol() {
        return "*";
    }

    @Override
    public CharSequence decorate(int position) {
        return "• ";
    }
}
