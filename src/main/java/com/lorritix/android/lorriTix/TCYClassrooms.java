package com.lorritix.android.lorriTix;

/**
 * Holds the request tokens that the upload and the web services share.
 */
public class TCYClassrooms {
    public static String token = "";
    public static String token2 = "";
}
