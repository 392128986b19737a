/*
 * Draws two filled sine waves that rise from the bottom of the view, lifted in proportion to
 * progress. onSizeChanged builds one sine period as wide as the view, and onDraw relies on the
 * arrays it creates. Each onDraw rotates that table by two separate offsets into two buffers and
 * paints one vertical line per pixel column for each wave. It then advances both offsets and posts
 * another invalidate, so the animation keeps running while the view is drawn.
 */
package com.dh.smart.defender.at.v;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.dh.smart.defender.R;

import org.zennolix.DensityUtil;

public class ProgressWaveView extends View {

    private int color1 = 0;
    private int color2 = 0;

    private float[] baseWave;
    private float[] shiftedWave1;
    private float[] shiftedWave2;

    private Paint paint;
    private DrawFilter drawFilter;
    private float angleStep;

    private int speed1;
    private int speed2;

    private int width;
    private int height;

    private int offset1;
    private int offset2;

    private int waveHeight = 0;
    private float progress = 0;
    private int maxProgress = 100;

    public ProgressWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scroll speeds in pixels per frame: the first wave moves 20dp per draw and the second
        // 10dp, so the two drift apart and overlap.
        speed1 = DensityUtil.dpToPx(context, 20.0f);
        speed2 = DensityUtil.dpToPx(context, 10.0f);

        Resources res = context.getResources();
        color1 = res.getColor(R.color.wave_color);
        color2 = res.getColor(R.color.wave_color_two);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color1);

        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The lift is scaled by the full screen height, not the view height, so at maxProgress the
        // waves are raised by a screen's height.
        waveHeight = DensityUtil.getScreenHeight(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);

        // Example: screen height 1920, progress 50 of 100 gives 960 px of lift. Progress is not
        // clamped.
        float offsetHeight = waveHeight * progress / maxProgress;

        shiftWaves();

        for (int i = 0; i < width; i++) {
            paint.setColor(color1);
            // Each line runs from the wave's top in this column down to the bottom edge, which
            // fills the area under the curve. The second colour is drawn after the first, so it
            // covers it where they overlap.
            canvas.drawLine(i, height - shiftedWave1[i] - offsetHeight, i, height, paint);

            paint.setColor(color2);
            canvas.drawLine(i, height - shiftedWave2[i] - offsetHeight, i, height, paint);

        }

        offset1 += speed1;
        offset2 += speed2;
        // The first offset resets once it reaches width. The second resets only once it exceeds
        // width, so it can equal width; shiftWaves then copies zero elements in its first step and
        // the whole table in its second.
        if (offset1 >= width) {
            offset1 = 0;
        }
        if (offset2 > width) {
            offset2 = 0;
        }
        // Requesting another frame from inside onDraw is what keeps the waves moving.
        postInvalidate();
    }

    private void shiftWaves() {
        // Rotates the table left by the offset, so shifted[i] = base[(i + offset) mod width].
        // Example: width 100, offset 30 puts base[30..99] in slots 0..69 and base[0..29] in slots
        // 70..99.
        int remaining = baseWave.length - offset1;
        System.arraycopy(baseWave, offset1, shiftedWave1, 0, remaining);
        System.arraycopy(baseWave, 0, shiftedWave1, remaining, offset1);

        remaining = baseWave.length - offset2;
        System.arraycopy(baseWave, offset2, shiftedWave2, 0, remaining);
        System.arraycopy(baseWave, 0, shiftedWave2, remaining, offset2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        baseWave = new float[width];
        shiftedWave1 = new float[width];
        shiftedWave2 = new float[width];

        // 用于控制初始波形的宽度，值越大，波形越密集
        angleStep = (float) ((Math.PI * 2) / width);
        for (int i = 0; i < width; i++) {
            // Amplitude is 20 raw pixels plus 10, so values run from -10 to 30. Exactly one full
            // period spans the view width.
            baseWave[i] = (float) (20 * Math.sin(angleStep * i) + 10);
        }
    }

    /**
     * The value is read against maxProgress of 100 on the next draw.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }

}
