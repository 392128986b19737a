package org.zennolix;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dr.avl.DALConstants;
import com.dr.avl.entity.info.AppInfo;
import com.dr.avl.entity.info.VirusEntity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads what the scan needs about an installed app or an APK file (name, version, md5, size,
 * permissions and the security level those give) and keeps the results by package name or path.
 */
public class AppInfoStore {

    private static final Map<String, AppInfo> cache = new HashMap<>();

    /** Reads an installed package; null when it is not installed. */
    public static synchronized AppInfo load(Context context, String pkg) {
        PackageInfo pkgInfo;
        PackageManager pm = context.getPackageManager();
        try {
            pkgInfo = pm.getPackageInfo(pkg, PackageManager.GET_PERMISSIONS);
        } catch (Exception e) {
            return null;
        }
        AppInfo info = new AppInfo();
        info.setPackageName(pkg);
        info.setFileType(DALConstants.Flag.valueOff);
        info.setAppVersionCode(pkgInfo.versionCode);
        info.setAppVersionName(pkgInfo.versionName);
        info.setCreateTime(pkgInfo.firstInstallTime);
        info.setUpdateTime(pkgInfo.lastUpdateTime);
        String md5 = null;
        if (pkgInfo.applicationInfo != null) {
            info.setAppName(pkgInfo.applicationInfo.loadLabel(pm).toString());
            info.setUid(pkgInfo.applicationInfo.uid);
            String apkPath = pkgInfo.applicationInfo.sourceDir;
            if (!TextUtils.isEmpty(apkPath) && new File(apkPath).isFile()) {
                info.setFilePath(apkPath);
                info.setAppSize("" + new File(apkPath).length());
                md5 = FileUtil.getFileMd5(new File(apkPath));
            }
        }
        // Without a readable APK the package and version stand for its content.
        if (TextUtils.isEmpty(md5)) {
            md5 = HashUtil.hash(pkg + "_" + pkgInfo.versionCode);
        }
        info.setAppMd5(md5.toUpperCase());
        setPermissions(info, pkgInfo.requestedPermissions);
        cache.put(pkg, info);
        return info;
    }

    /** Adds the live fields the database does not keep (permissions) to a stored app. */
    public static synchronized void update(Context context, AppInfo info) {
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(info.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            info.setAppPermissions(pkgInfo.requestedPermissions);
        } catch (Exception ignored) {
        }
        cache.put(info.getPackageName(), info);
    }

    /** Keeps an APK file's info, with the permissions and security level its archive declares. */
    public static synchronized void save(Context context, AppInfo info) {
        if (info.getAppPermissions() == null && !TextUtils.isEmpty(info.getFilePath())) {
            PackageInfo pkgInfo = context.getPackageManager().getPackageArchiveInfo(info.getFilePath(),
                    PackageManager.GET_PERMISSIONS);
            if (pkgInfo != null) {
                setPermissions(info, pkgInfo.requestedPermissions);
            }
        }
        cache.put(TextUtils.isEmpty(info.getFilePath()) ? info.getPackageName() : info.getFilePath(), info);
    }

    public static synchronized AppInfo getAppInfoFromPackage(Context context, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        AppInfo info = cache.get(pkg);
        return info != null ? info : load(context, pkg);
    }

    public static synchronized AppInfo getAppInfoFromFile(Context context, File file) {
        AppInfo info = cache.get(file.getPath());
        if (info == null) {
            PackageInfo pkgInfo = context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
            if (pkgInfo == null) {
                return null;
            }
            info = new AppInfo();
            info.setPackageName(pkgInfo.packageName);
            info.setAppVersionCode(pkgInfo.versionCode);
            info.setAppVersionName(pkgInfo.versionName);
            info.setAppName(pkgInfo.applicationInfo != null
                    ? pkgInfo.applicationInfo.loadLabel(context.getPackageManager()).toString() : pkgInfo.packageName);
            info.setFileType(DALConstants.Flag.valueOn);
            info.setFilePath(file.getPath());
            info.setAppSize("" + file.length());
            String md5 = FileUtil.getFileMd5(file);
            if (TextUtils.isEmpty(md5)) {
                md5 = HashUtil.hash(pkgInfo.packageName + "_" + pkgInfo.versionCode);
            }
            info.setAppMd5(md5.toUpperCase());
            save(context, info);
        }
        return info;
    }

    /**
     * The security level is the highest risk level of the app's permissions in the risk data,
     * and at least stateOne.
     */
    private static void setPermissions(AppInfo info, String[] permissions) {
        info.setAppPermissions(permissions);
        int level = DALConstants.ScanState.stateOne;
        VirusListManager list = VirusListManager.getInstance();
        if (permissions != null && list != null) {
            for (String permission : permissions) {
                VirusEntity.VirusInfo entry = list.getVirus(permission);
                if (entry != null && entry.riskLevel > level) {
                    level = entry.riskLevel;
                }
            }
        }
        info.setSecurityLevel(level);
    }
}
