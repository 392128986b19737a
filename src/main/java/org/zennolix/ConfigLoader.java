/*
 * Holds a configuration object of type T, loaded in the constructor from the first source that
 * parses: the private file (or, once refresh has been called, the external cache file), then a
 * bundled asset of the same name, then the given default. Every load ends with
 * onConfigLoaded(config, false). requestUpdate fetches a newer copy on a background executor. A
 * reply with code 0 whose data parses and passes isValid replaces the config, is reported with
 * fromNet true and is written to the private file, so the next plain load starts from it. The lock
 * serializes access to that private file, and config is volatile for readers on other threads.
 */
package org.zennolix;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A helper class to load configuration.
 *
 * It loads the default configuration from asset and load the latest from the server if available.
 */
public abstract class ConfigLoader<T extends Validatable> {
    /**
     * Device query string shared by all loaders and built once by getDeviceInfo.
     */
    static String deviceInfo;
    private final String fileName;
    private final Context appContext;
    private final T defaultConfig;
    /**
     * Set by refresh; nothing in this class clears it, so every later load reads the external
     * cache instead of the private file.
     */
    private final AtomicBoolean refreshRequested = new AtomicBoolean(false);
    private volatile T config;
    private Object lock = new Object();

    /**
     * Contructor
     *
     * @param appContext appcontext
     * @param defaultConfig default config
     * @param fileName config file name
     */
    public ConfigLoader(Context appContext, T defaultConfig, String fileName) {
        // Because load runs here, onConfigLoaded is called before any subclass constructor body or
        // field initializer has run, so subclass fields still hold their default values.
        this.appContext = appContext.getApplicationContext();
        this.defaultConfig = defaultConfig;
        this.fileName = fileName;
        load();
    }

    private T parseConfig(String content, T defaultConfig) {
        T cfg = null;
        try {
            Gson gson = new Gson();
            // The default's runtime class is the parse target, so defaultConfig must not be null;
            // any parse error returns null.
            cfg = (T) gson.fromJson(content, defaultConfig.getClass());
        } catch (Exception e) {
        }
        return cfg;
    }

    private void updateFromJson(String content) {
        T received = parseConfig(content, defaultConfig);
        // Only content that parses and passes isValid is kept; otherwise the current config and
        // the saved file are left as they are.
        if (received != null && received.isValid()) {
            config = received;
            onConfigLoaded(config, true);
            // The raw JSON is saved under the same file name that loadFromFile reads.
            saveToFile(appContext, fileName, content);
        }
    }

    /**
     * Reads an asset with the same name as the file; a missing asset or any parse error returns
     * false.
     */
    private boolean loadFromAssets(Context ctx, String fileName) {
        boolean result = false;
        InputStreamReader in = null;
        try {
            InputStream assetsIn = ctx.getAssets().open(fileName);
            in = new InputStreamReader(assetsIn, "UTF-8");
            result = parseFromReader(in, defaultConfig);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Overwrites the private file in MODE_PRIVATE under the lock. Returns true only after the
     * write completes, and false for null content or any error.
     */
    private boolean saveToFile(Context ctx, String fileName, String content) {
        if (content != null) {

            synchronized (lock) {

                OutputStream os = null;
                try {
                    os = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);

                    OutputStreamWriter out = new OutputStreamWriter(os, "UTF-8");
                    out.write(content);
                    out.close();
                    return true;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    try {
                        if (os != null) {
                            os.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    private boolean parseFromReader(Reader in, T defaultConfig) {
        boolean result;
        try {
            Gson gson = new Gson();
            // Assigns config directly without calling isValid, unlike updateFromJson. An exception
            // keeps the previous config, but a null result, as for empty input, sets config to
            // null and returns false, leaving load to try the next source.
            this.config = (T) gson.fromJson(in, defaultConfig.getClass());
            if (this.config != null) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Returns false when the file is missing; a file that fails to parse is deleted, so later
     * loads skip it.
     */
    private boolean loadFromFile(Context ctx, String fileName) {

        synchronized (lock) {
            boolean result = false;

            InputStreamReader in = null;
            try {
                InputStream fileIn = ctx.openFileInput(fileName);
                in = new InputStreamReader(fileIn, "UTF-8");
            } catch (Exception e) {
            }

            if (in != null) {
                result = parseFromReader(in, defaultConfig);
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!result) {
                    File toDelete = new File(ctx.getFilesDir(), fileName);
                    toDelete.delete();
                }
            }

            return result;
        }
    }

    /**
     * Same parse, but from the external directory, without the lock and without deleting a bad
     * file.
     */
    private boolean loadFromCache(Context context, String fileName) {
        boolean result = false;

        InputStreamReader in = null;
        try {
            File file = new File(FileUtil.getExternalDir(), fileName);
            InputStream sdcardIn = new FileInputStream(file);
            in = new InputStreamReader(sdcardIn, "UTF-8");
        } catch (Exception e) {
        }

        if (in != null) {
            result = parseFromReader(in, defaultConfig);
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private String getDeviceInfo() {
        // Built only once; if building throws, the field stays empty and the next call tries
        // again.
        if (TextUtils.isEmpty(deviceInfo)) {
            try {
                deviceInfo = "bid=" + StatsManager.getInstance().getStatsId()
                        + "&lang=" + DeviceInfo.getLanguage()
                        + "&country=" +  Locale.getDefault().getCountry()
                        + "&pkname=" + appContext.getPackageName()
                        + "&pkg_ver=" + AppIconHelper.getInstance(appContext).getVersion()
                        + "&channel=" + AppIconHelper.getInstance(appContext).getChannel()
                        + "&os=" + "android"
                        + "&resolu=" + DeviceInfo.getResolution(appContext)
                        + "&geo=" + DeviceInfo.getGeo(appContext)
                ;
            } catch (Exception e) {
            }
        }
        return deviceInfo;
    }

    /**
     * Reload the config
     */
    private void reload() {
        load();
    }

    private void load() {

        Context context = appContext;
        String fileName = this.fileName;
        // Sources are tried in order until one parses: external cache or private file, then asset,
        // then the default object.
        if (refreshRequested.get()) {

            if (!loadFromCache(context, fileName)) {
                if (!loadFromAssets(context, fileName)) {
                    this.config = defaultConfig;
                }
            }
        } else {
            if (!loadFromFile(context, fileName)) {
                if (!loadFromAssets(context, fileName)) {
                    this.config = defaultConfig;
                }
            }
        }
        // Called even when the default object was used.
        onConfigLoaded(config, false);
    }

    /**
     * Set the refresh flag and reload the config; with the flag set, the config is read from the external
     * cache directory instead of the private files.
     */
    public void refresh() {
        refreshRequested.set(true);
        reload();
    }

    /**
     * This method will be invoked when a config is loaded or downloaded.
     *
     * @param config latest config
     * @param fromNet true if the config was downloaded from the server
     */
    public abstract void onConfigLoaded(T config, boolean fromNet);

    /**
     * Get the current Config object. If there is no update and there is no default config, the return value MAY be null.
     *
     * @return current config object.
     */
    public T getConfig() {
        return config;
    }

    /**
     * Request the latest config from the server.
     */
    public void requestUpdate() {

        // Runs on CheckerManager's executor, so the caller is not blocked and updateFromJson runs
        // on that thread.
        CheckerManager.get().execute(new Runnable() {

            @Override
            public void run() {
                // The URL is looked up by this loader's file name; no URL means no request.
                String url = AvlConfigManager.getConfig(appContext).getUrls().getUrlByName(fileName);
                if (!TextUtils.isEmpty(url)) {
                    url = url + "&" + getDeviceInfo();
                    // Posts an empty body and asks for no decryption; the data field of a code-0
                    // reply is the config JSON.
                    String content = CloudHttpClient.post(appContext, url, null, "", false);
                    ScanResult ir = CloudHttpClient.parseResponse(content);
                    if(ir != null && ir.code == 0) {

                    	DebugLog.log("avl download config:"+content);
                        updateFromJson(ir.message);
                    }
                    else  {

                    	DebugLog.log("avl download config faled");

                    }
                }
            }
        });
    }
}
