/*
 * Reads values from the nwwConfig bundle, which is loaded once when the class initializes.
 */
package com.ixsator.webservice.util;

import java.util.ResourceBundle;

public class ResourceUtil {

    public static final String LOCAL_CLINET_USER = "LOCAL_CLINET_USER";

    private static final ResourceBundle bundle = ResourceBundle.getBundle("nwwConfig");

    public static final String getConfigByName(String name) {
        String rs = null;
        // Any lookup failure, such as a missing key, yields null.
        try {
            rs = bundle.getString(name);
        } catch (Exception e) {
        }
        return rs;
    }
}
