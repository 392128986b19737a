/*
 * Holds AV settings that Gson parses from the JSON keys named in the SerializedName annotations:
 * download URLs, scan intervals, score values, permission risk data, a cloud scan server and a
 * virus list. Gson builds it through the no-argument constructor, so keys that are absent keep the
 * field initializers shown. Readers go through the getters or the public fields directly.
 * getPermission fills in an empty RiskResponse when none was parsed.
 */
package org.zennolix;

import android.text.TextUtils;

import com.dr.avl.entity.info.VirusEntity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AvlConfig implements Validatable {

    @SerializedName("segment_id")
    public String segmentId = "";

    public  class UrlConfig {

        @SerializedName("avl")
        private String avlUrl;

        @SerializedName("white_black")
        private String whiteBlackUrl;

        @SerializedName("avl_config_file")
        private String avlConfigFileUrl;

        @SerializedName("virus_check")
         /**远程病毒检查url */
        private String virusCheckUrl;

        public String getVirusCheckUrl() {
            return virusCheckUrl;
        }

        /**
         * Maps the config file names used with ConfigLoader to their URLs, ignoring case. An
         * empty, null or unknown name yields "". A known name whose URL was not in the JSON yields
         * null.
         */
        public String getUrlByName(String fileName) {
            if (TextUtils.isEmpty(fileName)) {
                return "";
            }
            if (fileName.equalsIgnoreCase("avl.json")) {
                return avlUrl;
            } else if (fileName.equalsIgnoreCase("white_black.json")) {
                return whiteBlackUrl;
            } else if (fileName.equalsIgnoreCase("avlfile.json")) {
                return avlConfigFileUrl;
            }
            return "";
        }
    }

    @SerializedName("url")
    public UrlConfig urls;

    @SerializedName("version")
    public long version = 1;

    @SerializedName("security_scan")
    public long securityScanInterval = 60;

    /**
     * In seconds: SdScanManager multiplies it by 1000 to set its deadline. With the default of
     * 120, top-level directories not yet started two minutes into a scan are walked in the
     * background instead.
     */
    @SerializedName("sd_scan")
    public long sdScanInterval = 120;

    @SerializedName("score")
    public ScoreConfig score;

    public AvlConfig() {
    }

    public UrlConfig getUrls() {
        return urls;
    }

    public long getSecurityScanInterval() {
        return securityScanInterval;
    }

    public long getSdScanInterval() {
        return sdScanInterval;
    }

    public ScoreConfig getScore() {
        return score;
    }


    /**
     * Reports every instance as valid, whatever its fields hold.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    @SerializedName("permission")
    public RiskResponse permission;

    /** The cloud scan server that CloudScanRequest posts app signatures to. */
    @SerializedName("cloud_scan_server")
    public ServerConfig cloudScanServer = new ServerConfig();

    public static class ServerConfig {
        @SerializedName("url")
        public String url = "";

        public String getUrl() {
            return url;
        }
    }

    /** Risk data looked up by name: virus packages and risky permissions. */
    @SerializedName("virus_data")
    public VirusData virusData;

    public VirusData getVirusData() {
        return virusData;
    }

    public static class VirusData {
        /**
         * Starts as an empty list when Gson builds VirusData and the viruses key is absent.
         */
        @SerializedName("viruses")
        public List<VirusEntity.VirusInfo> viruses = new ArrayList<>();
    }

    /**
     * Creates an empty RiskResponse on first use and keeps it in the field, so callers get a
     * non-null object even when the JSON has no permission entry.
     */
    public RiskResponse getPermission() {
        if (permission == null) {
            permission = new RiskResponse();
        }
        return permission;
    }

    /**
     * Both scores are plain ints read back unchanged. They stay 0 when the JSON omits them.
     */
    public class ScoreConfig {


        @SerializedName("danger")
        private int dangerScore;

        @SerializedName("risk")
        private int riskScore;

        public int getDangerScore() {
            return dangerScore;
        }

        public int getRiskScore() {
            return riskScore;
        }
    }

}
