package org.zennolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import lib.jason.com.cleanlib.data.JunkType;

@RunWith(RobolectricTestRunner.class)
public class JunkScanTest {

    private static File write(File dir, String name, int size) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
        return f;
    }

    private static List<JunkItem> scan(Context context, JunkType type) {
        JunkScanner scanner = new JunkScanner(context);
        scanner.setJunkTypes(type);
        List<JunkItem> items = new ArrayList<JunkItem>();
        JunkItem item;
        while ((item = scanner.next()) != null) {
            if (!item.isFinished()) {
                items.add(item);
            }
        }
        assertTrue(scanner.hasMore());
        return items;
    }

    @Test
    public void appCacheScanFindsCacheFilesAndCleanRemovesOnlyCheckedItems() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data");
        File cache = new File(new File(data, context.getPackageName()), "cache");
        File a = write(cache, "a.tmp", 1000);
        File b = write(new File(cache, "sub"), "b.tmp", 2500);

        List<JunkItem> items = scan(context, JunkType.APPCACHE);
        assertEquals(1, items.size());
        assertEquals(3500, items.get(0).getSize());
        assertEquals(cache.getAbsolutePath(), items.get(0).getPath());

        items.get(0).setChecked(false);
        if (items.get(0).isSelected()) {
            items.get(0).clean();
        }
        assertTrue(a.exists() && b.exists());

        items.get(0).setChecked(true);
        items.get(0).clean();
        assertFalse(a.exists());
        assertFalse(b.exists());
        assertTrue(cache.exists());
    }

    @Test
    public void residualAndApkScansFindOnlyUninstalledFoldersAndApks() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        write(new File(root, "Android/data/com.gone.app"), "x.db", 10);
        write(new File(root, "Download"), "old.apk", 4096);

        List<JunkItem> residual = scan(context, JunkType.RESIDUALJUNK);
        assertEquals(1, residual.size());
        assertEquals("com.gone.app", residual.get(0).getName());

        List<JunkItem> apks = scan(context, JunkType.OBSOLUTEAPK);
        assertEquals(1, apks.size());
        assertEquals(4096, apks.get(0).getSize());
        apks.get(0).clean();
        assertFalse(new File(root, "Download/old.apk").exists());
    }
}
