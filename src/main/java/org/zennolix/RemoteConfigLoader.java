package org.zennolix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads a JSON config of type T: the copy saved by the last fetch (or the asset named by the
 * option) at once, then a fresh one from the config URL in the background. A fetched config is
 * saved, replaces the current one and signals the ready listener on the main thread.
 */
public class RemoteConfigLoader<T> {

    private static final String TAG = "RemoteConfigLoader";

    public interface ParamListener {
        void onEvent(String key, Map<String, Object> params);
    }

    public interface ReadyListener {
        void onReady();
    }

    private final Context context;
    private final Class<T> type;
    private final String url;
    private final String option;
    private ParamListener paramListener;
    private ReadyListener readyListener;
    private volatile T config;

    private RemoteConfigLoader(Builder<T> builder) {
        this.context = builder.context.getApplicationContext();
        this.type = builder.type;
        this.url = builder.url;
        this.option = builder.option;
        this.paramListener = builder.paramListener;
    }

    public void setReadyListener(ReadyListener listener) {
        this.readyListener = listener;
    }

    public T getConfig() {
        if (config == null) {
            config = parse(readLocal());
        }
        return config;
    }

    public void load() {
        getConfig();
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        }, TAG).start();
    }

    private void fetch() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pkg", context.getPackageName());
        HttpURLConnection connection = null;
        try {
            String query = url + (url.contains("?") ? "&" : "?") + "pkg=" + URLEncoder.encode(context.getPackageName(), "UTF-8");
            connection = (HttpURLConnection) new URL(query).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            params.put("code", code);
            if (code != HttpURLConnection.HTTP_OK) {
                report("config_fail", params);
                return;
            }
            String body = FileUtil.readText(connection.getInputStream());
            T fetched = new Gson().fromJson(body, type);
            if (fetched == null) {
                report("config_fail", params);
                return;
            }
            prefs().edit().putString(type.getName(), body).apply();
            config = fetched;
            report("config_ok", params);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (readyListener != null) {
                        readyListener.onReady();
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "fetch " + url + " failed: " + e);
            params.put("error", e.getClass().getSimpleName());
            report("config_fail", params);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void report(String key, Map<String, Object> params) {
        if (paramListener != null) {
            paramListener.onEvent(key, params);
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("remote_config", Context.MODE_PRIVATE);
    }

    private String readLocal() {
        String saved = prefs().getString(type.getName(), null);
        if (saved != null || option == null) {
            return saved;
        }
        try {
            return FileUtil.readText(context.getAssets().open(option));
        } catch (Exception e) {
            return null;
        }
    }

    private T parse(String json) {
        T parsed = null;
        try {
            parsed = json == null ? null : new Gson().fromJson(json, type);
        } catch (Exception e) {
            Log.d(TAG, "bad config: " + e);
        }
        if (parsed == null) {
            try {
                parsed = type.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return parsed;
    }

    public static class Builder<T> {
        private final Context context;
        private final Class<T> type;
        private final String url;
        private final String option;
        private ParamListener paramListener;

        /** option names the asset that holds the config used before the first fetch. */
        public Builder(Context context, Class<T> type, String url, String option) {
            this.context = context;
            this.type = type;
            this.url = url;
            this.option = option;
        }

        public Builder<T> setParamListener(ParamListener listener) {
            this.paramListener = listener;
            return this;
        }

        public RemoteConfigLoader<T> build() {
            return new RemoteConfigLoader<T>(this);
        }
    }
}
