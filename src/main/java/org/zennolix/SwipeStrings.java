package org.zennolix;

import com.dh.smart.defender.R;

/**
 * Texts of the swipe settings' turn-off dialogs.
 */
public class SwipeStrings {
    public static final int DEFAULT_MODE_DIALOG_TITLE = R.string.swipe_default_mode_dialog_title;
    public static final int DEFAULT_MODE_DIALOG_CONTENT = R.string.swipe_default_mode_dialog_content;
    public static final int ALTERNATIVE_MODE_DIALOG_TITLE = R.string.swipe_alternative_mode_dialog_title;
    public static final int ALTERNATIVE_MODE_DIALOG_CONTENT = R.string.swipe_alternative_mode_dialog_content;
    public static final int ALTERNATIVE_MODE_DIALOG_NEGATIVE = R.string.swipe_alternative_mode_dialog_negative;
    public static final int ALTERNATIVE_MODE_DIALOG_POSITIVE = R.string.swipe_alternative_mode_dialog_positive;
}
