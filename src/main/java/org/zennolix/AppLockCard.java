/*
 * Shows a result card with a single-row grid of the apps in AppLockCardData and a button that
 * opens the app-lock screen. refreshContent wires the button, sets up a grid with one column per
 * app, and hands the app list to the inner adapter. The adapter inflates one item_applock row per
 * app and binds the app's label and icon. getView must have inflated rootView before
 * refreshContent is called.
 */
package org.zennolix;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.locker.act.AppLockerActivity;
import com.lorbevik.applock.entity.AppInfo;

import dr.security.drlibrary.LibConstants;

import java.util.List;

public class AppLockCard extends BaseCard<AppLockCardData> {
    public AppLockCard(Context context, AppLockCardData data) {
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
        rootView = inflater.inflate(R.layout.item_card_applock_open, parent, false);
    }

    @Override
    public void refreshContent() {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // A click reports APPLOCK_MORE_APPS, records the click in AppSettings, and then starts
        // AppLockerActivity.
        rootView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResultEvents.onItemsClick(LibConstants.AnalyseDealResultEnum.APPLOCK_MORE_APPS);
                AppSettings.getInstance().setAppLockClickState(true);
                Intent intent = new Intent(context, AppLockerActivity.class);
                // This extra tells AppLockerActivity that it was opened from a result card.
                intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromResultCard);
                context.startActivity(intent);
            }
        });
        // The span count equals the app count, so all apps sit in one row. For example, 4 apps
        // give 4 columns. GridLayoutManager needs a span count of at least 1, so getApps() must
        // not be empty.
        GridLayoutManager layoutManager = new GridLayoutManager(context,data.getApps().size());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new AppLockAdapter(data.getApps()));
    }

    class AppLockAdapter extends RecyclerView.Adapter {
        private List<AppInfo> mDatas;

        private AppLockAdapter(List<AppInfo> data) {
            mDatas = data;
        }

        /**
         * Inflates item_applock without attaching it to the parent, because RecyclerView attaches
         * rows itself. onCreateViewHolder delegates here.
         */
        public AppViewHolder createAppViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_applock, parent, false);
            return new AppViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A null entry skips binding, so a recycled holder keeps the label and icon from its
            // previous position.
            AppInfo item = mDatas.get(position);
            if (item != null) {
                AppViewHolder mHolder = (AppViewHolder) holder;
                mHolder.name.setText(item.getAppLabel());
                // getAppIcon is called twice. When it returns null, default_trojan_icon is shown
                // instead.
                if (item.getAppIcon(AppLockCard.this.context) != null)
                    mHolder.icon.setImageDrawable(item.getAppIcon(AppLockCard.this.context));
                else
                    mHolder.icon.setImageResource(R.drawable.default_trojan_icon);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAppViewHolder(parent, viewType);
        }

        /**
         * Looks up the icon and name views once per inflated row, so binding does no further
         * lookups.
         */
        class AppViewHolder extends RecyclerView.ViewHolder {
            TextView name;
            ImageView icon;
            public AppViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.iv_icon);
                name = (TextView) itemView.findViewById(R.id.tv_app_name);
            }
        }
    }
}
