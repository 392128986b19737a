package com.dh.smart.defender.at.act;

import android.content.Intent;
import android.os.Looper;

import com.dh.smart.defender.R;
import com.dr.avl.DALConstants;
import com.dr.avl.entity.info.AppInfo;
import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.mgr.ScanManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fixing the findings of a deep scan on the result page.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanResultFixTest {

    @Test
    public void fixAllDeletesTheMaliciousApkFile() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "game.apk");
        new FileOutputStream(apk).close();
        ScanManager.init(RuntimeEnvironment.getApplication());
        AppInfo virus = new AppInfo();
        virus.setPackageName("com.test.malware");
        virus.setAppMd5("MD5");
        virus.setFilePath(apk.getPath());
        virus.setType(DALConstants.ScanMode.modeTwo);
        ScanManager.getInstance().getVirusMap().put("MD5", virus);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanResultActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.DEEP_SCAN);
        ScanResultActivity activity = Robolectric.buildActivity(ScanResultActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);

        activity.findViewById(R.id.btn_process).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);

        assertFalse(apk.exists());
    }
}
