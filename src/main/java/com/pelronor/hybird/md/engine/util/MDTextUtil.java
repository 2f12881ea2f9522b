/*
 * Treats null and the zero-length string alike as empty; whitespace-only text counts as text.
 */
package com.pelronor.hybird.md.engine.util;

public class MDTextUtil {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
