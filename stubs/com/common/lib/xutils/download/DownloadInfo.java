// Stand-in for the xUtils library's DownloadInfo: one file to fetch and where it is saved.
package com.common.lib.xutils.download;

public class DownloadInfo {
    private final String downloadUrl;
    private final String fileSavePath;
    final int retries;
    volatile boolean cancelled;

    DownloadInfo(String downloadUrl, String fileSavePath, int retries) {
        this.downloadUrl = downloadUrl;
        this.fileSavePath = fileSavePath;
        this.retries = retries;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }
}
