package org.zennolix;

import java.util.List;

/** Helpers for PIN and pattern entries, which are kept as lists of digits or node indexes. */
public class PinUtils {

    /** [1, 2, 3, 4] gives "1234"; this string is what PreferenceManager.setPassword hashes. */
    public static String toPinString(List<Integer> digits) {
        StringBuilder sb = new StringBuilder();
        if (digits != null) {
            for (Integer d : digits) {
                sb.append(d);
            }
        }
        return sb.toString();
    }
}
