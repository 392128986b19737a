package org.zennolix;

/** Text typed into an input field, trimmed; "" for none. */
public class InputUtils {

    public static String textOf(CharSequence text) {
        return text == null ? "" : text.toString().trim();
    }
}
