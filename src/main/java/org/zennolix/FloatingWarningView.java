package org.zennolix;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.smart.defender.R;
import com.dr.avl.entity.info.AppInfo;

/**
 * Full-screen warning shown over other apps about one risky app; OK closes it.
 */
public class FloatingWarningView extends LinearLayout {

    public interface OnPopViewDismissListener {
        void onDismiss();
    }

    private OnPopViewDismissListener dismissListener;

    public FloatingWarningView(Context context, AppInfo appInfo, int stateCode) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xCC000000);

        ImageView icon = new ImageView(context);
        icon.setImageDrawable(appInfo.getAppIcon(context));
        addView(icon);

        TextView message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setGravity(Gravity.CENTER);
        message.setText(context.getString(R.string.floating_warning_message, appInfo.getAppName()));
        addView(message);

        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        addView(ok);
    }

    public void setOnPopViewDimissListener(OnPopViewDismissListener listener) {
        this.dismissListener = listener;
    }
}
