/*
 * Formats a whole value with dot grouping and exactly two decimals after a comma, so 1234567
 * becomes "1.234.567,00".
 */
package net.melvoro.veconomie.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FormatUtils {
    private static final DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.GERMANY);
    private static final DecimalFormat formatter;
    static {
        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator(',');
        formatter = new DecimalFormat("#,##0.00", symbols);
    }

    public static String formatPrice( long value ) {
        return formatter.format( value );
    }
}
