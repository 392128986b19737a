/*
 * Calls a home-screen host offers: its activity, finishing, rescans, auto-start and launch
 * details.
 */
package org.zennolix;

import android.app.Activity;

public interface HomeHost {
    Activity getActivity();

    void finishHost();

    void scheduleRescan(long interval);

    void setAutoStart(boolean autoStart);

    int getProcessType();

    boolean isFromPush();
}
