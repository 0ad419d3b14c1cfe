/*
 * Stand-in for the photo picker library's CommonUtils.
 */
package com.photoselector.util;

public class CommonUtils {

    /**
     * True for null or blank text.
     */
    public static boolean isNull(String text) {
        return text == null || text.trim().length() == 0;
    }
}
