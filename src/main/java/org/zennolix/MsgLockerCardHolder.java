/*
 * Home card view for the message locker. inflateView sets rootView, and bindViews and
 * setupListeners are empty, so refreshContent does all the binding and must run after inflation.
 * Each refresh writes the data's text, wires a click that logs an analytics event, opens
 * MessageLockActivity and posts an EmptyHolder on the EventBus, then tints the arrow, title and
 * description from ScanManager's current color resources.
 */
package org.zennolix;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.mgr.ScanManager;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.locker.act.MessageLockActivity;

public class MsgLockerCardHolder extends BaseCard<MsgLockerHomeCardData> {
    public MsgLockerCardHolder(Context context,MsgLockerHomeCardData data) {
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
        rootView = inflater.inflate(R.layout.item_card_home_msg_locker, parent, false);
    }

    @Override
    public void refreshContent() {
        super.refreshContent();
        // Null or empty text leaves the description the layout already shows.
        if(!TextUtils.isEmpty(data.getText())){
            TextView tvDesc = (TextView) rootView.findViewById(R.id.desc);
            tvDesc.setText(data.getText());
        }
        // setOnClickListener replaces any earlier listener, so repeated refreshes do not stack
        // click handlers.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent("main_card_msg_locker");
                Intent intent = new Intent(context, MessageLockActivity.class);
                context.startActivity(intent);
                EventBus.getInstance().post(new IntHolder.EmptyHolder());
            }
        });

        // Colors are read again from ScanManager on every refresh; the description uses the
        // background color resource, not the text color.
        int textColor = ColorUtils.getColor(context, ScanManager.getInstance().getTextColorRes());
        int descColor = ColorUtils.getColor(context, ScanManager.getInstance().getBackgroundColorRes());
        ImageView ivGo = (ImageView) rootView.findViewById(R.id.iv_go);
        ivGo.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.title);
        tvTitle.setTextColor(textColor);
        TextView tvDesc = (TextView) rootView.findViewById(R.id.desc);
        tvDesc.setTextColor(descColor);
    }
}
