/*
 * Renders a scan-state summary with three sections: problems, private records and memory. Each
 * section shows a number when its value is above zero and a no-problem look otherwise. On each
 * call, refreshContent looks up every view from rootView and then fills them from
 * ScanSummerCardData: count drives problems, total drives private records, and timestamp is used
 * as the memory size. A click only reports the PHONE_STATUE result event.
 */
package org.zennolix;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.smart.defender.R;

import dr.security.drlibrary.LibConstants;

public class ScanStateCardHolder extends BaseCard<ScanSummerCardData> {
  /**
   * View references are kept in fields but are looked up again on every refreshContent call.
   */
  private ImageView noJunkIcon, noProblemIcon, noPrivateIcon;
  private TextView memoryContentView, privateContentView, problemContentView;
  private TextView memoryView, privateCountView, problemCountView;
  private TextView memoryUnitView;
  private LinearLayout memoryLayout;

  public ScanStateCardHolder(Context context, ScanSummerCardData data) {
    super(context, data);
  }

  @Override
  protected void bindViews() {
  }

  @Override
  protected void setupListeners() {
  }

  @Override
  protected void inflateView(ViewGroup parent) {
    rootView = inflater.inflate(R.layout.item_card_state, parent, false);
  }

  @Override
  public void refreshContent() {
    problemCountView = (TextView) rootView.findViewById(R.id.tv_problems);
    privateCountView = (TextView) rootView.findViewById(R.id.tv_private);
    memoryView = (TextView) rootView.findViewById(R.id.tv_memory);
    memoryUnitView = (TextView) rootView.findViewById(R.id.tv_unit);
    noProblemIcon = (ImageView) rootView.findViewById(R.id.iv_no_problems);
    noPrivateIcon = (ImageView) rootView.findViewById(R.id.iv_no_private);
    noJunkIcon = (ImageView) rootView.findViewById(R.id.iv_no_junk);
    memoryLayout = (LinearLayout) rootView.findViewById(R.id.ll_memory);
    problemContentView = (TextView) rootView.findViewById(R.id.tv_problem_content);
    privateContentView = (TextView) rootView.findViewById(R.id.tv_private_content);
    memoryContentView = (TextView) rootView.findViewById(R.id.tv_memory_content);

    // A count of 0 or below takes the no-problem branch. Only that branch sets the icon, and only
    // the positive branch sets the number text.
    if (data.getCount() > 0) {
      problemCountView.setText(data.getCount() + "");
      problemContentView.setText(context.getResources().getString(R.string.card_state_problem));
    } else {
      noProblemIcon.setImageResource(R.drawable.card_no_problem);
      problemContentView.setText(context.getResources().getString(R.string.card_state_no_problem));
    }

    if (data.getTotal() > 0) {
      privateCountView.setText(data.getTotal() + "");
      privateContentView.setText(context.getResources().getString(R.string.card_state_records));
    } else {
      noPrivateIcon.setImageResource(R.drawable.card_no_problem);
      privateContentView.setText(context.getResources().getString(R.string.card_state_no_records));
    }

    // When timestamp is positive, the layout with number and unit is shown. Otherwise it is hidden
    // with INVISIBLE, so it keeps its space, and the no-junk icon shows instead.
    if (data.getTimestamp() > 0) { // 可以清理内存
      memoryLayout.setVisibility(View.VISIBLE);
      noJunkIcon.setVisibility(View.INVISIBLE);
      // Number and unit come from two AppUtils calls on the same value and go to separate views.
      memoryView.setText(AppUtils.formatSizeText(data.getTimestamp()));
      memoryUnitView.setText(AppUtils.getUnitSuffix(data.getTimestamp()));
      memoryContentView.setText(context.getResources().getString(R.string.card_state_meomry));
    } else {
      memoryLayout.setVisibility(View.INVISIBLE);
      noJunkIcon.setVisibility(View.VISIBLE);
      noJunkIcon.setImageResource(R.drawable.card_no_problem);
      memoryContentView.setText(context.getResources().getString(R.string.card_state_no_meomry));
    }

    rootView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ResultEvents.onItemsClick(LibConstants.AnalyseDealResultEnum.PHONE_STATUE);
      }
    });
  }
}
