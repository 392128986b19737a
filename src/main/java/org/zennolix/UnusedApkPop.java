/*
 * Pop that lists unused APK files from the given junk items and offers to clean them. onPrepare
 * inflates the layout, and bindViews fills the title, the buttons and a RecyclerView backed by
 * ApkListAdapter. onShow sends the user either to the junk scan screen or straight to the clean
 * result screen. buildContent supplies the title, icon and tag for a notification-style show.
 */
package org.zennolix;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.pop.checker.BasePopChecker;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;
import com.dh.smart.defender.at.act.JunkCleanActivity;
import com.dh.smart.defender.at.act.ResultSafetyActivity;

import dr.security.drlibrary.push.model.notify.BaseShow;

import java.util.List;

public class UnusedApkPop extends BasePopup {

    RecyclerView recyclerView;
    ApkListAdapter adapter;
    List<JunkItem> junkItems;
    String title = "";

    /**
     * junkItems must be non-null, because the size() call dereferences it here and the adapter
     * reads the same list later.
     */
    public UnusedApkPop(Context context, List<JunkItem> junkItems) {
        super(context);
        this.junkItems = junkItems;
        this.junkItems.size();
        title = "Unused apk files";
    }

    @Override
    public void onShow() {
        super.onShow();
        // When isScanDueIdle is true, the scan screen opens. Otherwise the result screen opens as
        // a finished clean with CleanSpace 0. Both intents carry the dialog source and
        // FLAG_ACTIVITY_NEW_TASK, since context may not be an activity.
        if (JunkCleanManager.getInstance().isScanDueIdle()) {
            Intent intent = new Intent(context, JunkCleanActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, ResultSafetyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
            intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN);
            intent.putExtra(Constant.ProcessKey.Booster.CleanSpace, 0);
            context.startActivity(intent);
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
    }

    @Override
    void onPrepare() {
        super.onPrepare();
        // rootView must be set here before bindViews runs, because bindViews looks up recycleview
        // and tv_title in this layout.
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_battery, null);
    }

    @Override
    void bindViews() {
        super.bindViews();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleview);
        TextView titleView = (TextView) rootView.findViewById(R.id.tv_title);
        titleView.setText(title);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        cancelButton.setText(R.string.not_now);
        okButton.setText(R.string.clean);
        adapter = new ApkListAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View getView() {
        // The base result is discarded, and the caller always gets the view inflated in onPrepare.
        super.getView();
        return rootView;
    }

    @Override
    public void buildContent() {
        config = new BaseShow.ShowConfig();
        config.title = title;
        config.showType = R.drawable.pop_security_icon;
        config.tag = App.getInstance().getResources().getString(R.string.clean);
    }


    @Override
    public String getPopType() {
        return BasePopChecker.PopType.popUnuseApkFond;
    }

    /**
     * Reads junkItems directly, one row per item, and uses a single row layout for every view
     * type.
     */
    class ApkListAdapter extends RecyclerView.Adapter {


        @Override
        public int getItemCount() {
            return junkItems.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder t, int i) {
            JunkItem item = junkItems.get(i);
            ApkItemHolder apkItemHolder = (ApkItemHolder) t;
            apkItemHolder.icon.setImageDrawable(item.getIcon());
            // The size text is the formatted number followed by its unit suffix, both taken from
            // the same item size.
            apkItemHolder.valueView.setText(AppUtils.formatSizeText(item.getSize()) + AppUtils.getUnitSuffix(item.getSize()));
            apkItemHolder.nameView.setText(item.getName());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ApkItemHolder(inflater.inflate(R.layout.item_pop_clean_memory_cpu_layout, viewGroup, false));
        }

        /**
         * Looks up the icon, name and value views once per inflated row and caches them, so
         * binding does no lookups.
         */
        class ApkItemHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView nameView;
            public TextView valueView;

            public ApkItemHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.iv_icon);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                valueView = (TextView) itemView.findViewById(R.id.tv_value);
            }
        }
    }
}
