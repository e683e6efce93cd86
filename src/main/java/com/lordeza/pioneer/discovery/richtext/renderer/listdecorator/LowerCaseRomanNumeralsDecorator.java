package com.lordeza.pioneer.discovery.richtext.renderer.listdecorator;

public class LowerCaseRomanNumeralsDecorator extends ListDecorator {
    private static final int[] VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    private static final String[] LETTERS = {"m", "cm", "d", "cd", "c", "xc", "l", "xl", "x", "ix", "v", "iv", "i"};

    static String roman(int number) {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < VALUES.length; i++) {
            for (; number >= VALUES[i]; number -= VALUES[i]) {
                builder.append(LETTERS[i]);
            }
        }
        return builder.toString();
    }

    @Override
    public String getSymbol() {
        return "i";
    }

    @Override
    public CharSequence decorate(int position) {
        return roman(position) + ". ";
    }
}
