/*
 * Process-wide singleton that passes every album call straight to one AlbumDao. That DAO is built
 * on the shared AppLockDatabaseHelper, using the application context LockerSdk holds when the
 * singleton is first created.
 */
package org.zennolix;

import android.content.Context;

import com.lorbevik.applock.entity.AlbumInfo;

import java.util.List;

public class AlbumManager {
    private static AlbumManager instance = null;
    /**
     * Built together with the singleton. If the helper singleton already exists, the context given
     * here is ignored.
     */
    AlbumDao albumDao = new AlbumDao(AppLockDatabaseHelper.getInstance(LockerSdk.getInstance().getAppContext()));

    private AlbumManager() {
    }

    /**
     * Creates the instance lazily under the class lock, so concurrent first calls still get one
     * object.
     */
    public static AlbumManager getInstance() {
        AlbumManager albumManager;
        synchronized (AlbumManager.class) {
            if (instance == null) {
                instance = new AlbumManager();
            }
            albumManager = instance;
        }
        return albumManager;
    }

    public List<AlbumInfo> getAlbums(Context context) {
        return this.albumDao.getAlbums(context);
    }

    public List<AlbumInfo> getRecentAlbums(Context context, int i) {
        return this.albumDao.getRecentAlbums(context, i);
    }

    public void addAlbum(Context context, AlbumInfo albumInfo) {
        this.albumDao.addAlbum(context, albumInfo);
    }

    public void deleteAlbum(Context context, String path, String thumbnailPath) {
        this.albumDao.deleteAlbum(context, path, thumbnailPath);
    }

    public void deleteAlbums(Context context, List<AlbumInfo> list) {
        this.albumDao.deleteAlbums(context, list);
    }
}
