package app.sdk.core.base.util.text;

import java.util.Date;

/**
 * Dates given as text of a timestamp: the milliseconds since 1970-01-01 UTC, digits only.
 */
public class DateTextUtils {

    /**
     * True for 1 to 18 digits, with surrounding whitespace, e.g. "1700000000000".
     */
    public static boolean isDateText(String text) {
        return text != null && text.trim().matches("\\d{1,18}");
    }

    /**
     * The date of a timestamp text; null when isDateText is false.
     */
    public static Date toDate(String text) {
        return isDateText(text) ? new Date(Long.parseLong(text.trim())) : null;
    }
}
