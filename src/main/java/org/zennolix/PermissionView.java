package org.zennolix;

import com.dh.smart.defender.R;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Banner at the bottom of the guide page saying that notification access stays on until switched
 * off in the system settings. show adds it to the given parent, hide hides it, destroy removes it.
 */
public class PermissionView {

    private final ViewGroup parent;
    private final TextView banner;

    public PermissionView(Context context, ViewGroup parent) {
        this.parent = parent;
        banner = new TextView(context);
        banner.setBackgroundColor(0xFF1E88E5);
        banner.setTextColor(Color.WHITE);
        banner.setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        banner.setPadding(pad, pad, pad, pad);
        banner.setText(R.string.notify_permission_banner);
    }

    public void show() {
        if (banner.getParent() == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            parent.addView(banner, lp);
        }
        banner.setVisibility(android.view.View.VISIBLE);
    }

    public void hide() {
        banner.setVisibility(android.view.View.GONE);
    }

    public void destroy() {
        if (banner.getParent() != null) {
            parent.removeView(banner);
        }
    }
}
