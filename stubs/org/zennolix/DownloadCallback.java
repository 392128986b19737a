// Stand-in for the xUtils library's request callback, under the name ResourceDownloader uses:
// the stages of one download.
package org.zennolix;

import com.common.lib.xutils.exception.HttpException;

public abstract class DownloadCallback<T> {
    public void onStart() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(DownloadResult<T> result);

    public abstract void onFailure(HttpException error, String message);

    public void onCancelled() {
    }
}
