package org.zennolix;

import com.dh.smart.defender.R;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Hint laid over the system's notification-access list: which entry to switch on. A tap anywhere
 * dismisses it; the owner removes it from the window in onDismiss.
 */
public class PopupView extends FrameLayout {

    public interface OnDismissListener extends PopupCallbacks.DismissListener {
    }

    private PopupCallbacks.DismissListener dismissListener;

    public PopupView(Context context) {
        super(context);
        setBackgroundColor(0x99000000);
        TextView hint = new TextView(context);
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        hint.setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
        hint.setPadding(pad, pad, pad, pad);
        hint.setText(context.getString(R.string.notify_access_hint, context.getString(R.string.app_name)));
        addView(hint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public void setOnPopViewDimissListener(PopupCallbacks.DismissListener listener) {
        this.dismissListener = listener;
    }
}
