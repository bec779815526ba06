/*
 * Converts text to Base64 and back, always treating the text as UTF-8 bytes.
 */
package com.ixsator.webservice.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * UTF-8 文本与 Base64 的互相转换
 */
public class Base64Util {

    public static String encode(String str) {
        return Base64.getEncoder().encodeToString(str.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String base64Str) {
        // Invalid Base64 throws IllegalArgumentException, while bytes that are not valid UTF-8
        // become replacement characters.
        return new String(Base64.getDecoder().decode(base64Str), StandardCharsets.UTF_8);
    }
}
