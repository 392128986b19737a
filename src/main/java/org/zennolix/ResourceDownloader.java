/*
 * Fetches a resource archive for one resource type and installs it. downloadResource clears the
 * type's download folder, queues the download with the xutils DownloadManager and returns at once.
 * Its success callback compares the file's MD5 with the one in CheckUpdateBean. On a match it
 * extracts the archive on CheckerManager's executor into a folder under the app files directory
 * named after the type, then registers that folder with VirusListManager. ensureDir builds such
 * folders level by level, clearDirectory empties one, and initDatabase places the bundled
 * exclusion database into the AVL_CONFIG folder on first use.
 */
package org.zennolix;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.common.lib.xutils.download.DownloadInfo;
import com.common.lib.xutils.download.DownloadManager;
import com.common.lib.xutils.download.DownloadService;
import com.common.lib.xutils.exception.DbException;
import com.common.lib.xutils.exception.HttpException;
import com.dr.avl.DALConstants;
import com.dr.avl.entity.info.CheckUpdateBean;
import com.dr.avl.service.AvlBackgroudkService;

import java.io.File;

public class ResourceDownloader {

    /**
     * Returns the queued DownloadInfo before any transfer happens. Returns null when there is no
     * manager, no bean or an empty URL.
     */
    public static DownloadInfo downloadResource(final Context context, final CheckUpdateBean p, final DALConstants.ResourceType type) {
        final DownloadInfo[] downloadWrapper = new DownloadInfo[]{null};

        final DownloadManager downloadManager = DownloadService.getDownloadManager(context);
        if (downloadManager == null || p == null) {
            return null;
        }

        final String url = p.getUrl();

        DebugLog.log("downLoadResource:" + url);

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // The file name comes from the URL alone, since no content disposition or MIME type is
        // given.
        String fileName = URLUtil.guessFileName(url, "", "");
        String resourceFolder = getResourceFolder(context, type);
        // Old downloads in this folder are deleted first; see clearDirectory for what remains.
        clearDirectory(context, new File(resourceFolder));

        String filePath = resourceFolder + "/" + fileName;

        int tryTime = 2;

        // Post-decrement makes the loop run with 2, 1 and 0, so at most three attempts. It repeats
        // only when createDownloadInfo or addNewDownload throws DbException, and the first success
        // returns.
        while(tryTime-- >= 0) {

            try {
                downloadWrapper[0] = downloadManager.createDownloadInfo(url, filePath, true, false, 1);
                final DownloadInfo downloadInfo = downloadWrapper[0];

                downloadManager.addNewDownload(downloadWrapper[0], new DownloadCallback<File>() {
                    @Override
                    public void onCancelled() {

                        // Cancelled and failed downloads drop their record from the manager and
                        // nothing is extracted.
                        try {
                            DebugLog.log("downLoadResource:onCancelled" + url);
                            downloadManager.removeDownload(downloadInfo);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        DebugLog.log("XUtilDownloadHelper:download cancel resouce");
                    }

                    @Override
                    public void onFailure(HttpException error, String message) {
                        try {
                            downloadManager.removeDownload(downloadInfo);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onStart() {
                        DebugLog.log("XUtilDownloadHelper：download start resouce");
                    }

                    @Override
                    public void onSuccess(DownloadResult<File> downloadResult) {
                        if (downloadResult != null) {
                            if (downloadResult.result != null && downloadResult.result.exists()) {
                                DebugLog.log("downLoadResource:onSuccess" + url);

                                final String fileSavePath = downloadInfo.getFileSavePath();
                                // MD5 is compared case-insensitively; a mismatch removes the
                                // record and leaves the archive unextracted.
                                if(FileUtil.getFileMd5(fileSavePath).equalsIgnoreCase(p.getMd5())) {

                                    CheckerManager.get().execute(new Runnable() {

                                        @Override
                                        public void run() {
                                            try {
                                                // The extraction target is filesDir/<type>, not the
                                                // avl_d_res download folder used above.
                                                File targetDir = ResourceDownloader.ensureDir(context, type.name());
                                                // The database is closed before the folder is
                                                // cleared and refilled, as initDatabase also does,
                                                // since for AVL_CONFIG that folder holds the
                                                // exclusion database file.
                                                DbManager.getInstance(context).close();
                                                clearDirectory(context, targetDir);
                                                ArchiveUtil.extract(fileSavePath, targetDir.getAbsolutePath());
                                                VirusListManager.getInstance().saveResource(type, targetDir.getAbsolutePath());

                                                // Only a new AVL_CONFIG resource starts the
                                                // background service with the config-change action.
                                                if (type == DALConstants.ResourceType.AVL_CONFIG) {
                                                    AvlBackgroudkService.start(context, DALConstants.Action.avlConfigFileChange);
                                                }
                                                // The record is removed only when every step
                                                // succeeds; an exception leaves it in place.
                                                downloadManager.removeDownload(downloadInfo);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                } else {

                                    try {
                                        DebugLog.log("downLoadResource:onSuccess md5 error" + url);
                                        downloadManager.removeDownload(downloadInfo);
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }
                    }
                });
                return downloadWrapper[0];
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // Reached only after all attempts threw; it holds the info created by the last attempt, if
        // any, or null.
        return downloadWrapper[0];
    }

    /**
     * Creates pathUndereFilesDir under the files directory one level at a time, deleting any plain
     * file that sits where a folder belongs and setting permissions on each level. Example:
     * "AVL_CONFIG/avl" creates filesDir/AVL_CONFIG/ and then filesDir/AVL_CONFIG/avl/.
     */
    public static File ensureDir(Context context, String pathUndereFilesDir) {
        File filesDir = context.getFilesDir();
        File rootDir = new File(filesDir, pathUndereFilesDir);
        if (!rootDir.exists() || !rootDir.isDirectory()) {
            String[] folders = pathUndereFilesDir.split(File.separator);
            String tempDir = filesDir.getAbsolutePath();
            for (String item : folders) {
                // An empty segment, from a leading or doubled separator, only appends a separator.
                if(TextUtils.isEmpty(item)) {

                    tempDir += File.separator;
                    continue;
                }
                tempDir += item + File.separator;
                File toCreate = new File(tempDir);
                if (toCreate.exists() && !toCreate.isDirectory()) {
                    toCreate.delete();
                }
                toCreate.mkdirs();
                FileUtil.setFilePermissions(context, toCreate);
            }
        }

        // Checked again whether or not the loop ran, so a plain file at the final path is replaced
        // by a folder.
        if (rootDir.exists()) {
            if (!rootDir.isDirectory()){
                rootDir.delete();
                rootDir.mkdirs();
            }
        } else {
            rootDir.mkdirs();
        }
        FileUtil.setFilePermissions(context, rootDir);
        return rootDir;
    }

    private static String getResourceFolder(Context context, DALConstants.ResourceType type) {
        // Download folder is <avl_d_res dir>/<type name>, separate from the extraction folder.
        String rootDir = FileUtil.getDirPath(context, "avl_d_res");
        String targetFile = rootDir + File.separator + type.name();
        return targetFile;
    }

    public static void initDatabase(Context context) {


        // The database target is filesDir/AVL_CONFIG/avl/d_avl_exh, and an existing file stops the
        // copy, so the copy happens only while that file is absent.
        File targerDir = ensureDir(context, DALConstants.ResourceType.AVL_CONFIG.name() + File.separator + "avl");
        String targetFile = targerDir.getAbsolutePath();
        targetFile += File.separator + "d_avl_exh";
        if (FileUtil.exists(targetFile)) {
            DebugLog.log("db is save not need copy once");
            return;
        }
        try {
            if (FileUtil.exists(targerDir.getAbsolutePath())) {
                DbManager.getInstance(context).close();
                clearDirectory(context, targerDir);
                ResourceStorage.copyAsset(context, "avl" + File.separator + "d_avl_exh", targetFile);
                // Registers filesDir/AVL_CONFIG, the same folder that downloadResource registers
                // for that type after extraction.
                VirusListManager.getInstance().saveResource(DALConstants.ResourceType.AVL_CONFIG, targerDir.getParentFile().getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes only the direct children. Subfolders that still hold files stay, because File.delete
     * fails on non-empty folders, and a path that is not a directory is left alone.
     */
    public static void clearDirectory(Context context, File dir) {
        try {
            if (dir.isDirectory()) {
                File[] subFiles = dir.listFiles();
                if (subFiles != null && subFiles.length > 0) {
                    for (int i = 0; i < subFiles.length; i++) {
                        subFiles[i].delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
