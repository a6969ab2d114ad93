/*
 * Formats an integer with a dot between each group of three digits, so 1234567 becomes 1.234.567
 * and -4500 becomes -4.500.
 */
package com.jalrolix.mocha.module.gameLive.format;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class NumberFormatter {
    public static String formatWithDots(int number) {
        DecimalFormat formatter = new DecimalFormat("###,###,###");
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        symbols.setGroupingSeparator('.'); // Thay đổi dấu nhóm hàng nghìn thành dấu chấm
        formatter.setDecimalFormatSymbols(symbols);
        return formatter.format(number);
    }
}
