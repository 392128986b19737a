package org.zennolix;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Blurs a bitmap into an ImageView: the source is scaled down by the sampling factor, then box
 * blurred with the given radius (one horizontal and one vertical pass).
 */
public class BlurHelper {

    private int radius = 10;
    private int sampling = 1;
    private Bitmap source;

    private BlurHelper() {
    }

    public static BlurHelper with(Context context) {
        return new BlurHelper();
    }

    public BlurHelper radius(int radius) {
        this.radius = radius;
        return this;
    }

    public BlurHelper sampling(int sampling) {
        this.sampling = Math.max(1, sampling);
        return this;
    }

    public BlurHelper from(Bitmap bitmap) {
        this.source = bitmap;
        return this;
    }

    public void into(ImageView target) {
        if (source == null || target == null) {
            return;
        }
        int w = Math.max(1, source.getWidth() / sampling);
        int h = Math.max(1, source.getHeight() / sampling);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int r = Math.max(1, radius / sampling);
        pixels = boxBlur(pixels, w, h, r, true);
        pixels = boxBlur(pixels, w, h, r, false);
        Bitmap out = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        target.setImageBitmap(out);
    }

    private static int[] boxBlur(int[] in, int w, int h, int r, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    green += (p >> 8) & 0xff;
                    blue += p & 0xff;
                    n++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                out[index] = ((a / n) << 24) | ((red / n) << 16) | ((green / n) << 8) | (blue / n);
            }
        }
        return out;
    }
}
