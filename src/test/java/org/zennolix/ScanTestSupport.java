package org.zennolix;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dh.smart.defender.R;

import com.ixvidex.security.mgr.ScanManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the scan engine on the test's application as App does, with the app's avl.json saved as
 * its latest config pointing the cloud scan and virus-data servers at a loopback server. The
 * engine's managers are process-wide singletons, so the ones a former test made are dropped first.
 */
public final class ScanTestSupport {

    private ScanTestSupport() {
    }

    public static void restart(Application app, String serverUrl) throws Exception {
        String avl = new String(readAll(app.getAssets().open("avl.json")), "UTF-8")
                .replace("http://cloudscan.avl.example", serverUrl).replace("http://avl.config.example", serverUrl);
        FileOutputStream out = app.openFileOutput("avl.json", 0);
        out.write(avl.getBytes("UTF-8"));
        out.close();
        for (Object[] f : new Object[][]{{ScanManager.class, "instance"}, {AppScanManager.class, "instance"},
                {VirusListManager.class, "instance"}, {AppInfoManager.class, "instance"},
                {AppHistoryManager.class, "instance"}, {DbHelper.class, "instance"}, {DbManager.class, "instance"},
                {AvlConfigManager.class, "configLoader"}, {AvlFileConfigManager.class, "fileConfigLoader"},
                {WhiteBlackManager.class, "cache"}, {AppSettings.class, "instance"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        ScanManager.init(app);
    }

    /** Idles the main looper until the activity starts cls, and returns its intent. */
    public static Intent waitForActivity(ContextWrapper from, Class<?> cls) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    /** Lays out the result list and returns the card whose section of this id shows. */
    public static View cardWith(Activity page, int id) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.result_desc);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 720, 8000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (card.findViewById(id) != null && card.findViewById(id).getVisibility() == View.VISIBLE) {
                return card;
            }
        }
        throw new AssertionError("no card shows " + page.getResources().getResourceEntryName(id));
    }

    /** Lays out the home screen's drawer and taps the item showing this text. */
    public static void clickDrawerItem(Activity home, int textId) {
        RecyclerView drawer = (RecyclerView) home.findViewById(R.id.rv_navigation);
        drawer.measure(View.MeasureSpec.makeMeasureSpec(840, View.MeasureSpec.EXACTLY), 0);
        drawer.layout(0, 0, 840, 20000);
        View item = findText(drawer, home.getString(textId));
        if (item == null) {
            throw new AssertionError("no drawer item " + home.getString(textId));
        }
        item.performClick();
    }

    public static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String md5(File file) throws Exception {
        return CryptoUtils.toHex(MessageDigest.getInstance("MD5").digest(readAll(new FileInputStream(file)))).toUpperCase();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
