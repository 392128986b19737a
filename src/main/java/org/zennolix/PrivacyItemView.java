package org.zennolix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * One small round particle of the privacy-cleanup animation; it fills its square bounds with a
 * light dot.
 */
public class PrivacyItemView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PrivacyItemView(Context context) {
        super(context);
        paint.setColor(Color.argb(200, 255, 255, 255));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
