/*
 * Builds an abstract popup on top of BaseShow and hands it to PopViewManager for display. getView
 * runs three steps in order: onPrepare, where a subclass inflates rootView; buildContent, where it
 * fills the inherited config; and bindViews, which looks up the buttons, content view and ad
 * container in rootView. canShowPopup queues the popup itself, while canShowNotify wraps it in a
 * WrapperPop or a FakeStylePop chosen by config.fakeStyle. loadAd writes into adContainer, so it
 * can only run after bindViews has looked that container up.
 */
package org.zennolix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dh.smart.defender.R;

import dr.security.drlibrary.push.model.notify.BaseShow;

public abstract class BasePopup extends BaseShow {
    View rootLayout;
    View contentView;
    Button cancelButton;
    Button okButton;
    Context context;
    View rootView;
    LayoutInflater inflater;
    ViewGroup adContainer;

    /**
     * Keeps the context so subclasses can inflate layouts and start activities from it.
     */
    public BasePopup(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);

    }

    public void onShow() {

    }


    @Override
    public boolean canShowPopup(Context context) {
        // Queues this popup and always returns true; showing it is left to PopViewManager.
        PopViewManager.getInstance(context).showPop(this);
        return true;
    }

    public void onDismiss() {
    }

    @Override
    public boolean canShowNotify(Context context) {
        // Calls buildContent when config has not been built yet, so that fakeStyle can be read
        // below.
        if (config == null) {
            buildContent();
        }
        // NOTIFY uses WrapperPop and every other style uses FakeStylePop; both wrap this same
        // popup.
        if (config.fakeStyle == FakeStyle.NOTIFY) {
            WrapperPop pop = new WrapperPop(context, this);
            PopViewManager.getInstance(context).showPop(pop);
        } else {
            FakeStylePop pop = new FakeStylePop(context, this);
            PopViewManager.getInstance(context).showPop(pop);
        }
        return true;
    }

    void onPrepare() {
    }

    /**
     * Each lookup searches rootView, so rootView must already be inflated. findViewById returns
     * null for an id the layout lacks, which leaves that field null.
     */
    void bindViews() {
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        okButton = (Button) rootView.findViewById(R.id.btn_ok);
        contentView = rootView.findViewById(R.id.content_view);
        rootLayout = rootView.findViewById(R.id.root);
        adContainer = (ViewGroup) rootView.findViewById(R.id.ad_layout);
    }

    public View getCancelButton() {
        return cancelButton;
    }

    public View getOkButton() {
        return okButton;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * rootView has to exist before bindViews runs. buildContent runs on every call and replaces
     * config each time.
     */
    public View getView() {
        onPrepare();
        buildContent();
        bindViews();
        return rootView;
    }

    public void buildContent() {
    }

    abstract public String getPopType();

    protected void loadAd() {
        // Example: a screen width of 1080 gives padding 1040, and w = 1040 * 250 / 320 = 812 after
        // integer division. Both values are passed as the size arguments.
        int padding = DimensUtils.getScreenWidth(DimensUtils.getContext()) - 40;
        int w = padding * 250 / 320;
        AdvertisementManager.getInstance().showNativeAd("noti_popup", adContainer, R.layout.pop_ad_layout, padding, w, new AdCallback<AdData>() {
            @Override
            public void onError(AdData adObject, int i, String s, Object extra) {
                super.onError(adObject, i, s, extra);
                // If the ad fails, its container is hidden so no empty space is left.
                adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onClicked(AdData adObject) {
                super.onClicked(adObject);
            }

            @Override
            public void onLoaded(AdData adObject) {
                super.onLoaded(adObject);
            }

            @Override
            public void onShown(AdData adObject) {
                super.onShown(adObject);
                // The container is shown only once the ad has actually been shown.
                adContainer.setVisibility(View.VISIBLE);
            }
        }, true);
    }
}
