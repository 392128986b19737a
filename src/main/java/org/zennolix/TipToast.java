/*
 * Shows a toast with the callback's text when the callback allows it, then reports back through
 * onShown.
 */
package org.zennolix;

import android.content.Context;
import android.text.TextUtils;

/**
 * 功能描述：通知toast
 */
public class TipToast extends TipBase {
    Context context;

    /**
     * Private, so a toast can only be built with a context and a callback.
     */
    private TipToast() {

    }

    public TipToast(Context c, TipCallback cb) {
        context = c;
        callback = cb;
    }

    /**
     * 满足条件时显示tips
     */
    public boolean show() {
        boolean showToast = false;
        if (callback != null && !TextUtils.isEmpty(callback.getText())) {
            // Example: getCount 0 against getMaxCount 1 shows the toast; 1 against 1 does not.
            if (callback.isAvailable() && callback.getCount() < callback.getMaxCount()) {
                // 可显示
                ToastShower shower = new ToastShower(context, callback.getText());
                shower.show();
                showToast = true;
                if (callback != null) {
                    callback.onShown();
                }
            }
        }
        return showToast;
    }
}
