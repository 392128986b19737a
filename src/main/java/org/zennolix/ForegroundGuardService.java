/*
 * Provides a base for long-running services that return no binder. They can promote themselves to
 * the foreground only below Jelly Bean MR2, where startForeground is called with a fixed id and no
 * notification.
 */
package org.zennolix;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;

public abstract class ForegroundGuardService extends Service {
    protected String tag = "BaseGuardService";
    protected boolean isForeground = false;
    protected Object[] setForegroundArgs = new Object[1];
    protected Object[] startForegroundArgs = new Object[2];
    protected Object[] stopForegroundArgs = new Object[1];
    protected final Class<?>[] setForegroundSignature = new Class[]{Boolean.TYPE};
    protected final Class<?>[] startForegroundSignature = new Class[]{Integer.TYPE, Notification.class};
    protected final Class<?>[] stopForegroundSignature = new Class[]{Boolean.TYPE};
    /**
     * Captured once, when the service object is constructed.
     */
    protected final int processId = Process.myPid();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected void startForegroundCompat() {
        try {
            // On API 18 and later the call is skipped entirely, and any exception from
            // startForeground is swallowed so the service keeps running.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                startForeground(9527525, null);
            }
        } catch (Exception e) {
        }

    }

    protected void stopForegroundCompat() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                stopForeground(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
