package com.lordeza.pioneer.discovery.richtext.renderer.listdecorator;

public class UpperCaseCharacterDecorator extends ListDecorator {
    @Override
    public String getSymbol() {
        return "A";
    }

    @Override
    public CharSequence decorate(int position) {
        return (char) ('A' + (position - 1) % 26) + ". ";
    }
}
