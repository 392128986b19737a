package org.zennolix;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.act.ResultSafetyActivity;
import com.dh.smart.defender.at.locker.act.LockActivity;
import com.lorbevik.applock.Iterface.ILockerCallBack;
import com.lorbevik.applock.constant.Constant;
import com.lorbevik.applock.entity.AppInfo;
import com.lorbevik.applock.entity.WhiteBlackConfig;
import com.lorbevik.applock.entity.config.LockerConfig;
import com.lorbevik.applock.mgr.PreferenceManager;
import com.lorbevik.applock.service.LockerService;
import com.priteren.ProcessKeeper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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
        // The locker's first app-list load runs on the DB worker; the test goes on once it is done.
        CountDownLatch loaded = new CountDownLatch(1);
        ExecutorPoolManager.getNamedPool("DB_EXCUTE").execute(loaded::countDown);
        loaded.await(20, TimeUnit.SECONDS);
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

    static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until done holds, giving worker threads up to 20 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            idle(50);
            Thread.sleep(20);
        }
    }

    /** Presses the keypad keys under root, one per digit. */
    static void type(View root, String digits) {
        for (char c : digits.toCharArray()) {
            findKey(root, String.valueOf(c)).performClick();
        }
    }

    /** Sets a new PIN on the keypad under root: the PIN, then the same PIN again to confirm. */
    static void setNewPin(View root, String pin) {
        type(root, pin);
        idle(600);
        type(root, pin);
        idle(300);
    }

    private static View findKey(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isClickable()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findKey(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Drops started activities up to the next one of cls and returns it, or null. */
    static Intent nextStarted(Application app, Class<?> cls) {
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (cls.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    /** The next start of LockerService with the given action (null: any), waiting for workers. */
    static Intent nextLockerStart(final Application app, final String action) throws InterruptedException {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent started;
            while (found[0] == null && (started = shadowOf(app).getNextStartedService()) != null) {
                if (LockerService.class.getName().equals(started.getComponent().getClassName())
                        && (action == null || action.equals(started.getAction()))) {
                    found[0] = started;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The user grants usage access, which the lock needs to see the app in front. */
    static void grantUsageAccess(Application app) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
    }

    /**
     * The state the locker's setup leaves: a PIN, the lock switched on, the guide done and pkg
     * locked.
     */
    static void lockWithPin(Application app, String pkg, String pin) {
        installApp(app, pkg);
        grantUsageAccess(app);
        PreferenceManager.getInstance().setLockType(Constant.LOCK_TYPE.PIN.ordinal());
        PreferenceManager.getInstance().setPassword(pin);
        PreferenceManager.getInstance().setLockStatue(true);
        PreferenceManager.getInstance().setGuideFinished(true);
        PreferenceManager.getInstance().setLockOpen(true);
        LockManager.getInstance().getAppInfos();
        LockManager.getInstance().lockApp(LockManager.getInstance().getAppInfo(pkg));
    }

    /**
     * The app starts again with the locker set up: App's initLocker starts LockerService, which is
     * then created with that intent. The launcher is in front meanwhile.
     */
    static ServiceController<LockerService> startLockService(Application app) throws Exception {
        usageEvent(app, "com.android.launcher", 3000);
        start();
        LockManager.getInstance().getAppInfos();
        Intent started = nextLockerStart(app, null);
        ServiceController<LockerService> service = Robolectric.buildService(LockerService.class, started);
        service.create().startCommand(0, 1);
        return service;
    }

    /** pkg moves to the front; ProcessKeeper's poll sees it and tells the lock service. */
    static void bringToFront(Application app, String pkg) {
        usageEvent(app, pkg, 1000);
        app.sendBroadcast(new Intent(ProcessKeeper.ACTION_APP_CHANGED));
        idle(100);
    }

    private static void usageEvent(Application app, String pkg, long ago) {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addEvent(pkg, System.currentTimeMillis() - ago, UsageEvents.Event.MOVE_TO_FOREGROUND);
    }
}
