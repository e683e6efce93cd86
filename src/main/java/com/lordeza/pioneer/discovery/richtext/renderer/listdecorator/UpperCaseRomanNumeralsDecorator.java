package com.lordeza.pioneer.discovery.richtext.renderer.listdecorator;

public class UpperCaseRomanNumeralsDecorator extends ListDecorator {
    @Override
    public String getSymbol() {
        return "I";
    }

    @Override
    public CharSequence decorate(int position) {
        return LowerCaseRomanNumeralsDecorator.roman(position).toUpperCase() + ". ";
    }
}
