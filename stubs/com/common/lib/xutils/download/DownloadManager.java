// Stand-in for the xUtils library's DownloadManager: downloads each added file over
// HttpURLConnection on its own thread and reports through the callback.
package com.common.lib.xutils.download;

import com.common.lib.xutils.exception.DbException;
import com.common.lib.xutils.exception.HttpException;

import org.zennolix.DownloadCallback;
import org.zennolix.DownloadResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager {
    private final List<DownloadInfo> downloads = new ArrayList<>();

    /** retries is how many more times a failed transfer is tried. */
    public DownloadInfo createDownloadInfo(String url, String fileSavePath, boolean autoResume,
                                           boolean autoRename, int retries) throws DbException {
        if (url == null || fileSavePath == null) {
            throw new DbException("url and path are required");
        }
        return new DownloadInfo(url, fileSavePath, retries);
    }

    public void addNewDownload(final DownloadInfo info, final DownloadCallback<File> callback) throws DbException {
        synchronized (downloads) {
            if (downloads.contains(info)) {
                throw new DbException("already added");
            }
            downloads.add(info);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
                HttpException error = null;
                for (int i = 0; i <= info.retries && !info.cancelled; i++) {
                    try {
                        File file = fetch(info, callback);
                        if (info.cancelled) {
                            break;
                        }
                        DownloadResult<File> result = new DownloadResult<>();
                        result.result = file;
                        callback.onSuccess(result);
                        return;
                    } catch (HttpException e) {
                        error = e;
                    }
                }
                if (info.cancelled) {
                    callback.onCancelled();
                } else {
                    callback.onFailure(error, error.getMessage());
                }
            }
        }, "download").start();
    }

    public void removeDownload(DownloadInfo info) throws DbException {
        synchronized (downloads) {
            info.cancelled = true;
            downloads.remove(info);
        }
    }

    private static File fetch(DownloadInfo info, DownloadCallback<File> callback) throws HttpException {
        File target = new File(info.getFileSavePath());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(info.getDownloadUrl()).openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(30 * 1000);
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new HttpException(code, "response code " + code);
            }
            long total = connection.getContentLength();
            target.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                long current = 0;
                int n;
                while ((n = in.read(buffer)) > 0 && !info.cancelled) {
                    out.write(buffer, 0, n);
                    current += n;
                    callback.onLoading(total, current, false);
                }
            } finally {
                in.close();
                out.close();
                connection.disconnect();
            }
            return target;
        } catch (HttpException e) {
            throw e;
        } catch (Exception e) {
            throw new HttpException(0, e.toString());
        }
    }
}
