package com.lorbevik.applock.entity;

import org.zennolix.ResourceIds;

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
        public final static int SCREEN_OFF = ResourceIds.string.relock_screen_off;
        public final static int QUITTING = ResourceIds.string.relock_quitting;
        public final static int CHANGE_PASSWORD = ResourceIds.string.passcode_change_password;
        public final static int CHANGE_PASSWORD_UNLOCK_ALL = ResourceIds.string.passcode_unlock_all;
        public final static int INVISIABLE = ResourceIds.string.out_locker_path;
        public final static int CHANGE_PASSWORD_PIN = ResourceIds.string.passcode_change_password_pin;
        public final static int CHANGE_PASSWORD_PATTERN = ResourceIds.string.passcode_change_password_pattern;
        public final static int QUESTION = ResourceIds.string.passcode_question;
        public final static int FINGERPRINT = ResourceIds.string.passcode_fingerprint;
        public final static int INCORRECT_ATTEMPTS = ResourceIds.string.intruder_selfie_incorrect_attempts;
        public final static int INTRUDER_PHOTOS = ResourceIds.string.intruder_selfie_intruder_photos;
        public final static int RATE_STARS = ResourceIds.string.locker_feedback_rate_stars;
        public final static int FEEDBACK = ResourceIds.string.locker_feedback;
        public final static int INTRUDER = ResourceIds.string.intruder_selfie;
        public final static int INTRUDER_ATTEMPT = ResourceIds.string.intruder_selfie_incorrect_attempts;
        public final static int INTRUDER_ABLUM = ResourceIds.string.intruder_selfie_intruder_photos;

    }
}
