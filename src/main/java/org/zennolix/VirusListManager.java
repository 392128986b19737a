/*
 * Answers per-package lookups for the scanner: virus details come from AvlConfigManager's virus
 * data, indexed by package name on first use. Two package sets, virus packages and server-pay
 * packages, are stored as JSON maps of name to true in PrefsUtil and loaded once at construction.
 * White and black lists come from WhiteBlackManager. loadConfig reads the AVL config file from the
 * path ResourceStorage holds and caches it; saveResource swaps that path and forces a reload.
 * getInstance returns null until init has run.
 */
package org.zennolix;

import android.content.Context;
import android.text.TextUtils;

import com.dr.avl.DALConstants;
import com.dr.avl.entity.info.VirusEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class VirusListManager {
    VirusEntity.Config avlConfig;
    private Map<String, Boolean> virusPkgs, serverPayList;
    private Map<String, VirusEntity.VirusInfo> virusMap;
    private Context appContext;
    static VirusListManager instance;
    final String whiteBlackFile = "white_black.json";
    final String serverPayListFile = "serverpaylist.json";
    final String virusPkgFile = "virus_pkg.json";
    WhiteBlackList config;

    private VirusListManager(Context appContext) {
        this.appContext = appContext.getApplicationContext();
        virusMap = null;
        serverPayList = virusPkgs = null;
        avlConfig = null;
        loadLists();
    }

    public static VirusListManager getInstance() {
        return instance;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new VirusListManager(context);
        }
    }

    /**
     * With no virus data, getVirusMap returns a fresh empty map, so this returns null and builds
     * nothing to cache.
     */
    public VirusEntity.VirusInfo getVirus(String pkg) {
        if (virusMap == null)
            getVirusMap();
        return getVirusMap().get(pkg);
    }


    /**
     * Without force, only AVL_CONFIG is served from the cache; other types always read the stored
     * path as is, get no fallback, and are never cached.
     */
    public VirusEntity.Config loadConfig(DALConstants.ResourceType type, boolean force) {
        String ret = null;
        if (!force) {
            switch (type) {
                case AVL_CONFIG:
                    if (avlConfig != null)
                        return avlConfig;
                    break;
            }
        }
        String rootPath = ResourceStorage.getPath(appContext, type);
        if (!TextUtils.isEmpty(rootPath)) {
            switch (type) {
                case AVL_CONFIG:
                    rootPath += "/" + DALConstants.ConfigPath.configPath;
                    break;
            }
            ret = FileUtil.readFile(rootPath);
        }
        // Fall back to an empty config when nothing is stored yet
        if (TextUtils.isEmpty(ret)) {
            switch (type) {
                case AVL_CONFIG:
                    // With no stored AVL config, this minimal JSON parses to a Config whose
                    // version is 0, so callers get an object rather than null.
                    ret = "{\"version\": 0}";
                    break;
            }
        }
        VirusEntity.Config config = null;
        if (!TextUtils.isEmpty(ret)) {
            config = new Gson().fromJson(ret, VirusEntity.Config.class);
            if (config != null) {
                switch (type) {
                    case AVL_CONFIG:
                        avlConfig = config;
                        break;
                }
            }
        }
        return config;
    }

    /**
     * setPath must precede loadConfig, because loadConfig with force set rereads the path from
     * ResourceStorage; a missing file leaves everything unchanged.
     */
    public void saveResource(DALConstants.ResourceType type, String path) {

        if (FileUtil.exists(path)) {
            ResourceStorage.setPath(appContext, type, path);
            loadConfig(type, true);
            DbManager.getInstance(appContext).reopen();
        }
    }

    /**
     * Returns -1 in three cases: no virus data, an empty index, or a package with no entry.
     */
    public int getVirusId(String pkg) {
        if (AvlConfigManager.getConfig(appContext).getVirusData() == null)
            return -1;
        getVirusMap();
        if (virusMap != null && virusMap.size() > 0) {
            VirusEntity.VirusInfo virus = virusMap.get(pkg);
            return virus == null ? -1 : virus.id;
        }
        return -1;
    }


    /**
     * Built once and then reused; nothing here clears it. If two entries share a packageName, the
     * later one wins.
     */
    public Map<String, VirusEntity.VirusInfo> getVirusMap() {
        if (virusMap == null) {
            if (AvlConfigManager.getConfig(appContext).getVirusData() == null)
                return new HashMap<String, VirusEntity.VirusInfo>();
            virusMap = new HashMap<String, VirusEntity.VirusInfo>();

            for (VirusEntity.VirusInfo d : AvlConfigManager.getConfig(appContext).getVirusData().viruses) {
                virusMap.put(d.packageName, d);
            }


        }
        return virusMap;
    }

    /**
     * Missing prefs or JSON that parses to null leaves an empty map, so the add methods can call
     * containsKey without null checks.
     */
    protected void loadLists() {
        String json = PrefsUtil.getString(appContext, serverPayListFile);
        if (!TextUtils.isEmpty(json)) {
            serverPayList = new Gson().fromJson(json, new TypeToken<Map<String, Boolean>>() {
            }.getType());
        }
        if (serverPayList == null)
            serverPayList = new HashMap<String, Boolean>();

        json = PrefsUtil.getString(appContext, virusPkgFile);
        if (!TextUtils.isEmpty(json)) {
            virusPkgs = new Gson().fromJson(json, new TypeToken<Map<String, Boolean>>() {
            }.getType());
        }
        if (virusPkgs == null)
            virusPkgs = new HashMap<String, Boolean>();

        config = WhiteBlackManager.getWhiteBlack(appContext);

    }

    /**
     * Only a new, non-empty package triggers a write, and the write stores the whole map again as
     * JSON. Duplicates cost nothing.
     */
    public void addVirusPkg(String pkg) {
        if (!TextUtils.isEmpty(pkg)) {
            if (!virusPkgs.containsKey(pkg)) {
                virusPkgs.put(pkg, true);
                String json = new Gson().toJson(virusPkgs);
                PrefsUtil.putString(appContext, virusPkgFile, json);
            }
        }
    }

    public void addServerPay(String pkg) {
        if (!TextUtils.isEmpty(pkg)) {
            if (!serverPayList.containsKey(pkg)) {
                serverPayList.put(pkg, true);
                String json = new Gson().toJson(serverPayList);
                PrefsUtil.putString(appContext, serverPayListFile, json);
            }
        }
    }


    /**
     * A missing or empty white list means no package is whitelisted.
     */
    public boolean isInWhiteList(String pkg) {
        if (config == null || config.white == null || config.white.size() <= 0)
            return false;
        return config.white.contains(pkg);
    }

    protected boolean isInBlackList(String pkg) {
        if (config == null || config.black == null || config.black.size() <= 0)
            return false;
        return config.black.contains(pkg);
    }


}
