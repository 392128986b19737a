package com.dh.smart.defender.at.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import com.dh.smart.defender.R;
import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.JunkHeadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zennolix.JunkCleanManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanJobTest {

    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File write(File dir, String name, int size) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
        return f;
    }

    @Test
    public void junkCleanFromTheHomeCardCleansWhatIsCheckedAndOpensResultPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File root = Environment.getExternalStorageDirectory();
        File cached = write(new File(root, "Android/data/" + app.getPackageName() + "/cache"), "a.tmp", 3000);
        File apk = write(new File(root, "Download"), "old.apk", 4096);

        Intent open = HomeStart.tap(HomeStart.open(), R.id.ll_clean);
        assertEquals(JunkCleanActivity.class.getName(), open.getComponent().getClassName());
        final JunkCleanActivity activity = Robolectric.buildActivity(JunkCleanActivity.class, open).setup().get();
        final JunkCleanManager manager = JunkCleanManager.getInstance();
        await(() -> {
            if (manager.getJunkHeads().size() != 5) return false;
            for (JunkHeadInfo head : manager.getJunkHeads()) if (!head.getIsOver()) return false;
            return !manager.isScanning();
        });
        assertEquals(3000, manager.getJunkHeads().get(0).getTotal());
        assertEquals(4096, manager.getJunkHeads().get(2).getTotal());

        // the user unchecks the obsolete APK in its group
        ExpandableListView list = activity.findViewById(R.id.explistview);
        View apkRow = list.getExpandableListAdapter().getChildView(2, 0, true, null, list);
        apkRow.findViewById(R.id.rl_check).performClick();
        // and unchecks, then checks again, the app cache, which the scan suggests cleaning
        View cacheRow = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        cacheRow.findViewById(R.id.img_check).performClick();
        cacheRow.findViewById(R.id.img_check).performClick();
        activity.findViewById(R.id.btn_clean).performClick();
        await(() -> !cached.exists() && manager.getJunkHeads().get(2).junkInfoList.isEmpty());
        assertTrue(apk.exists());

        Intent next = HomeStart.next(activity);
        assertEquals(ResultSafetyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3000, next.getLongExtra(Constant.ProcessKey.Booster.CleanSpace, 0));
    }
}
