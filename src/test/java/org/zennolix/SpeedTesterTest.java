package org.zennolix;

import com.ixvidex.security.Iface.TestSpeedCallback;
import com.ixvidex.security.entity.TestSpeedResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.zennolix.server.LoopbackServer;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The Wi-Fi speed test measures what it downloads from the address its setting names, here a
 * server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedTesterTest {

    private static final int FILE_SIZE = 256 * 1024;

    private LoopbackServer server;
    private String savedUrl;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer().serve("/speed.bin", new byte[FILE_SIZE]);
        savedUrl = SpeedTester.downloadUrl;
    }

    @After
    public void tearDown() {
        SpeedTester.downloadUrl = savedUrl;
        server.stop();
    }

    private static class Recorder implements TestSpeedCallback {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicInteger progress = new AtomicInteger();
        final AtomicReference<TestSpeedResult> success = new AtomicReference<>();
        final AtomicReference<IOException> error = new AtomicReference<>();

        @Override
        public void onProgress(Object obj) {
            progress.incrementAndGet();
        }

        @Override
        public void onSuccess(Object obj) {
            success.set((TestSpeedResult) obj);
            done.countDown();
        }

        @Override
        public void onError(IOException e) {
            error.set(e);
            done.countDown();
        }

        @Override
        public void onCancel() {
            done.countDown();
        }
    }

    @Test
    public void measuresTheBytesDownloadedOverAtLeastOneSecond() throws Exception {
        SpeedTester.downloadUrl = server.url() + "/speed.bin";
        Recorder recorder = new Recorder();
        new SpeedTester(null).startTest(recorder);

        assertTrue(recorder.done.await(15, TimeUnit.SECONDS));
        TestSpeedResult result = recorder.success.get();
        assertNotNull(result);
        assertTrue(result.curTime - result.startTime >= 1000);
        assertTrue(result.downloadedSize >= FILE_SIZE);
        assertTrue(recorder.progress.get() >= 1);
        assertTrue(server.received("/speed.bin").size() >= 1);
    }

    @Test
    public void reportsAnErrorWhenTheServerHasNoFile() throws Exception {
        SpeedTester.downloadUrl = server.url() + "/missing.bin";
        Recorder recorder = new Recorder();
        new SpeedTester(null).startTest(recorder);

        assertTrue(recorder.done.await(15, TimeUnit.SECONDS));
        assertNotNull(recorder.error.get());
        assertNull(recorder.success.get());
    }

    @Test
    public void stoppingTheTestCancelsIt() throws Exception {
        SpeedTester.downloadUrl = server.url() + "/speed.bin";
        Recorder recorder = new Recorder();
        SpeedTester tester = new SpeedTester(null);
        tester.startTest(recorder);
        tester.stopTest();

        assertTrue(recorder.done.await(15, TimeUnit.SECONDS));
        assertNull(recorder.success.get());
        assertEquals(null, recorder.error.get());
    }

    @Test
    public void startingAgainCancelsTheRunningTest() throws Exception {
        SpeedTester.downloadUrl = server.url() + "/speed.bin";
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        SpeedTester tester = new SpeedTester(null);
        tester.startTest(first);
        tester.startTest(second);

        assertTrue(second.done.await(15, TimeUnit.SECONDS));
        assertTrue(first.done.await(15, TimeUnit.SECONDS));
        assertNull(first.success.get());
        assertNotNull(second.success.get());
    }
}
