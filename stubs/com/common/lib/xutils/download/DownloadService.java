// Stand-in for the xUtils library's DownloadService: hands out the one DownloadManager.
package com.common.lib.xutils.download;

import android.content.Context;

public class DownloadService {
    private static DownloadManager manager;

    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (manager == null) {
            manager = new DownloadManager();
        }
        return manager;
    }
}
