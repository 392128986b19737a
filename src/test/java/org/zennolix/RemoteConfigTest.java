package org.zennolix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.lorbevik.applock.entity.WhiteBlackConfig;
import com.lorbevik.applock.entity.WhiteBlackConfigBean;

import dr.security.drlibrary.LibConstants;
import dr.security.drlibrary.config.jsonbean.AppConfigBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zennolix.server.LoopbackServer;

import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app config comes from the config server (here on this machine) and replaces the shipped
 * one; config files saved from the server replace the shipped asset only when newer.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    private LoopbackServer server;
    private String savedConfigUrl;
    private String savedApiUrl;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new LoopbackServer();
        savedConfigUrl = LibConstants.ServerUrls.configUrl;
        savedApiUrl = LibConstants.ServerUrls.apiUrl;
        LibConstants.ServerUrls.configUrl = server.url() + "/v1/config";
        LibConstants.ServerUrls.apiUrl = server.url();
        AppConfigManager.manager = null;
    }

    @After
    public void tearDown() {
        AppConfigManager.manager = null;
        LibConstants.ServerUrls.configUrl = savedConfigUrl;
        LibConstants.ServerUrls.apiUrl = savedApiUrl;
        server.stop();
    }

    @Test
    public void appConfigIsFetchedFromConfigServerAndBroadcast() throws Exception {
        server.serve("/v1/config", "{\"junkScanInterval\": 600, \"guidClean\": \"org.test.cleaner\"}".getBytes("UTF-8"));
        final AtomicInteger changes = new AtomicInteger();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                changes.incrementAndGet();
            }
        }, new IntentFilter(LibConstants.ConfigAction.appConfigChange));

        AppConfigManager.init(context);
        // Until the fetch is in, the shipped asset config is used.
        assertEquals(120, AppConfigManager.getConfig(context).junkScanInterval);

        long end = System.currentTimeMillis() + 10000;
        while (changes.get() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, changes.get());
        AppConfigBean config = AppConfigManager.getConfig(context);
        assertEquals(600, config.junkScanInterval);
        assertEquals("org.test.cleaner", config.guidClean);
        assertTrue(server.received("/v1/config").get(0).query.contains("pkg=" + context.getPackageName()));
    }

    private WhiteBlackConfigBean loadWithSavedFile(int version) throws Exception {
        OutputStream out = context.openFileOutput(WhiteBlackConfig.FILE_NAME, Context.MODE_PRIVATE);
        out.write(("{\"version\": " + version + ", \"dataMaps\": {\"org.test.saved\": 1}}").getBytes("UTF-8"));
        out.close();
        return new ConfigLoader2<WhiteBlackConfigBean>(context, new WhiteBlackConfigBean(), WhiteBlackConfig.FILE_NAME) {
            @Override
            public void doLoadConfig(ConfigCallback<String> callback) {
            }

            @Override
            public void onConfigChanged(WhiteBlackConfigBean config) {
            }
        }.getConfig();
    }

    @Test
    public void newerSavedConfigFileReplacesAsset() throws Exception {
        WhiteBlackConfigBean config = loadWithSavedFile(2);
        assertEquals(2, config.getVersion());
        assertTrue(config.getDataMaps().containsKey("org.test.saved"));
    }

    @Test
    public void olderSavedConfigFileLosesToAsset() throws Exception {
        WhiteBlackConfigBean config = loadWithSavedFile(0);
        assertEquals(1, config.getVersion());
        assertTrue(config.getDataMaps().isEmpty());
    }
}
