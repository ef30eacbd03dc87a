/*
 * Holder for string constants that are decoded once, at class load, by a private XOR routine, plus
 * a tolerance for comparing doubles. The private constructor leaves the class with static members
 * only.
 */
package com.honeywell.hon.rt.util;

/**
 *  Shared text and numeric constants
 */
public class TextConstants
{
    /**
     * These initializers run in declaration order during class initialization, calling the static
     * decode method once per field.
     */
    public static final String text14 = decode("");
    public static final String text15 = decode("");
    public static final String text8 = decode("");
    public static final String text6 = decode("");
    public static final String text3 = decode("");
    public static final String text7 = decode("");
    public static final String text9 = decode("");
    public static final String text2 = decode("");
    public static final String text10 = decode("");
    public static final String text12 = decode("");
    public static final String text11 = decode("");
    public static final String text5 = decode("");
    public static final String text4 = decode("");
    public static final String text13 = decode("");
    public static final String text1 = decode("");
    /**
     * This one value is a plain literal and does not go through decode.
     */
    public static final String space = " ";

        /**
     * A small double value used for comparing differences in double values.
     */
    public static final double epsilon = 1.0E-15d;

    /**
     * The class is never instantiated; callers use only its static fields.
     */
    private TextConstants()
    {
    }

    // Strings are stored XOR-masked with a five-byte key.
    private static String decode( String s )
    {
        // toCharArray returns a new copy, so the input string is left unchanged.
        char[] chars = s.toCharArray();
        for( int i = 0; i < chars.length; i++ )
        {
            int key;
            // The key repeats every five characters; for example, i = 5 uses the same key as i =
            // 0.
            switch( i % 5 )
            {
                case 0: key = 47; break;
                case 1: key = 79; break;
                case 2: key = 126; break;
                case 3: key = 29; break;
                default: key = 97; break;
            }
            // XOR undoes itself, so running the result through the same routine gives back the
            // input.
            chars[i] = ( char )( chars[i] ^ key );
        }
        // Interning makes equal results share one String instance.
        return new String( chars ).intern();
    }
}
