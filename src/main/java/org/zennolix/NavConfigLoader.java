/*
 * Loads a JSON config of type T once, at construction, choosing among a private app file, a
 * bundled asset and a supplied default, then hands the result to the subclass through
 * onConfigLoaded. All parsing goes through Gson with the default object's runtime class as the
 * target, so a missing or unparseable source yields null and the next source decides. A private
 * file that parses is deleted after reading, so it is consumed once and later loads fall back to
 * the asset.
 */
package org.zennolix;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * app中配置文件可以从以下方式被加载：
 * 1 assets
 * 2 文件读取
 */
public abstract class NavConfigLoader<T extends Validatable> {
    private final AtomicBoolean loaded = new AtomicBoolean(false);
    private final Context context;
    private final T defaultConfig;
    private final String fileName;
    private volatile T cachedConfig;
    private Object lock = new Object();

    public NavConfigLoader(Context context, T defaultConfig, String fileName) {
        this.context = context.getApplicationContext();
        this.defaultConfig = defaultConfig;
        this.fileName = fileName;
        // Runs the callbacks from inside this constructor, before any field of an anonymous or
        // other subclass has been initialised.
        loadConfig();
    }

    public abstract void onConfigLoaded(T config);

    public abstract void onConfigError(ResultHandler<String> resultHandler);


    private T readAssetConfig(Context context, String fileName) {
        InputStreamReader reader = null;
        T resultConf = null;
        try {
            // A missing asset throws here and is caught, so the method returns null.
            reader = new InputStreamReader(context.getAssets().open(fileName), "UTF-8");
            resultConf = parseConfig(reader, defaultConfig);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultConf;
    }

    @SuppressWarnings("unchecked")
    private T parseConfig(Reader reader, T clazz) {
        T result = null;
        try {
            // The target type is defaultConfig's runtime class, so defaultConfig must be non-null;
            // empty input or malformed JSON ends up as null.
            result = (T) new Gson().fromJson(reader, clazz.getClass());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 从内存中获取，读取成功后删除该文件
     */
    private T readInternalConfig(Context context, String fileName) {
        // Serialised on lock so that two loads cannot both read the file while one of them deletes
        // it.
        synchronized (lock) {

            T resultConf = null;
            InputStreamReader reader =null;
            try {
                reader = new InputStreamReader(context.openFileInput(fileName), "UTF-8");
            } catch (Exception e) {
            }

            if (reader != null) {
                resultConf = parseConfig(reader, defaultConfig);
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The file is deleted only after a successful parse; a file that fails to parse
                // stays in place.
                if (resultConf != null) {
                    new File(context.getFilesDir(), fileName).delete();
                }
            }
            return resultConf;
        }
    }

    private void loadConfig() {
        T inConfig;
        final Context context = this.context;
        final String fileName = this.fileName;
        // When loaded is set, the external file and then the asset are read, and defaultConfig is
        // used when both give null.
        if(loaded.get()){
            // 外部文件和asset都读取失败时使用默认配置
            if (readExternalConfig(context, fileName) == null && readAssetConfig(context, fileName) == null) {
                cachedConfig = defaultConfig;
            }
        }else{
            // 从内存中获取配置文件
            inConfig = readInternalConfig(context, fileName);

            // 从asset中获取配置文件
            T assetConfig = readAssetConfig(context, fileName);
            // 优先使用内存中的配置
            if (inConfig == null && assetConfig == null) {
                // Neither source parsed; otherwise the private file wins over the asset, which is
                // read either way.
                cachedConfig = defaultConfig;
            } else if (inConfig != null) {
                cachedConfig = inConfig;
            } else {
                cachedConfig = assetConfig;
            }
        }
        // Last guard so that onConfigLoaded receives defaultConfig whenever no source produced a
        // value.
        if (cachedConfig == null) {
            cachedConfig = defaultConfig;
        }
        onConfigLoaded(cachedConfig);
    }

    private T readExternalConfig(Context context, String fileName) {

        InputStreamReader reader = null;
        try {
            // The file lives under FileUtil.getExternalDir(); a missing file throws and leaves
            // reader null.
            File confFile = new File(FileUtil.getExternalDir(), fileName);
            reader = new InputStreamReader(new FileInputStream(confFile), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        T resultConf = null;
        if (reader != null) {
            resultConf = parseConfig(reader, defaultConfig);
        }
        return resultConf;
    }

    /**
     * Does not reread any source itself; it only passes an empty ResultHandler to onConfigError,
     * so the subclass decides what a refresh does.
     */
    public void refresh(){
        onConfigError(new ResultHandler<String>(){});
    }
}
