package org.zennolix;

import com.dh.smart.defender.R;

import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Base of the notification cleaner's pages: a top bar container and a content container, filled
 * by initViews, then initData. requestCode holds the opener's source code for the page after.
 */
public abstract class BaseNoticeActivity extends BaseActivity {

    protected FrameLayout topContainer;
    protected FrameLayout middleContainer;
    protected int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_base_layout);
        topContainer = (FrameLayout) findViewById(R.id.notice_top_container);
        middleContainer = (FrameLayout) findViewById(R.id.notice_middle_container);
        initViews();
        initData();
    }

    protected abstract void initViews();

    protected abstract void initData();
}
