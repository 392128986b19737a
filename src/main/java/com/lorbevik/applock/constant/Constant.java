package com.lorbevik.applock.constant;

import android.view.ViewGroup;

/**
 * Constants of the app locker: lock kinds, lock states, intent extras and a few process-wide
 * flags. Not the app's com.ixvidex Constant.
 */
public final class Constant {

    private Constant() {
    }

    /**
     * Lock kind; the ordinal is stored (PreferenceManager lock type) and is the page of the
     * password pager (pattern first, then PIN).
     */
    public enum LOCK_TYPE {
        PATTERN, PIN
    }

    /**
     * Where the password or security-question screen was opened from; passed as the ordinal in
     * the "TYPE_FROM" extra.
     */
    public enum SET_PWD_FROM {
        FROME_NORAML, FROM_SETTING, FROM_INNER_RESET, FROM_OUT_RESET
    }

    /**
     * Lock state of an app row (same values as LockInfoDao.LockStatus).
     */
    public static class LockStatus {
        public static final int UNLOCKED = 0;
        public static final int LOCKED = 1;
    }

    /**
     * Outcome of showing an ad on the lock screen, reported as an event value.
     */
    public enum LockerAdResult {
        AD_DISABLED, CACHED, NOT_CACHED, CACHE_DELAY, TIMEOUT
    }

    /** Size of the content view under the status-bar strip. */
    public static final ViewGroup.LayoutParams CONTENT_LAYOUT_PARAMS = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    // Password screen: what to do on opening. Changing the password offers the lock-type choice.
    public static final String EXTRA_ACTION = "extra_pwd_action";
    public static final String EXTRA_PWD_ACTION = EXTRA_ACTION;
    public static final int ACTION_SELECT_LOCK_TYPE = 1;
    public static final int PWD_ACTION_CHANGE = ACTION_SELECT_LOCK_TYPE;

    // Password screen opened for the message locker.
    public static final String EXTRA_MSG_SECURITY = "extra_from_msg_lock";
    public static final String EXTRA_FROM_MSG_LOCK = EXTRA_MSG_SECURITY;
    public static final String KEY_FROM_MSG_LOCK = EXTRA_MSG_SECURITY;

    // App locker list: which screen opened it.
    public static final String KEY_FROM_TYPE = "key_from_type";
    public static final String EXTRA_FROM = KEY_FROM_TYPE;
    public static final String EXTRA_OPEN_TYPE = KEY_FROM_TYPE;
    /** KEY_FROM_TYPE value: opened from the drawer's album item. */
    public static final int OPEN_TYPE_ALBUM = 2;

    public static final String KEY_SOURCE = "key_source";
    public static final String KEY_DELAY = "key_delay";
    public static final String EXTRA_LOCK_TYPE = "extra_lock_type";

    // Lock screen asked for a result: the value to hand back and the request kind.
    public static final String EXTRA_VALUE = "extra_value";
    public static final String EXTRA_REQUEST_TYPE = "extra_request_type";
    public static final int REQUEST_TYPE_FOR_RESULT = 1;

    /** A lock-screen activity went to the background and must lock again on restart. */
    public static boolean lockOnRestart = false;
    /** The same for the message-locker screens; starts set, so the first open in a process locks too. */
    public static boolean msgLockOnRestart = true;
    /** A locker screen started another screen of the app itself, so no relock is needed. */
    public static boolean isInnerLaunch = false;
    /** A locker screen waits for the result of a screen it started. */
    public static boolean waitingForResult = false;
}
