/*
 * Emptiness checks: a string counts as empty when null or only whitespace, a list when null or
 * without elements.
 */
package com.mellabex.utils;

import java.util.List;

public class Validator {

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(List<?> list) {
        return !isEmpty(list);
    }
}
