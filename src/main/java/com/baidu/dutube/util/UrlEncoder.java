/*
 * Form-encodes text as UTF-8, so spaces become + and reserved characters become %XX escapes. Null
 * yields an empty string.
 */
package com.baidu.dutube.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncoder {

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
