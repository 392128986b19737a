package org.zennolix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The plain button that the app's own buttons draw on.
 */
public class BaseButton extends Button {

    public BaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
