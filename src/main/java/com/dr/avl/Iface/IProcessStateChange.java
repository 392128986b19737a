package com.dr.avl.Iface;

import com.dr.avl.entity.info.AppInfo;
import com.dr.avl.entity.info.VirusEntity;

import java.util.Map;

/**
 * Listener of a full or quick scan run by ScanManager. ScanManager reports through onStage,
 * onEarlyStage, onClipboard, onVirusScanResult, onRiskCount, onSecurityLevelChanged,
 * onProgressFinished and onProgress; each of these hands on to the callbacks a listener
 * implements (the home screen and the background auto scan name them differently).
 */
public interface IProcessStateChange {

    enum StageType {
        STAET, START_VIRUSES
    }

    /**
     * Progress of the scan bar, 0 to 100.
     */
    void onProgress(float progress);

    void onStageChanged(StageType stage);

    // ---- reported by ScanManager ----

    default void onStage(StageType stage) {
        onStageChanged(stage);
    }

    /**
     * The bar passed its first milestone (15%).
     */
    default void onEarlyStage() {
        onScanStart();
        onStart();
    }

    default void onClipboard(String text) {
        onMessage(text);
    }

    default void onVirusScanResult(Map<String, AppInfo> virusMap, Map<String, AppInfo> riskMap, long scanned) {
        onVirusScanFinished(virusMap, riskMap, scanned);
        onScanResult(virusMap, riskMap, scanned);
    }

    /**
     * The privacy stage is over (85%); count is ScanManager's risk count.
     */
    default void onRiskCount(int count) {
        onPrivacyScanFinished(count);
        onScanCount(count);
    }

    default void onSecurityLevelChanged(VirusEntity.SecurityLevel oldLevel, VirusEntity.SecurityLevel newLevel) {
        onLevelChanged(oldLevel, newLevel);
        onSecurityLevel(oldLevel, newLevel);
    }

    /**
     * The whole scan is over (100%); junkSize is the junk found.
     */
    default void onProgressFinished(long junkSize) {
        onJunkScanFinished(junkSize);
        onScanFinished(junkSize);
    }

    // ---- callbacks of the home screen ----

    default void onScanStart() {
    }

    default void onMessage(String message) {
    }

    default void onVirusScanFinished(Map<String, AppInfo> virusMap, Map<String, AppInfo> riskMap, long scanned) {
    }

    default void onPrivacyScanFinished(int privacyCount) {
    }

    default void onLevelChanged(VirusEntity.SecurityLevel oldLevel, VirusEntity.SecurityLevel newLevel) {
    }

    default void onJunkScanFinished(long junkSize) {
    }

    // ---- callbacks of the background auto scan ----

    default void onStart() {
    }

    default void onScanResult(Map<String, AppInfo> warnApps, Map<String, AppInfo> riskApps, long scanned) {
    }

    default void onScanCount(int count) {
    }

    default void onSecurityLevel(VirusEntity.SecurityLevel oldLevel, VirusEntity.SecurityLevel newLevel) {
    }

    default void onScanFinished(long finishSize) {
    }

    default void onFileScanned(String md5) {
    }
}
