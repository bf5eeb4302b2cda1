package app.sdk.base.common.util.text;

import com.gx.easttv.core.common.utils.text.NumberParser;

/**
 * Turns the error code text of an HTTP failure into the int that the result callbacks take.
 */
public class ErrorCodeParser {

    /**
     * Given when the code is missing or not a number.
     */
    public static final int UNKNOWN = -1;

    /**
     * The code as an int, surrounding whitespace ignored; UNKNOWN when it is not one.
     */
    public static int parse(String code) {
        return NumberParser.toInt(code == null ? null : code.trim(), UNKNOWN);
    }
}
