/*
 * Receives an SD card scan's total size, per-file and progress updates, and finally its virus and
 * risk app lists.
 */
package org.zennolix;

import com.dr.avl.entity.info.AppInfo;

import java.util.List;

public interface ScanListener {
     void onTotalSize(long total);
    void onFileScanned(String remark, String newPath, String curPath);
    void onProgressUpdate(float progress,long scanned);
    void onScanFinished(List<AppInfo> rets, List<AppInfo> risks, long total, boolean completed);
}
