/*
 * A frame that inflates a layout holding a progress image and a title. It shows progress by
 * setting the image's layout width to a fraction of the frame's measured width.
 */
package com.dh.smart.defender.at.v;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dh.smart.defender.R;

import org.dragonboy.alog.ALog;

/**
 * <p/>
 * 进度条
 */

public class ProgressButton extends FrameLayout {
    View root;
    View progressImage ;

    public ProgressButton(Context context) {
        super(context);
        initView();
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflating with this view as the root attaches the children directly, and the returned
        // root is this view itself.
        root = LayoutInflater.from(getContext()).inflate(R.layout.layout_progress_btn, this);
        progressImage = root.findViewById(R.id.progress_view_img);

    }

    /**
     * mProgress is a fraction: a 400 px width at 0.25 gives 100 px. Before the first measure the
     * width is 0, so the image gets zero width, and values above 1 make it wider than the frame.
     */
    public void setProgress(double mProgress) {
        int maxWidth = root.getMeasuredWidth();
        // The cast relies on the image's parent in the inflated layout being a FrameLayout.
        android.widget.FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) progressImage.getLayoutParams();
        ALog.d("ProgressButton",4,"ProgressButton :" + mProgress);
        layoutParams.width = ((int) (maxWidth * mProgress));
        progressImage.setLayoutParams(layoutParams);
        progressImage.invalidate();
    }

    public void setBtnTitle(String str) {
        // The title view is looked up again on each call.
        if(root != null){
            ((TextView) root.findViewById(R.id.progress_view_tv)).setText(str);
        }
    }

}
