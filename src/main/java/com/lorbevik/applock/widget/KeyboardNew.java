package com.lorbevik.applock.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Numeric keypad: rows 1-3, 4-6, 7-9 and a last row with an empty cell, 0 and delete. Key presses
 * go to the KeyListener, normally an Indicator.
 */
public class KeyboardNew extends LinearLayout {

    public interface KeyListener {
        void onDigit(int digit);

        void onDelete();
    }

    private KeyListener keyListener;
    private boolean vibratorEnable = false;
    private final List<TextView> digitKeys = new ArrayList<TextView>();
    private ImageView deleteKey;

    public KeyboardNew(Context context) {
        this(context, null);
    }

    public KeyboardNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int[][] rows = {{1, 2, 3}, {4, 5, 6}, {7, 8, 9}, {-1, 0, -2}};
        for (int[] row : rows) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            for (int key : row) {
                View cell = createKey(context, key);
                line.addView(cell, new LayoutParams(0, dp(64), 1f));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                getResources().getDisplayMetrics());
    }

    private View createKey(Context context, final int key) {
        if (key == -2) {
            deleteKey = new ImageView(context);
            deleteKey.setScaleType(ImageView.ScaleType.CENTER);
            deleteKey.setImageResource(android.R.drawable.ic_input_delete);
            deleteKey.setContentDescription("delete");
            deleteKey.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    feedback(v);
                    if (keyListener != null) {
                        keyListener.onDelete();
                    }
                }
            });
            return deleteKey;
        }
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        if (key < 0) {
            return tv;
        }
        tv.setText(String.valueOf(key));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        tv.setTextColor(Color.DKGRAY);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                feedback(v);
                if (keyListener != null) {
                    keyListener.onDigit(key);
                }
            }
        });
        digitKeys.add(tv);
        return tv;
    }

    private void feedback(View v) {
        if (vibratorEnable) {
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
    }

    public void setKeyListener(KeyListener listener) {
        this.keyListener = listener;
    }

    public void setVibratorEnable(boolean enable) {
        this.vibratorEnable = enable;
    }

    public void setTextColor(int color) {
        for (TextView tv : digitKeys) {
            tv.setTextColor(color);
        }
    }

    public void setDeleteIcon(int resId) {
        deleteKey.setImageResource(resId);
    }
}
