/*
 * Shows the ignore card's title, summary, icon and count, and opens the whitelist screen on click.
 * Repeat clicks within one second are dropped.
 */
package org.zennolix;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.act.WhiteListActivity;

import dr.security.drlibrary.LibConstants;

public class IgnoreCardHolder extends BaseCard<IgnoreCardData> {
  public IgnoreCardHolder(Context context, IgnoreCardData data) {
    super(context, data);
  }

  /**
   * Time of the last accepted click in milliseconds. It starts at 0, so the first click always
   * passes the check.
   */
  private long lastClickTime;

  @Override
  protected void bindViews() {
  }

  @Override
  protected void setupListeners() {
  }

  @Override
  protected void inflateView(final ViewGroup parent) {
    rootView = inflater.inflate(R.layout.item_card_ignore, parent, false);
  }

  @Override
  public void refreshContent() {
    ((TextView)rootView.findViewById(R.id.title)).setText(data.getTitle());
    ((TextView)rootView.findViewById(R.id.content)).setText(data.getSummary());
    ((ImageView)rootView.findViewById(R.id.icon)).setImageResource(data.getIconRes());
    ((TextView)rootView.findViewById(R.id.ig_num)).setText(data.getCount() + "");
    rootView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Debounce: a click at 5000 ms followed by one at 5600 ms is dropped, since 600 < 1000;
        // one at 6000 ms would pass.
        if (System.currentTimeMillis() - lastClickTime >= 1000L) {
          lastClickTime = System.currentTimeMillis();
          // The result event is reported only for accepted clicks, before the activity starts.
          ResultEvents.onItemsClick(LibConstants.AnalyseDealResultEnum.INGORE);
          Intent intent = new Intent(context, WhiteListActivity.class);
          context.startActivity(intent);
          setupListeners();
        }
      }
    });
  }
}
