/*
 * Registers an SMS broadcast receiver on the application context at raised priority and
 * unregisters it on request. The registered flag makes repeated start calls do nothing. The
 * receiver and filter are built once and reused on later starts.
 */
package org.zennolix;

import android.content.Context;
import android.content.IntentFilter;

public class MessageInterceptManager {
    private final String tag = "MessageInterceptManager";
    private static MessageInterceptManager instance = null;

    private Context context = null;
    private final String smsPrefix = "";
    private SmsReceiver receiver = null;
    private IntentFilter filter = null;
    private boolean registered = false;

    public MessageInterceptManager(Context context) {
        this.context = context;
    }

    public static MessageInterceptManager getInstance(Context context) {
        if (instance == null) {
            instance = new MessageInterceptManager(context);
        }
        return instance;
    }

    public void start() {
        if (registered) {
            return;
        }
        if (receiver == null || filter == null) {
            receiver = new SmsReceiver();
            filter = new IntentFilter();
            // SYSTEM_HIGH_PRIORITY is 1000, so this gives priority 900, ahead of normal-priority
            // receivers of an ordered broadcast.
            filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 100);
            filter.addAction("");
        }
        DebugLog.log(("开始监控短信"));
        context.getApplicationContext().registerReceiver(receiver, filter);
        registered = true;
    }

    public void stop() {
        DebugLog.log(("停止监控短信"));
        if (receiver != null && registered) {
            try {
                context.getApplicationContext().unregisterReceiver(receiver);
                registered = false;
            } catch (IllegalArgumentException e) {
                String msg = e.getMessage();
                // Only the "Receiver not registered" case is swallowed, and registered then stays
                // true; any other IllegalArgumentException is rethrown.
                if (!msg.contains("Receiver not registered")) throw e;
            }
        }
    }

}
