package org.zennolix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.lorbevik.applock.entity.MsgDetailInfo;

/**
 * SMS receiver of MessageInterceptManager: while the default SMS app is message-locked, each
 * incoming message is held like a notification of that app.
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || intent == null) {
            return;
        }
        String smsApp = Telephony.Sms.getDefaultSmsPackage(context);
        if (smsApp == null || !LockManager.getInstance().isMsgLocked(smsApp)) {
            return;
        }
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null || messages.length == 0) {
            return;
        }
        StringBuilder body = new StringBuilder();
        for (SmsMessage sms : messages) {
            String part = sms.getDisplayMessageBody();
            if (part != null) {
                body.append(part);
            }
        }
        MsgDetailInfo info = new MsgDetailInfo();
        info.setPkgName(smsApp);
        info.setTitle(messages[0].getDisplayOriginatingAddress());
        info.setContent(body.toString());
        info.setPostTime(messages[0].getTimestampMillis());
        NotiMsgManager.getInstance().addMsgDetail(info, context);
    }
}
