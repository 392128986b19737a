package org.zennolix;

import com.ixvidex.security.constant.Constant;

/**
 * Extras of the notification cleaner. The request code is the opener's source code, carried under
 * the key the result page reads it from.
 */
public class IntentKeys {
    /** Source code put on the cleaner's own intents (e.g. 100 from its summary notification). */
    public static final String extraKey = Constant.ProcessKey.ProcessTypeSource;
    /** Source code handed on to the page opened after cleaning. */
    public static final String REQUEST_CODE = Constant.ProcessKey.ProcessTypeSource;
    /** How long that page shows its result animation, in ms. */
    public static final String DURATION = "duration";
}
