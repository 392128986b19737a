package org.zennolix;

import android.app.Dialog;
import android.content.Context;

import com.dh.smart.defender.R;

/**
 * Dialog of the swipe on/off screen that shows one content layout.
 */
public class AppDialog extends Dialog {

    public AppDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private final int theme;
        private int layoutRes;
        private boolean cancelable = true;

        public Builder(Context context) {
            this(context, R.style.SwipeDialog);
        }

        public Builder(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        public Builder setView(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AppDialog create() {
            AppDialog dialog = new AppDialog(context, theme);
            dialog.setContentView(layoutRes);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
