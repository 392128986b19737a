package org.nt.notifylib.data;

import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * A notification kept by the notification cleaner: its app, texts, time and content intent.
 */
public class HistoryBean {
    public int id;
    public String packname;
    public String title;
    public String content;
    public long postTime;
    public PendingIntent pendingIntent;
    private Drawable drawable;
    private String tag;
    private String key;
    private int type;

    /**
     * The app icon captured with the notification, or else the icon of packname.
     */
    public Drawable getDrawable(Context context) {
        if (drawable == null && packname != null) {
            try {
                drawable = context.getPackageManager().getApplicationIcon(packname);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /**
     * The label of the notifying app, or its package name when it is not installed.
     */
    public String getName(Context context) {
        if (packname == null) {
            return "";
        }
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packname, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packname;
        }
    }

    public long getPostTime() {
        return postTime;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setType(int type) {
        this.type = type;
    }
}
