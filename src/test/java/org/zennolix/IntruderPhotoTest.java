package org.zennolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.zennolix.LockerTestSupport.CHAT;
import static org.zennolix.LockerTestSupport.idle;
import static org.zennolix.LockerTestSupport.nextStarted;
import static org.zennolix.LockerTestSupport.type;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.act.MainActivity;
import com.dh.smart.defender.at.locker.act.AlbumActivity;
import com.dh.smart.defender.at.locker.act.AppLockerActivity;
import com.dh.smart.defender.at.locker.act.LockerTopActivity;
import com.dh.smart.defender.at.locker.act.PhotoActivity;
import com.dh.smart.defender.at.locker.act.PreviewSnooperActivity;
import com.dh.smart.defender.at.locker.act.SnooperInfoActivity;
import com.lorbevik.applock.entity.AlbumInfo;
import com.lorbevik.applock.mgr.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Intruder photos: a failed unlock photographs the intruder, the next unlock shows it, and the
 * album browses, shares and deletes the photos. The device's front camera is Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IntruderPhotoTest.FrontCamera.class)
public class IntruderPhotoTest {

    /** Robolectric's camera, handing a picture's bytes to the JPEG callback. */
    @Implements(Camera.class)
    public static class FrontCamera extends ShadowCamera {
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
                jpeg.onPictureTaken(out.toByteArray(), null);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = LockerTestSupport.start();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static <T extends android.app.Activity> T open(Class<T> cls, Intent intent) {
        assertNotNull(cls.getSimpleName() + " not started", intent);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The album's photo grid, once its worker has loaded it, laid out. */
    private static RecyclerView loadedGrid(AlbumActivity album) throws InterruptedException {
        RecyclerView grid = (RecyclerView) album.findViewById(R.id.rv_phtot);
        LockerTestSupport.waitFor(() -> grid.getAdapter() != null);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        return grid;
    }

    /** Presses the confirm dialog's OK, whose click the dialog hands on through the main looper. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
    }

    @Test
    public void failedUnlocksPhotographTheIntruderWhoIsShownAfterTheNextUnlock() throws Exception {
        LockerTestSupport.lockWithPin(app, CHAT, "1234");
        LockerTestSupport.startLockService(app);
        LockerTestSupport.bringToFront(app, CHAT);
        LockerTopActivity top = open(LockerTopActivity.class, nextStarted(app, LockerTopActivity.class));
        View lock = top.findViewById(R.id.layout_root);
        // Wrong PINs up to the incorrect-attempts limit (3) take the photo.
        for (int i = 0; i < 3; i++) {
            type(lock, "1111");
            idle(600);
        }
        type(lock, "1234");

        SnooperInfoActivity snooper = open(SnooperInfoActivity.class, nextStarted(app, SnooperInfoActivity.class));
        List<AlbumInfo> photos = AlbumManager.getInstance().getAlbums(app);
        assertEquals(1, photos.size());
        AlbumInfo photo = photos.get(0);
        assertEquals(CHAT, photo.getPkgName());
        assertFalse(PreferenceManager.getInstance().hasNewSnooper());
        snooper.findViewById(R.id.snooper_photo).performClick();
        Intent preview = nextStarted(app, PreviewSnooperActivity.class);
        assertEquals(photo.getPath(), preview.getStringExtra("path"));
        open(PreviewSnooperActivity.class, preview).findViewById(R.id.preview_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());

        // All photos → one photo → delete.
        snooper.findViewById(R.id.snooper_album).performClick();
        AlbumActivity album = open(AlbumActivity.class, nextStarted(app, AlbumActivity.class));
        loadedGrid(album).getChildAt(0).findViewById(R.id.imageView).performClick();
        PhotoActivity shown = open(PhotoActivity.class, nextStarted(app, PhotoActivity.class));
        shown.findViewById(R.id.rl_delete).performClick();
        confirm();
        assertTrue(shown.isFinishing());
        assertTrue(AlbumManager.getInstance().getAlbums(app).isEmpty());
        assertFalse(new File(photo.getPath()).exists());
    }

    @Test
    public void drawerAlbumItemOpensTheAlbumBehindTheRightPasswordOnly() {
        LockerTestSupport.lockWithPin(app, CHAT, "1234");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        ScanTestSupport.clickDrawerItem(home, R.string.nav_album);
        open(AppLockerActivity.class, nextStarted(app, AppLockerActivity.class));
        View lock = ShadowDialog.getLatestDialog().findViewById(R.id.pin_locker);

        type(lock, "1111");
        idle(600);
        assertNull(nextStarted(app, AlbumActivity.class));
        type(lock, "1234");
        assertNotNull(nextStarted(app, AlbumActivity.class));
    }

    @Test
    public void albumDeletesTheCheckedPhotosOnly() throws Exception {
        File dir = app.getExternalFilesDir("album");
        for (String name : new String[]{"1", "2"}) {
            File file = new File(dir, name + ".jpg");
            assertTrue(file.createNewFile());
            AlbumInfo info = new AlbumInfo();
            info.setPath(file.getPath());
            info.setThumbnailPath(file.getPath());
            info.setPkgName(CHAT);
            info.setTime(name);
            AlbumManager.getInstance().addAlbum(app, info);
        }
        AlbumActivity album = open(AlbumActivity.class, new Intent(app, AlbumActivity.class));
        RecyclerView grid = loadedGrid(album);
        album.findViewById(R.id.rl_edit).performClick();
        grid.getChildAt(0).findViewById(R.id.imageView).performClick();
        album.findViewById(R.id.rl_delete).performClick();
        confirm();
        // The album reloads on a worker; its database is read here once that is done.
        LockerTestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 1);

        List<AlbumInfo> left = AlbumManager.getInstance().getAlbums(app);
        assertEquals(1, left.size());
        assertEquals("1", left.get(0).getTime());
        assertFalse(new File(dir, "2.jpg").exists());
    }
}
