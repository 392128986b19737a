package org.zennolix;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** First page of the locker's head pager: the locked app's icon and name. */
public class LockerHeadView extends LinearLayout {

    private final ImageView iconView;

    public LockerHeadView(Context context, String pkg) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        TextView nameView = new TextView(context);
        nameView.setGravity(Gravity.CENTER);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                getResources().getDisplayMetrics());
        addView(iconView, new LayoutParams(size, size));
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        try {
            Drawable icon = PackageResources.getAppIcon(pkg);
            iconView.setImageDrawable(icon);
            nameView.setText(PackageResources.getAppLabel(pkg));
        } catch (Exception e) {
            // a pseudo target (WIFI, CLEAN...) or a removed app: the page stays empty
        }
    }

    /** Drops the icon when the locker view is torn down. */
    public void release() {
        iconView.setImageDrawable(null);
    }
}
