package org.zennolix;

import com.dh.smart.defender.R;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Second page of the locker's head pager, holding a loaded locker ad and a way back to the app
 * page. The ad network stand-in loads none, so this page is only added once an ad exists.
 */
public class AdHeadView extends FrameLayout {

    public interface BackClickInterface {
        void onBackClick();
    }

    /** Told when the user leaves the locker for the ad. */
    public interface QuitLockerToAdInterface {
    }

    private final FrameLayout adContainer;
    private BackClickInterface backClick;
    private QuitLockerToAdInterface quitToAd;
    private AdData ad;

    public AdHeadView(Context context) {
        super(context);
        adContainer = new FrameLayout(context);
        addView(adContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView back = new TextView(context);
        back.setText(R.string.lock_back);
        back.setPadding(24, 24, 24, 24);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backClick != null) {
                    backClick.onBackClick();
                }
            }
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START));
    }

    public void setBackClickInterface(BackClickInterface backClick) {
        this.backClick = backClick;
    }

    public void setQuitLockerToAdInterface(QuitLockerToAdInterface quitToAd) {
        this.quitToAd = quitToAd;
    }

    public void setAd(AdData ad) {
        this.ad = ad;
    }

    public void onShown() {
        adContainer.setVisibility(VISIBLE);
    }
}
