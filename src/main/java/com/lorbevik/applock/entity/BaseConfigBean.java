package com.lorbevik.applock.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the config beans that LockerConfigLoader loads (applock_conf.json, white_black.json): the
 * file's version, which decides between a saved file and the asset.
 */
public class BaseConfigBean {

    @SerializedName("version")
    public int version = 0;

    public int getVersion() {
        return version;
    }

    /**
     * Accepts any content, like the other config beans; no field is checked.
     */
    public boolean isValid() {
        return true;
    }
}
