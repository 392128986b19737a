/*
 * Stand-in for the ad network SDK's native-ad view binder (which layout and view ids an ad fills).
 * The stand-in network shows no ad, so the binder only keeps the layout id.
 */
package org.zennolix;

import android.content.Context;

public class AdViewBinder {

    private int layoutId;

    public AdViewBinder(Context context) {
    }

    public AdViewBinder setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public AdViewBinder setIconViewId(int id) {
        return this;
    }

    public AdViewBinder setTitleViewId(int id) {
        return this;
    }

    public AdViewBinder setBodyViewId(int id) {
        return this;
    }

    public AdViewBinder setCallToActionViewId(int id) {
        return this;
    }

    public AdViewBinder setImagePanelId(int id) {
        return this;
    }

    public AdViewBinder setImageViewId(int id) {
        return this;
    }

    public AdViewBinder setChoicesPanelId(int id) {
        return this;
    }

    public AdViewBinder setPrivacyViewId(int id) {
        return this;
    }

    public AdViewBinder setMopubPrivacyViewId(int id) {
        return this;
    }

    public AdViewBinder setIconId(int id) {
        return this;
    }

    public AdViewBinder setTitleId(int id) {
        return this;
    }

    public AdViewBinder setBodyId(int id) {
        return this;
    }

    public AdViewBinder setCallToActionId(int id) {
        return this;
    }

    public AdViewBinder setMediaPanelId(int id) {
        return this;
    }

    public AdViewBinder setMediaViewId(int id) {
        return this;
    }

    public AdViewBinder setAdChoicesPanelId(int id) {
        return this;
    }
}
