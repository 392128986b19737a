package com.dr.avl.entity.info;

import java.util.List;

/**
 * Holder of the virus-scan data types: the device security level, the cloud-scan request and
 * answer, the local exclusion rows and the virus/permission entries of the AVL data files.
 * Fields are plain so that Gson reads and writes them by name.
 */
public class VirusEntity {

    /**
     * Overall device state, stored by name (ScanManager.saveLevel) and compared by name.
     */
    public enum SecurityLevel {
        SAFETY, OPTIMIZABLE, RISK, DANGER
    }

    /**
     * Signature of one app sent to the cloud scan.
     */
    public static class AppSign {
        public String appId;
        public String md5;
        public String size;
    }

    /**
     * Request body of the cloud scan: client information and the items to check.
     */
    public static class CloudScanBody<T> {
        public Object c;
        public List<T> d;
    }

    /**
     * Cloud verdict for one app; security_level holds a DALConstants.ThreatLevel value.
     */
    public static class CloudAppInfo {
        public String appId;
        public String md5;
        public String virusName;
        public String category;
        public int score;
        public String security_level;
    }

    /**
     * Virus details attached to an AppInfo found to be a virus.
     */
    public static class VirusAppInfo {
        public String category;
        public String md5;
        public int score;
        public String virusName;
    }

    /**
     * A row of the local exclusion table t_avl_exl: package, hash of "appId_md5" and name.
     */
    public static class ExclusionItem {
        public String packageName;
        public String hash;
        public String name;
    }

    /**
     * The AVL config file; an empty store gives {"version": 0}.
     */
    public static class Config {
        public long version;
    }

    /**
     * One line of the risk data: a permission (or package) with its risk level (3 dangerous,
     * 2 suspicious), label and descriptions.
     */
    public static class PermissionEntry {
        public int riskLevel;
        public String label;
        public List<PermissionDescription> descriptions;
    }

    public static class PermissionDescription {
        public String content;
    }

    /**
     * Entry of the virus list, looked up by package name.
     */
    public static class VirusInfo extends PermissionEntry {
        public int id;
        public String packageName;
    }

    /**
     * Entry of the "risk" array of the permission data.
     */
    public static class RiskItem extends PermissionEntry {
    }
}
