/*
 * Shows an integer as text and colours it by thresholds. Values below 60 get the configurable type
 * colour, 60 to 89 get one fixed colour, and 90 and above get another.
 */
package com.dh.smart.defender.at.v;

import android.content.Context;
import android.util.AttributeSet;

import org.zennolix.CompatTextView;

/**
 * <p/>
 * 数值变色
 */

public class ColorChangeTextView extends CompatTextView {
    private int typeColor = 0xFF7ED321;

    public ColorChangeTextView(Context context) {
        super(context);
    }

    public ColorChangeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorChangeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置当前值
     *
     * @param numberText 当前的值
     */
    public void setNumberText(int numberText) {
        // Upper bounds are exclusive: 59 and any negative value take the type colour, 60 and 89
        // take the second colour, and 90 takes the third.
        if (numberText < 60) {
            setTextColor(typeColor);
        } else if (numberText < 90) {
            setTextColor(0xFFF5A623);
        } else {
            setTextColor(0xFFF55223);
        }
        setText(String.format("%d", numberText));
    }

    /**
     * 设置type的通用颜色
     *
     * @param typeColor 颜色值
     */
    public void setTypeColor(int typeColor) {
        // Affects only later setNumberText calls; text already shown keeps its colour.
        this.typeColor = typeColor;
    }
}
