package com.lorbevik.applock.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of dots for a PIN of PIN_LENGTH digits, fed by a KeyboardNew. When the last digit is in,
 * the completed listener gets the digits; input stays blocked until clearInput.
 */
public class Indicator extends LinearLayout implements KeyboardNew.KeyListener {

    public static final int PIN_LENGTH = 4;

    public interface OnPasswordInputCompletedListener {
        void onInputCompleted(List<Integer> curPassword);
    }

    public interface OnPasswordInputDeleteListener {
        void onInputDelete();
    }

    public interface OnPasswordInputListener {
        void onInput(int count);
    }

    private final List<Integer> input = new ArrayList<Integer>();
    private final View[] dots = new View[PIN_LENGTH];
    private boolean interactEnable = true;
    private boolean error = false;
    private int emptyColor = Color.LTGRAY;
    private int filledColor = 0xFF1E88E5;
    private int errorColor = 0xFFE53935;
    private OnPasswordInputCompletedListener completedListener;
    private OnPasswordInputDeleteListener deleteListener;
    private OnPasswordInputListener inputListener;

    public Indicator(Context context) {
        this(context, null);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                getResources().getDisplayMetrics());
        for (int i = 0; i < PIN_LENGTH; i++) {
            dots[i] = new View(context);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, size, size / 2, size);
            addView(dots[i], lp);
        }
        refresh();
    }

    public void setKeyboard(KeyboardNew keyboard) {
        keyboard.setKeyListener(this);
    }

    @Override
    public void onDigit(int digit) {
        if (!interactEnable || input.size() >= PIN_LENGTH) {
            return;
        }
        input.add(digit);
        refresh();
        if (inputListener != null) {
            inputListener.onInput(input.size());
        }
        if (input.size() == PIN_LENGTH) {
            interactEnable = false;
            if (completedListener != null) {
                completedListener.onInputCompleted(new ArrayList<Integer>(input));
            }
        }
    }

    @Override
    public void onDelete() {
        if (input.isEmpty() || error) {
            return;
        }
        // A delete after completion reopens input, so a completed entry can still be corrected.
        input.remove(input.size() - 1);
        interactEnable = true;
        refresh();
        if (deleteListener != null) {
            deleteListener.onInputDelete();
        }
    }

    public void setInteractEnable(boolean enable) {
        this.interactEnable = enable;
    }

    public void setOnPasswordInputCompleted(OnPasswordInputCompletedListener listener) {
        this.completedListener = listener;
    }

    public void setOnPasswordInputDelete(OnPasswordInputDeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setOnPasswordInput(OnPasswordInputListener listener) {
        this.inputListener = listener;
    }

    public void showError(boolean show) {
        this.error = show;
        refresh();
    }

    public void clearInput() {
        input.clear();
        error = false;
        interactEnable = true;
        refresh();
    }

    public void setDefaultColor(int color) {
        this.emptyColor = color;
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < PIN_LENGTH; i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            int fill = error ? errorColor : (i < input.size() ? filledColor : emptyColor);
            d.setColor(fill);
            d.setStroke(2, error ? errorColor : filledColor);
            dots[i].setBackgroundDrawable(d);
        }
    }
}
