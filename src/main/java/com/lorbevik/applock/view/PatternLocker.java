package com.lorbevik.applock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.lorbevik.applock.Iterface.IPatternLocker;
import com.lorbevik.applock.mgr.PreferenceManager;

import org.zennolix.CryptoUtils;
import org.zennolix.PinUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 pattern input. Nodes are numbered 0..8 row by row and a pattern is the string of its node
 * numbers, hashed and stored like a PIN. In unlock mode a drawn pattern is checked against the
 * stored password with the same wrong-entry rules as PinLocker; with an OnPatternListener set
 * (pattern setup) the pattern is only handed over.
 */
public class PatternLocker extends View {

    public static final int MIN_NODES = 4;

    public interface OnPatternListener {
        void onPatternDetected(List<Integer> nodes);
    }

    private final List<Integer> selected = new ArrayList<Integer>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int lineColor = 0xFFBDBDBD;
    private int errorColor = 0xFFE53935;
    private Drawable nodeDefault;
    private Drawable nodeRight;
    private Drawable nodeError;
    private boolean error = false;
    private boolean pathEnable = true;
    private float touchX = -1;
    private float touchY = -1;
    private IPatternLocker listener;
    private OnPatternListener patternListener;
    private String lockPkgName;
    private final UnlockAttempts attempts = new UnlockAttempts();

    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public PatternLocker(Context context) {
        this(context, null);
    }

    public PatternLocker(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics()));
        if (!isInEditMode()) {
            pathEnable = PreferenceManager.getInstance().isLockPatternEnabled();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        if (w == 0) {
            w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
                    getResources().getDisplayMetrics());
        }
        // Square: the grid is as tall as it is wide.
        setMeasuredDimension(w, w);
    }

    private float cell() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int node) {
        return cell() * (node % 3) + cell() / 2;
    }

    private float centerY(int node) {
        return cell() * (node / 3) + cell() / 2;
    }

    /** The node whose inner circle (a third of a cell around its centre) holds the point, or -1. */
    private int nodeAt(float x, float y) {
        float c = cell();
        if (c <= 0) {
            return -1;
        }
        int col = (int) (x / c);
        int row = (int) (y / c);
        if (col < 0 || col > 2 || row < 0 || row > 2) {
            return -1;
        }
        int node = row * 3 + col;
        float dx = x - centerX(node);
        float dy = y - centerY(node);
        return dx * dx + dy * dy <= (c / 3) * (c / 3) ? node : -1;
    }

    private void addNode(int node) {
        if (node < 0 || selected.contains(node)) {
            return;
        }
        if (!selected.isEmpty()) {
            // Passing straight over a node (e.g. 0 -> 2 over 1) takes the middle node in too.
            int last = selected.get(selected.size() - 1);
            if ((last + node) % 2 == 0) {
                int mid = (last + node) / 2;
                boolean sameLine = (last % 3 + node % 3) % 2 == 0 && (last / 3 + node / 3) % 2 == 0;
                if (sameLine && !selected.contains(mid)) {
                    selected.add(mid);
                }
            }
        }
        selected.add(node);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(clearRunnable);
                selected.clear();
                error = false;
                if (listener != null) {
                    listener.onStart();
                }
                addNode(nodeAt(x, y));
                touchX = x;
                touchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                addNode(nodeAt(x, y));
                touchX = x;
                touchY = y;
                break;
            case MotionEvent.ACTION_UP:
                addNode(nodeAt(x, y));
                touchX = -1;
                touchY = -1;
                onPatternDone();
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void onPatternDone() {
        if (selected.isEmpty()) {
            return;
        }
        List<Integer> nodes = new ArrayList<Integer>(selected);
        if (patternListener != null) {
            patternListener.onPatternDetected(nodes);
            return;
        }
        if (nodes.size() < MIN_NODES) {
            showError();
            return;
        }
        PreferenceManager prefs = PreferenceManager.getInstance();
        if (CryptoUtils.md5Hex(PinUtils.toPinString(nodes)).equals(prefs.getPassword())) {
            clearPattern();
            attempts.correct(listener);
            return;
        }
        showError();
        attempts.wrong(listener, prefs);
    }

    /** Shows the drawn pattern in the error colour and clears it after 800 ms. */
    public void showError() {
        error = true;
        invalidate();
        handler.removeCallbacks(clearRunnable);
        handler.postDelayed(clearRunnable, 800);
    }

    public void clearPattern() {
        handler.removeCallbacks(clearRunnable);
        selected.clear();
        error = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float c = cell();
        float radius = c / 6;
        boolean showPath = pathEnable || error;
        if (showPath && selected.size() > 0) {
            linePaint.setColor(error ? errorColor : lineColor);
            for (int i = 1; i < selected.size(); i++) {
                int a = selected.get(i - 1);
                int b = selected.get(i);
                canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), linePaint);
            }
            if (touchX >= 0) {
                int last = selected.get(selected.size() - 1);
                canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
            }
        }
        for (int node = 0; node < 9; node++) {
            boolean on = showPath && selected.contains(node);
            Drawable d = on ? (error ? nodeError : nodeRight) : nodeDefault;
            int cx = (int) centerX(node);
            int cy = (int) centerY(node);
            if (d != null) {
                int r = (int) radius;
                d.setBounds(cx - r, cy - r, cx + r, cy + r);
                d.draw(canvas);
            } else {
                nodePaint.setColor(on ? (error ? errorColor : lineColor) : Color.LTGRAY);
                canvas.drawCircle(cx, cy, on ? radius : radius / 2, nodePaint);
            }
        }
    }

    public void setInterface(IPatternLocker listener) {
        this.listener = listener;
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.patternListener = listener;
    }

    public void setLineStyle(int defaultColor, int errorColor, int width) {
        this.lineColor = defaultColor;
        this.errorColor = errorColor;
        linePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setNodeDrawables(int defaultRes, int rightRes, int errorRes) {
        nodeDefault = getResources().getDrawable(defaultRes);
        nodeRight = getResources().getDrawable(rightRes);
        nodeError = getResources().getDrawable(errorRes);
        invalidate();
    }

    /** With the path off, nodes and lines stay hidden while drawing (only an error shows them). */
    public void setPathEnable(boolean enable) {
        this.pathEnable = enable;
        invalidate();
    }

    public void setLockPkgName(String pkg) {
        this.lockPkgName = pkg;
    }
}
