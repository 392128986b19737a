package org.zennolix;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Preview of the swipe panel's active area: a square in a bottom screen corner, drawn over other
 * apps, whose side is the base size times the area scale. With auto-minimize on it hides itself
 * a few seconds after it was shown.
 */
public class CornerView extends View {

    private static final int BASE_SIZE_DP = 60;
    private static final long MINIMIZE_DELAY = 3000;

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private boolean autoMinimize = true;
    private boolean attached;

    private final Runnable minimizeTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public CornerView(Context context, boolean left) {
        super(context);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        int size = sizeFor(1f);
        params = new WindowManager.LayoutParams(size, size, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM | (left ? Gravity.LEFT : Gravity.RIGHT);
    }

    public void setAutoMinimize(boolean autoMinimize) {
        this.autoMinimize = autoMinimize;
    }

    public void setScale(float scale) {
        params.width = sizeFor(scale);
        params.height = params.width;
        if (attached) {
            windowManager.updateViewLayout(this, params);
        }
    }

    public void show() {
        if (!attached) {
            try {
                windowManager.addView(this, params);
                attached = true;
            } catch (RuntimeException e) {
                // No permission to draw over other apps: there is no preview.
                return;
            }
        }
        removeCallbacks(minimizeTask);
        if (autoMinimize) {
            postDelayed(minimizeTask, MINIMIZE_DELAY);
        }
    }

    public void hide() {
        removeCallbacks(minimizeTask);
        if (attached) {
            windowManager.removeView(this);
            attached = false;
        }
    }

    private int sizeFor(float scale) {
        return (int) (BASE_SIZE_DP * scale * getResources().getDisplayMetrics().density + 0.5f);
    }
}
