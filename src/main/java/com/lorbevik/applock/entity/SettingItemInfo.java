package com.lorbevik.applock.entity;

import com.dh.smart.defender.R;


/**
 * A settings row holding string resource ids for its title and content text.
 */
public class SettingItemInfo {
    private int titleId ;
    private int contentId;

    public SettingItemInfo(int title, int content) {
        this.titleId = title;
        this.contentId = content;
    }

    public int getContent() {
        return contentId;
    }

    public int getTitle() {
        return titleId;
    }

    public void setContent(int content) {
        this.contentId = content;
    }

    public void setTitle(int title) {
        this.titleId = title;
    }

    /**
     * INTRUDER_ATTEMPT equals INCORRECT_ATTEMPTS, and INTRUDER_ABLUM equals INTRUDER_PHOTOS.
     * Comparing by value cannot tell these apart.
     */
    public static class ItemContent {
        public final static int SCREEN_OFF = R.string.relock_screen_off;
        public final static int QUITTING = R.string.relock_quitting;
        public final static int CHANGE_PASSWORD = R.string.passcode_change_password;
        public final static int CHANGE_PASSWORD_UNLOCK_ALL = R.string.passcode_unlock_all;
        public final static int INVISIABLE = R.string.out_locker_path;
        public final static int CHANGE_PASSWORD_PIN = R.string.passcode_change_password_pin;
        public final static int CHANGE_PASSWORD_PATTERN = R.string.passcode_change_password_pattern;
        public final static int QUESTION = R.string.passcode_question;
        public final static int FINGERPRINT = R.string.passcode_fingerprint;
        public final static int INCORRECT_ATTEMPTS = R.string.intruder_selfie_incorrect_attempts;
        public final static int INTRUDER_PHOTOS = R.string.intruder_selfie_intruder_photos;
        public final static int RATE_STARS = R.string.locker_feedback_rate_stars;
        public final static int FEEDBACK = R.string.locker_feedback;
        public final static int INTRUDER = R.string.intruder_selfie;
        public final static int INTRUDER_ATTEMPT = R.string.intruder_selfie_incorrect_attempts;
        public final static int INTRUDER_ABLUM = R.string.intruder_selfie_intruder_photos;

    }
}
