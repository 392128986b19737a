package org.zennolix;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dh.smart.defender.R;

/**
 * The guide shown over a system settings screen that the app has just opened: it tells the user
 * what to switch on, and a tap anywhere dismisses it.
 */
public class OverlayPopView extends FrameLayout {

    public interface OnPopViewDismissListener {
        void onDismiss();
    }

    private OnPopViewDismissListener dismissListener;

    public OverlayPopView(Context context) {
        super(context);
        setBackgroundColor(0x99000000);
        TextView guide = new TextView(context);
        guide.setText(R.string.overlay_guide_text);
        guide.setTextColor(Color.WHITE);
        guide.setBackgroundColor(0xFF1E88E5);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        guide.setPadding(padding, padding, padding, padding);
        addView(guide, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public void setOnPopViewDimissListener(OnPopViewDismissListener listener) {
        this.dismissListener = listener;
    }
}
