package org.zennolix;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ApplicationInfo;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.act.ResultSafetyActivity;
import com.dh.smart.defender.at.locker.act.LockActivity;
import com.lorbevik.applock.Iterface.ILockerCallBack;
import com.lorbevik.applock.entity.AppInfo;
import com.lorbevik.applock.entity.WhiteBlackConfig;
import com.lorbevik.applock.entity.config.LockerConfig;
import com.lorbevik.applock.mgr.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the locker SDK on the test's application the way the app does. Its managers are
 * process-wide singletons, so the ones a former test made are dropped first.
 */
final class LockerTestSupport {

    static final String CHAT = "com.example.chat";

    private LockerTestSupport() {
    }

    static Application start() throws Exception {
        Class<?>[] singletons = {LockerSdk.class, PreferenceManager.class, LockManager.class,
                AppLockManager.class, AppLockDatabaseHelper.class, LockerViewManager.class,
                NotiMsgManager.class, AlbumManager.class, FingerprintHelper.class, MsgLockerConfig.class,
                IgnoredAppStore.class, LocalBroadcast.class, CameraManager.class, LockerConfig.class,
                WhiteBlackConfig.class, RecommendAppDatabase.class};
        for (Class<?> c : singletons) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()
                        && (f.getType() == c || f.getName().equals("sLoader"))) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        NotificationHistory.getHistory().clear();
        Application app = RuntimeEnvironment.getApplication();
        LockerSdk.getInstance().initLocker(app, app.getPackageName(), R.mipmap.ic_launcher, 0,
                R.mipmap.ic_launcher, "Smart Defender", LockActivity.class, ResultSafetyActivity.class, "",
                new ILockerCallBack() {
                    @Override
                    public void onAppLuncher(String pkg) {
                    }

                    @Override
                    public void onAppExit(AppInfo app) {
                    }

                    @Override
                    public void onAppEnter() {
                    }
                });
        return app;
    }

    /** Installs a user app with a launcher icon. */
    static void installApp(Application app, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = pkg;
        info.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }
}
