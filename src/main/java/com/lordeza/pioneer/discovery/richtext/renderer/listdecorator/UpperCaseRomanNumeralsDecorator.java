package com.lordeza.pioneer.discovery.richtext.renderer.listdecorator;

import java.util.Locale;

public class UpperCaseRomanNumeralsDecorator extends ListDecorator {
    @Override
    public String getSymbol() {
        return "I";
    }

    @Override
    public CharSequence decorate(int position) {
        return LowerCaseRomanNumeralsDecorator.roman(position).toUpperCase(Locale.ROOT) + ". ";
    }
}
