package org.zennolix;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Fades pages in and out while the locker head pager is swiped. */
public class PageFadeTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1f || position >= 1f) {
            page.setAlpha(0f);
        } else {
            page.setAlpha(1f - Math.abs(position));
        }
    }
}
