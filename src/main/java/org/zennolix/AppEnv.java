package org.zennolix;

import android.content.Context;

import com.dh.smart.defender.at.App;

/**
 * The app's identity for the shared library code: its package, the prefix of its broadcast
 * actions and share folder, and the asset the remote app config starts from.
 */
public class AppEnv {

    public static final String packageName = "com.dh.smart.defender";

    public static final String libName = packageName;

    /** Asset read as the app config until the first config fetch succeeds. */
    public static final String configOption = "app_config.json";

    public static Context getContext() {
        return App.getAppContext();
    }
}
