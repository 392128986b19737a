/*
 * Rating card with five star images and a button. refreshContent looks up the stars and attaches
 * the listeners, so it must run before updateStars can touch the star fields. Tapping a star fills
 * the stars from the first up to the tapped one and resets the rest. Tapping the button, at most
 * once per second, runs setupListeners, which records the IS_ALREADY_SCORE preference and calls
 * MarketUtils.openMarket.
 */
package org.zennolix;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;

public class RatingCardHolder extends BaseCard<RatingCardData> implements View.OnClickListener {
    private ImageView starIcon1;
    private ImageView starIcon2;
    private ImageView starIcon3;
    private ImageView starIcon4;
    private ImageView starIcon5;
    /**
     * Time of the last accepted button tap, in milliseconds; it starts at 0, so the first tap
     * always passes the one-second check.
     */
    private long lastClickTime;

    public RatingCardHolder(Context context, RatingCardData data) {
        super(context, data);
    }

    /**
     * Star 1 is always filled, and each star k from 2 to 5 is filled when i >= k; for example, i =
     * 3 fills stars 1 to 3 and resets stars 4 and 5 to the default image.
     */
    private void updateStars(final int i) {
        starIcon1.setImageResource(R.drawable.icon_star_pressed);
        if (i >= 2) {
            starIcon2.setImageResource(R.drawable.icon_star_pressed);
        } else {
            starIcon2.setImageResource(R.drawable.icon_star_default);
        }
        if (i >= 3) {
            starIcon3.setImageResource(R.drawable.icon_star_pressed);
        } else {
            starIcon3.setImageResource(R.drawable.icon_star_default);
        }
        if (i >= 4) {
            starIcon4.setImageResource(R.drawable.icon_star_pressed);
        } else {
            starIcon4.setImageResource(R.drawable.icon_star_default);
        }
        if (i >= 5) {
            starIcon5.setImageResource(R.drawable.icon_star_pressed);
        } else {
            starIcon5.setImageResource(R.drawable.icon_star_default);
        }
    }

    @Override
    protected void bindViews() {

    }

    /**
     * Runs from the throttled button click, not from a listener-setup step. It sets the preference
     * before calling openMarket with a fixed package name string.
     */
    @Override
    protected void setupListeners() {
        PrefsUtil.putBoolean(App.getAppContext(), "IS_ALREADY_SCORE", true);
        MarketUtils.openMarket(context, "com.dh.smart.defender");
    }

    @Override
    protected void inflateView(ViewGroup parent) {
        rootView = inflater.inflate(R.layout.item_card_rating_layout, parent, false);
    }

    @Override
    public void refreshContent() {
        super.refreshContent();
        starIcon1 = (ImageView) rootView.findViewById(R.id.icon_star1);
        starIcon2 = (ImageView) rootView.findViewById(R.id.icon_star2);
        starIcon3 = (ImageView) rootView.findViewById(R.id.icon_star3);
        starIcon4 = (ImageView) rootView.findViewById(R.id.icon_star4);
        starIcon5 = (ImageView) rootView.findViewById(R.id.icon_star5);
        rootView.findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: taps at 5000 ms and 5600 ms give a gap of 600, which is under 1000, so
                // the second is dropped; a tap at 6000 ms passes.
                if (System.currentTimeMillis() - lastClickTime >= 1000) {
                    lastClickTime = System.currentTimeMillis();
                    setupListeners();
                }
            }
        });
        // The holder itself handles star clicks; onClick picks the star count from the view id.
        starIcon1.setOnClickListener(this);
        starIcon2.setOnClickListener(this);
        starIcon3.setOnClickListener(this);
        starIcon4.setOnClickListener(this);
        starIcon5.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_star1:
                updateStars(1);
                break;
            case R.id.icon_star2:
                updateStars(2);
                break;
            case R.id.icon_star3:
                updateStars(3);
                break;
            case R.id.icon_star4:
                updateStars(4);
                break;
            case R.id.icon_star5:
                updateStars(5);
                break;
            // Any other view id is ignored and the stars stay as they are.
            default:
                break;
        }
    }
}
