/*
 * Stand-in for the ad network SDK's constants that the full-screen AdActivity uses (its log name
 * and intent extra keys).
 */
package org.zennolix;

public class AdConstants {

    public static final String AD_ACTIVITY_LOG_NAME = "AdActivity";

    public static final String KEY_REQUEST_ID = "ad_request_id";

    public static final String KEY_AD_INDEX = "ad_index";

    public static final String KEY_CONFIG = "ad_config";
}
