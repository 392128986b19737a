package org.zennolix;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.lorbevik.applock.entity.AlbumInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Intruder photo: takePhoto shoots one picture with the front camera and writes it and a
 * thumbnail to the AlbumInfo's paths; savePhoto then records that photo in the album (which flags
 * a new snooper). Nothing happens without the camera permission or a front camera.
 */
public class CameraManager {

    private static CameraManager instance;
    private Camera camera;
    private AlbumInfo pending;
    private boolean pendingWritten = false;
    private Context appContext;

    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    public synchronized void takePhoto(SurfaceView surface, final AlbumInfo info, Context context, ViewGroup root) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        appContext = context.getApplicationContext();
        release();
        int front = frontCameraId();
        if (front < 0) {
            return;
        }
        try {
            camera = Camera.open(front);
            if (surface != null && surface.getHolder().getSurface() != null
                    && surface.getHolder().getSurface().isValid()) {
                camera.setPreviewDisplay(surface.getHolder());
            } else {
                camera.setPreviewTexture(new SurfaceTexture(0));
            }
            camera.startPreview();
            pending = info;
            pendingWritten = false;
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    onPicture(info, data);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    private synchronized void onPicture(AlbumInfo info, byte[] data) {
        try {
            if (data != null && data.length > 0) {
                write(info.getPath(), data);
                Bitmap full = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (full != null) {
                    Bitmap thumb = Bitmap.createScaledBitmap(full, Math.max(1, full.getWidth() / 4),
                            Math.max(1, full.getHeight() / 4), true);
                    File t = new File(info.getThumbnailPath());
                    t.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(t);
                    thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
                    out.close();
                } else {
                    write(info.getThumbnailPath(), data);
                }
                if (pending == info) {
                    pendingWritten = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            release();
        }
    }

    private static void write(String path, byte[] data) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /** Adds the last photo taken to the album, once. */
    public synchronized void savePhoto() {
        if (pending != null && pendingWritten && appContext != null) {
            AlbumManager.getInstance().addAlbum(appContext, pending);
        }
        pending = null;
        pendingWritten = false;
    }

    public synchronized void release() {
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            camera = null;
        }
    }

    private static int frontCameraId() {
        Camera.CameraInfo ci = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, ci);
            if (ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return -1;
    }
}
