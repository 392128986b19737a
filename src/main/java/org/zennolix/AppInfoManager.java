/*
 * Front end for app_info that keeps two in-memory caches over AppInfoDao. cache is keyed by
 * package, version code and file type through buildKey; packageCache is keyed by package name
 * alone. init must be called first, since it creates the DAO and seeds cache from findAll. Lookups
 * try the cache, then the database, and remember what they find. save, saveIfChanged and
 * updateFilePath insert or update rows and then refresh the cache entries; both saveAll variants
 * pass each item to saveIfChanged on the background pool.
 */
package org.zennolix;

import android.content.Context;
import android.text.TextUtils;

import com.dr.avl.entity.info.AppDbEntity;
import com.dr.avl.entity.info.AppInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用信息DB 管理类
 *
 */
public class AppInfoManager {

    Context context;
    private static AppInfoManager instance;

    /**
     * <pkg_versionCode_fileType, entity>
     */
    private Map<String, AppDbEntity> cache = new HashMap<>();
    /**
     * Holds one entry per package, filled by getAppInfo. save removes the entry, saveIfChanged
     * replaces it, and a stored null acts like no entry because get returns null.
     */
    private Map<String, AppDbEntity> packageCache = new HashMap<>();
    AppInfoDao appInfoDao;


    private AppInfoManager(Context context){
        this.context = context;
    }
    /**
     * Lazily creates the single instance; the context passed on later calls is ignored.
     */
    public static AppInfoManager getInstance(Context context){
        if(instance == null){
            instance = new AppInfoManager(context);
        }
        return instance;
    }

    /**
     * Looks in cache first, then falls back to findByPackageVersion and stores any hit under the
     * same key. A miss is not cached, so an absent row is queried again on every call.
     */
    public AppDbEntity findEntity( String packageName, int versionCode , int fileType){
        String key = AppInfoDao.buildKey(packageName,versionCode,fileType);
        AppDbEntity info = cache.get(key);
        if (info == null) {
            info = appInfoDao.findByPackageVersion(packageName,versionCode,fileType);
        }
        if(info != null) {
            cache.put(key, info);
        }
        return info;
    }

    /**
     * 查找包名对应的info
     * @param packageName
     * @return
     */
    public synchronized AppInfo findInfo( String packageName){
        // Reads the database directly, bypassing both caches, and returns AppInfo.map2AppInfo of
        // the row found, or of null when none matches.
        return  AppInfo.map2AppInfo(appInfoDao.findByPackage(packageName));
    }

    public synchronized Map<String, AppInfo> findByStatus(int status){
        // Goes straight to the database; the resulting map is not cached.
        return appInfoDao.findByStatus(status);
    }

    /**
     * 初始化库
     */
    public void init(){
        // Replaces cache with the database contents, dropping any entries put there before init.
        appInfoDao = new AppInfoDao(DbHelper.getInstance(context));
        cache = appInfoDao.findAll();
        if(cache == null){
            cache = new HashMap<>();
        }
    }

    /**
     * 更新整个Info
     * @param appInfo
     */
    public synchronized void save(AppInfo appInfo) {
        // Always writes: inserts when no row exists for the triple, otherwise updates every column
        // from appInfo, whereas saveIfChanged may skip the write.
        AppDbEntity info = findEntity(appInfo.getPackageName(),appInfo.getAppVersionCode(),appInfo.getFileType());
        if(info == null) {
            info = AppInfo.map2AppEntity(appInfo);
            appInfoDao.insertEntity(info);
        } else {
            info = AppInfo.map2AppEntity(appInfo);
            appInfoDao.updateEntity(info);
            // The package entry is dropped only on update, so the next getAppInfo reloads it from
            // the database.
            packageCache.remove(appInfo.getPackageName());
        }
        // The newly mapped entity replaces the cached one, keeping cache in line with what was
        // just written.
        cache.put(AppInfoDao.buildKey(appInfo.getPackageName(),appInfo.getAppVersionCode(),appInfo.getFileType()),info);
    }


    /**
     * 批量处理
     * @param apps
     */
    public  void saveAll(final List<AppInfo> apps){
        // Returns before any item is saved: the list is iterated later on the background pool
        // thread, and saveIfChanged's results are discarded.
        ExecutorPoolManager.getNamedPool("background").execute(new Runnable() {
            @Override
            public void run() {
                for(AppInfo app : apps){
                    saveIfChanged(app);
                }
            }
        });
    }


    /**
     * 批量处理
     * @param appInfos
     */
    public synchronized void saveAll(final Map<String,AppInfo> appInfos) {
        // Same as the list version but over the map's values. The synchronized modifier covers
        // only the hand-off; the background loop takes the lock once per item inside
        // saveIfChanged.
        ExecutorPoolManager.getNamedPool("background").execute(new Runnable() {
            @Override
            public void run() {
                for (AppInfo appInfo : appInfos.values()) {
                    saveIfChanged(appInfo);
                }
            }
        });
    }

    /**
     * On a packageCache miss, asks findOtherVersion for the newest row with the same package and
     * file type but another version code. If there is none, it falls back to findEntity for the
     * exact triple. Whatever is found, null included, is stored under the package name and
     * returned on later calls whatever ver and fType are. For example, a first call with version
     * 11 that finds version 10 keeps returning version 10.
     */
    public synchronized AppInfo getAppInfo(String packageName, int ver, int fType) {
        if(TextUtils.isEmpty(packageName)){
            return null;
        }
        AppDbEntity info = packageCache.get(packageName);

        if(info == null) {
            info = appInfoDao.findOtherVersion(packageName, ver, fType);
            if (info != null) {
                packageCache.put(packageName, info);
            } else {
                info = findEntity(packageName, ver, fType);
                packageCache.put(packageName, info);
            }
        }
        return  AppInfo.map2AppInfo(info);
    }

    /**
     * 更新数据如果需要则 保存
     * @param appInfo
     * @return
     */
    public synchronized boolean saveIfChanged(AppInfo appInfo){
        // Returns false only when an existing row already has the same status, check status and
        // type. A new row, or any difference in those three fields, returns true.
        boolean needSave = true;
        AppDbEntity info = findEntity(appInfo.getPackageName(),appInfo.getAppVersionCode(),appInfo.getFileType());
        if(info == null) {

            AppDbEntity newEntity =  AppInfo.map2AppEntity(appInfo);
            // Inserts first so that the getAppInfo call below can find the new row when it fills
            // packageCache. If packageCache already holds this package, getAppInfo leaves that
            // entry unchanged.
            appInfoDao.insertEntity(newEntity);
            // 刷新包名缓存
            getAppInfo(appInfo.getPackageName(),appInfo.getAppVersionCode(),appInfo.getFileType());
            // The key takes its file type from appInfo and its package and version from the new
            // entity.
            cache.put(AppInfoDao.buildKey(newEntity.getPackageName(),newEntity.getAppVersionCode(),appInfo.getFileType()),newEntity);
        } else {
            if ((info.getStatus() == appInfo.getStatus() &&
                    info.getCheckStatus() == appInfo.getCheckStatus() &&
                    info.getType() == appInfo.getType())) {
                needSave = false;
            } else {
                // Mutates the cached entity in place, then persists only these three fields
                // through updateStatus. Other fields of appInfo, such as name or file path, are
                // not saved on this path.
                info.setStatus(appInfo.getStatus());
                info.setCheckStatus(appInfo.getCheckStatus());
                info.setType(appInfo.getType());
                appInfoDao.updateStatus(info);
                // Unlike save, the package entry is replaced with this entity rather than removed.
                packageCache.put(info.getPackageName(),info);
                cache.put(AppInfoDao.buildKey(info.getPackageName(),info.getAppVersionCode(),info.getFileType()),info);
            }
        }
        return needSave;
    }

    /**
     * Returns true when a new row was inserted or the stored path differed from appInfo's path. An
     * empty path in appInfo returns false without touching the cache or the database.
     */
    public synchronized boolean updateFilePath(AppInfo appInfo) {
        boolean needUpdateCache = false;
        if (TextUtils.isEmpty(appInfo.getFilePath())) {
            return needUpdateCache;
        }
        AppDbEntity info = findEntity(appInfo.getPackageName(),appInfo.getAppVersionCode(),appInfo.getFileType());
        if (info == null) {
            AppDbEntity entity = AppInfo.map2AppEntity(appInfo);
            appInfoDao.insertEntity(entity);
            cache.put(AppInfoDao.buildKey(entity.getPackageName(),entity.getAppVersionCode(),entity.getFileType()), entity);
            needUpdateCache = true;
        } else {
            String filePath = info.getFilePath();
            // A null stored path is compared as "", and the comparison ignores case. For example,
            // stored "/data/A.apk" and new "/data/a.apk" count as equal, so nothing is written.
            if (!(TextUtils.isEmpty(filePath) ? "" : filePath).equalsIgnoreCase(appInfo.getFilePath())) {
                info.setFilePath(appInfo.getFilePath());
                cache.put(AppInfoDao.buildKey(info.getPackageName(),info.getAppVersionCode(),info.getFileType()), info);
                // The cache is updated before the database. The DAO call changes only filePath and
                // update_time.
                appInfoDao.updateFilePath(info);
                needUpdateCache = true;
            }
        }
        return needUpdateCache;
    }
}
