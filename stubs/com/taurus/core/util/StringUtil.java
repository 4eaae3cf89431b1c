// Stand-in for the Taurus framework's StringUtil (not in this project).
package com.taurus.core.util;

public class StringUtil {
    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
