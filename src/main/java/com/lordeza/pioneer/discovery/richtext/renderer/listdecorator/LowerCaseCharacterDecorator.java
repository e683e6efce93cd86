package com.lordeza.pioneer.discovery.richtext.renderer.listdecorator;

public class LowerCaseCharacterDecorator extends ListDecorator {
    @Override
    public String getSymbol() {
        return "a";
    }

    @Override
    public CharSequence decorate(int position) {
        return (char) ('a' + (position - 1) % 26) + ". ";
    }
}
