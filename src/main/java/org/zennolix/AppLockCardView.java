/*
 * Renders the home app-lock card. The layout is inflated once. Each refresh wires the click and
 * tints the arrow icon, title and description with colors from the scan manager. A click records
 * the app-lock click in settings, starts the app locker marked as coming from the home card,
 * reports an analytics event and posts an empty event on the bus.
 */
package org.zennolix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.mgr.ScanManager;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.locker.act.AppLockerActivity;

public class AppLockCardView extends BaseCard<AppLockerHomeCardData> {

    public AppLockCardView(Context context, AppLockerHomeCardData data) {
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
        rootView = inflater.inflate(R.layout.item_card_home_app_locker_layout, parent, false);

    }

    /**
     * The click flag is saved before the activity starts. The transition override is only
     * reachable when the context is an Activity, because only Activity has
     * overridePendingTransition.
     */
    private void openAppLocker() {
        AppSettings.getInstance().setAppLockClickState(true);
        Intent intent = new Intent(context, AppLockerActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromHomeCard);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Override
    public void refreshContent() {
        super.refreshContent();
        // The listener is set on each refresh, and setOnClickListener replaces the earlier one
        // rather than adding a second.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAppLocker();
                Analytics.getInstance().reportEvent("main_card_applock");
                EventBus.getInstance().post(new IntHolder.EmptyHolder());
            }
        });
        // The icon and title take the scan manager's text color and the description its background
        // color, read fresh on every refresh.
        int textRes = ColorUtils.getColor(context, ScanManager.getInstance().getTextColorRes());
        int descColor = ColorUtils.getColor(context, ScanManager.getInstance().getBackgroundColorRes());
        ImageView shield = (ImageView) rootView.findViewById(R.id.iv_go);
        shield.setColorFilter(textRes, PorterDuff.Mode.SRC_ATOP);
        TextView title = (TextView) rootView.findViewById(R.id.title);
        title.setTextColor(textRes);

        TextView desc = (TextView) rootView.findViewById(R.id.desc);
        desc.setTextColor(descColor);
    }
}
