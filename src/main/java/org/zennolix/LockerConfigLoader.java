/*
 * Keeps one current configuration bean of type T and lets subclasses fetch new JSON and apply it.
 * At construction the bean is chosen from an app-private saved file, a bundled asset or a default.
 * A flag switches loading to read an external-storage file first, and opening or closing it
 * reloads at once. Each load and each accepted update ends in onConfigChanged, and accepted
 * updates are saved to the private file for the next load. Parsing uses Gson with the default
 * bean's runtime class, so the default must not be null.
 */
package org.zennolix;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorbevik.applock.entity.BaseConfigBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class LockerConfigLoader<T extends BaseConfigBean> {

    private static final String TAG = "ConfigLoader";
    private final Context mAppContext;
    private final T mDefaultBean;
    private final String mFileName;
    private volatile T mConfigBean;
    /**
     * Selects the load path: when true, the external file overrides the asset; when false, the
     * private file competes with the asset by version.
     */
    private final AtomicBoolean mDoorOpened = new AtomicBoolean(false);
    /**
     * Guards the private file so that a read-and-delete cannot interleave with a save.
     */
    private Object mLock = new Object();
    /**
     * Static, so the query string built once is shared by every loader in the process.
     */
    static String mUrlParam;

    public LockerConfigLoader(Context context, T defaultBean, String fileName) {
        mAppContext = context.getApplicationContext();
        mDefaultBean = defaultBean;
        mFileName = fileName;
        // Runs onConfigChanged before any subclass constructor body, so overrides must not rely on
        // subclass fields being set yet.
        loadConfig();
    }

    private void loadConfig() {
        final Context context = mAppContext;
        final String fileName = mFileName;
        // Read once so that a concurrent openDoor or closeDoor cannot switch paths partway through
        // this load.
        final boolean doorOpen = mDoorOpened.get();
        if (doorOpen) {
            T externalConfig = loadFromExternalFile(context, fileName); // 优先从外部存储区加载
            if (null == externalConfig) {
                T newConfigFile = loadFromAssetFile(context, fileName); // 其次从assets目录加载
                if (null == newConfigFile) {
                    mConfigBean = mDefaultBean; // 最后使用默认值
                } else {
                    mConfigBean = newConfigFile;
                }
            } else {
                mConfigBean = externalConfig;
            }
        } else {
            final T fileConfig = loadFromFile(context, fileName); // 优先从动态存储区加载
            final T assetConfig = loadFromAssetFile(context, fileName); // 然后从assets目录加载
            if (fileConfig != null && assetConfig != null) { // 都有的情况下，比较版本，取版本的值
                // The higher version wins and a tie goes to the saved file: asset version 3
                // against file version 2 picks the asset, while 2 against 2 keeps the file.
                if (assetConfig.getVersion() > fileConfig.getVersion()) {
                    mConfigBean = assetConfig;
                } else {
                    mConfigBean = fileConfig;
                }

            } else if (fileConfig == null && assetConfig == null) { // 都没有取默认的。
                mConfigBean = mDefaultBean;
            } else if (fileConfig != null) { // 只有一个的时候，取有的那一个。
                mConfigBean = fileConfig;
            } else {
                mConfigBean = assetConfig;
            }
        }

        // Final fallback to the default bean before listeners are notified.
        if (mConfigBean == null) {
            mConfigBean = mDefaultBean;
        }
        onConfigChanged(mConfigBean); // 回调配置改变。
    }

    private T loadFromAssetFile(Context context, String fileName) {
        T result = null;
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(context.getAssets().open(fileName), "UTF-8");
            result = parseConfig(reader, mDefaultBean);
        } catch (Exception x) {
            x.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private T loadFromExternalFile(final Context context, final String fileName) {
        T result = null;
        InputStreamReader reader = null;
        try {
            File external = new File(StorageUtils.getExternalStorageDir(), fileName);
            reader = new InputStreamReader(new FileInputStream(external), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (reader != null) {
            result = parseConfig(reader, mDefaultBean);
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private T loadFromFile(final Context context, final String fileName) {
        T result = null;
        synchronized (mLock) {
            InputStreamReader reader = null;
            try {
                reader = new InputStreamReader(context.openFileInput(fileName), "UTF-8");
            } catch (Exception x) {
            }
            if (reader != null) {
                result = parseConfig(reader, mDefaultBean);
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A successfully parsed private file is deleted after reading. A later reload in
                // this mode then finds only the asset, unless updateConfig has saved a new copy
                // since.
                if (result != null) {
                    File file = new File(context.getFilesDir(), fileName);
                    file.delete();
                }
            }
        }
        return result;
    }

    /**
     * Parses a string for updateConfig; Gson returns null for empty input, and any parse error is
     * also turned into null.
     */
    private T parse(String content, T defaultBean) {
        T result = null;
        try {
            result = (T) new Gson().fromJson(content, defaultBean.getClass());
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    private T parseConfig(Reader reader, T defaultBean) {
        T result = null;
        try {
            result = (T) new Gson().fromJson(reader, defaultBean.getClass());
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    private void reloadConfig() {
        loadConfig();
    }

    private boolean saveToFile(Context context, String fileName, String fileContent) {
        boolean result = false;
        if (fileContent != null) {
            synchronized (mLock) {
                FileOutputStream fos = null;
                try {
                    // MODE_PRIVATE replaces any earlier file with the same name.
                    fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                    OutputStreamWriter writer = new OutputStreamWriter(fos, "UTF-8");
                    writer.write(fileContent);
                    // Closing the writer flushes the encoded text before success is recorded.
                    writer.close();
                    result = true;
                } catch (Exception x) {
                    x.printStackTrace();
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return result;
    }

    public void closeDoor() {
        mDoorOpened.set(false);
        reloadConfig();
    }

    /**
     * 具体执行下载的动作。
     */
    public abstract void doLoadConfig(ConfigCallback<String> callback);

    /**
     * Passes the actual fetch to the subclass along with a callback that has no methods.
     */
    public void downloadConfig() {
        doLoadConfig(new ConfigCallback<String>() {
        });
    }

    public T getConfig() {
        return mConfigBean;
    }

    protected String getExraUrlInfo() {
        // Built only while the cached string is empty, and an exception leaves it unset so the
        // next call tries again. The result looks like
        // lang=<language>&country=US&pkname=<package>&version=9&os=android.
        if (TextUtils.isEmpty(mUrlParam)) {
            try {
                StringBuffer exraStr = new StringBuffer();
                exraStr.append("lang=");
                exraStr.append(DeviceInfo.getLanguage());

                exraStr.append("&");
                exraStr.append("country=");
                exraStr.append(Locale.getDefault().getCountry());

                exraStr.append("&");
                exraStr.append("pkname=");
                exraStr.append(mAppContext.getPackageName());

                exraStr.append("&");
                exraStr.append("version=");
                exraStr.append("9");

                exraStr.append("&");
                exraStr.append("os=android");
                mUrlParam = exraStr.toString();
            } catch (Exception e) {
            }
        }
        return mUrlParam;
    }

    public abstract void onConfigChanged(T config);

    public void openDoor() {
        mDoorOpened.set(true);
        reloadConfig();
    }

    /**
     * Applied when the string parses and isValid() accepts it. It is then reported and saved; the
     * next load keeps it while its version is not below the asset's.
     */
    protected void updateConfig(String newStringConfig) {
        // Rejected strings leave the current bean, the listeners and the saved file untouched.
        T newConfig = parse(newStringConfig, mDefaultBean);
        if (newConfig != null && newConfig.isValid()) {
            mConfigBean = newConfig;
            onConfigChanged(mConfigBean); // 回调配置改变。
            saveToFile(mAppContext, mFileName, newStringConfig); // 保存文件。
        }

    }
}
