package common;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number and text conversions the adapters share.
 */
public class DataUtils {

    /**
     * Plain decimal text without exponent or trailing zeros, rounded to four places to drop
     * floating-point noise: 0.0025 * 1,000,000 gives "2500", 1.25 gives "1.25".
     */
    public static String formatPrice(double value) {
        return BigDecimal.valueOf(value).setScale(4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static String getStringOrDefault(String value, String defValue) {
        return value == null || value.isEmpty() ? defValue : value;
    }

    /**
     * 0 for null or text that is no number.
     */
    public static double parseDouble(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A plat id in the text form bid requests carry.
     */
    public static String toBidPlatId(int platId) {
        return String.valueOf(platId);
    }
}
