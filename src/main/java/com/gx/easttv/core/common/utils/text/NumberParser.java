/*
 * Parses numeric text into int, long and float values, returning a caller-given default, or zero
 * in the one-argument forms, instead of throwing when the text is null or not a number; it also
 * holds shared boxed constants for zero, one and minus one.
 */
package com.gx.easttv.core.common.utils.text;

/**
 * 数字解析器
 */
public class NumberParser {
    /**
     * Shared boxed values for common numbers; none of the parse methods below use them.
     */
    public final static Long LONG_ZERO = Long.valueOf(0L);
    public final static Long LONG_ONE = Long.valueOf(1L);
    public final static Long LONG_MINUS_ONE = Long.valueOf(-1L);
    public final static Integer INTEGER_ZERO = Integer.valueOf(0);
    public final static Integer INTEGER_ONE = Integer.valueOf(1);
    public final static Integer INTEGER_MINUS_ONE = Integer.valueOf(-1);
    public final static Short SHORT_ZERO = Short.valueOf((short) 0);
    public final static Short SHORT_ONE = Short.valueOf((short) 1);
    public final static Short SHORT_MINUS_ONE = Short.valueOf((short) -1);
    public final static Byte BYTE_ZERO = Byte.valueOf((byte) 0);
    public final static Byte BYTE_ONE = Byte.valueOf((byte) 1);
    public final static Byte BYTE_MINUS_ONE = Byte.valueOf((byte) -1);
    public final static Double DOUBLE_ZERO = new Double(0);
    public final static Double DOUBLE_ONE = new Double(1);
    public final static Double DOUBLE_MINUS_ONE = new Double(-1);
    public final static Float FLOAT_ZERO = new Float(0);
    public final static Float FLOAT_ONE = new Float(1);
    public final static Float FLOAT_MINUS_ONE = new Float(-1);

    /**
     * 转整型
     *
     * @param str
     * @param defaultNum
     *            默认值
     * @return
     */
    public static int toInt(String str, int defaultNum) {
        // The null check returns the default before parsing is attempted.
        if (str == null) {
            return defaultNum;
        }
        try {
            // Only an optional sign followed by decimal digits parses here: "12.5", " 7" or
            // "2147483648" (overflow) all fall back, so toInt("abc", 5) gives 5.
            return Integer.parseInt(str);

        } catch (NumberFormatException nfe) {
            return defaultNum;
        }
    }
    /**
     * With a zero default, bad input and a literal "0" both return 0.
     */
    public static int toInt(String str) {
        return toInt(str, 0);
    }

    /**
     * 转长整型
     *
     * @param str
     * @param defaultNum
     *            默认值
     * @return
     */
    public static long toLong(String str, long defaultNum) {
        if (str == null) {
            return defaultNum;
        }
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException nfe) {
            return defaultNum;
        }
    }
    public static long toLong(String str) {
        return toLong(str,0);
    }


    public static float toFloat(String str,float defaultNum){
        // This check matters more here, since Float.parseFloat throws NullPointerException for
        // null, which the catch below does not handle.
        if(str == null){
            return defaultNum;
        }
        try{
            return Float.parseFloat(str);
        }catch (NumberFormatException e){
            return defaultNum;
        }
    }

    public static float toFloat(String str){
        return toFloat(str,0f);
    }
}
