/*
 * Shows a rating card whose OK button stores IS_ALREADY_SCORE as true and opens the app's market
 * page. That work sits in setupListeners, which the click handler calls directly.
 */
package org.zennolix;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;

import dr.security.drlibrary.LibConstants;

public class RateCardHolder extends BaseCard<ScoreHomeCardData> {
  public RateCardHolder(Context context, ScoreHomeCardData data) {
    super(context, data);
  }

  private long lastClickTime;

  @Override
  protected void bindViews() {
  }

  @Override
  protected void setupListeners() {
    PrefsUtil.putBoolean(App.getAppContext(), "IS_ALREADY_SCORE", true);
    MarketUtils.openMarket(context, "com.dh.smart.defender");
  }

  @Override
  protected void inflateView(final ViewGroup parent) {
    rootView = inflater.inflate(R.layout.main_item_card_rate, parent, false);
  }

  @Override
  public void refreshContent() {
    rootView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The click is reported on every tap, before the one-second debounce, so reported clicks
        // can outnumber market openings.
        MainPageEvents.reportCardClick(LibConstants.AnalyseMainCardEnum.SCORE);
        if (System.currentTimeMillis() - lastClickTime >= 1000L) {
          lastClickTime = System.currentTimeMillis();
          setupListeners();
        }
      }
    });
  }
}
