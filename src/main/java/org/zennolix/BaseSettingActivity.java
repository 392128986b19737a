package org.zennolix;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.smart.defender.R;
import com.ixvidex.security.entity.AppEntity;

import java.util.List;

/**
 * A settings screen: a toolbar titled {@link #getTitleText()} over one row per item of
 * {@link #getSetItem()}, in list order. Each row is bound by {@link #setItemAction} as it is built;
 * the row's action view has the id cb_action (a switch for TOGGLE, a check box for TOGGLECHECK, an
 * image for TOGGLETEMP), and MORE rows carry the action_upgrade dot, hidden until a subclass shows
 * it.
 */
public abstract class BaseSettingActivity extends BaseCheckActivity {

    protected LinearLayout itemContainer;
    /** This screen, as the context its subclasses build dialogs and read settings with. */
    protected Context context = this;

    public abstract String getTitleText();

    public abstract List<AppEntity.AppSetItem> getSetItem();

    public abstract void initContentView();

    public abstract void setItemAction(LinearLayout item, AppEntity.AppSetItem setItem);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getTitleText());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        itemContainer = (LinearLayout) findViewById(R.id.setting_container);
        initContentView();
        refreshItems();
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds all rows from a fresh {@link #getSetItem()}; a null list leaves the screen empty.
     */
    protected void refreshItems() {
        itemContainer.removeAllViews();
        List<AppEntity.AppSetItem> items = getSetItem();
        if (items == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (AppEntity.AppSetItem setItem : items) {
            LinearLayout row = (LinearLayout) inflater.inflate(R.layout.setting2_item, itemContainer, false);
            bindRow(row, setItem);
            itemContainer.addView(row);
            setItemAction(row, setItem);
        }
    }

    private void bindRow(LinearLayout row, AppEntity.AppSetItem setItem) {
        View gap = row.findViewById(R.id.setting_gap);
        if (setItem.mGapType == AppEntity.GapType.GAPLINE) {
            gap.setVisibility(View.VISIBLE);
        } else if (setItem.mGapType == AppEntity.GapType.GPAGROUP) {
            gap.getLayoutParams().height = dp(8);
            gap.setVisibility(View.VISIBLE);
        }
        ImageView icon = (ImageView) row.findViewById(R.id.setting_icon);
        if (setItem.mIconId != null && setItem.mIconId > 0) {
            icon.setImageResource(setItem.mIconId);
        } else {
            icon.setVisibility(View.GONE);
        }
        ((TextView) row.findViewById(R.id.content_title)).setText(setItem.mTitleId);
        TextView message = (TextView) row.findViewById(R.id.content_message);
        if (setItem.mMessage != null && setItem.mMessage > 0) {
            message.setText(setItem.mMessage);
        } else if (setItem.mDesc != null && setItem.mDesc.length() > 0) {
            message.setText(setItem.mDesc);
        } else {
            message.setVisibility(View.GONE);
        }

        FrameLayout action = (FrameLayout) row.findViewById(R.id.setting_action);
        AppEntity.AppSetItemType type = setItem.mType == null ? AppEntity.AppSetItemType.MORE : setItem.mType;
        switch (type) {
            case TOGGLE:
            case TOGGLECHECK:
                final CompoundButton button = type == AppEntity.AppSetItemType.TOGGLE
                        ? new SwitchCompat(this) : new CheckBox(this);
                button.setId(R.id.cb_action);
                action.addView(button);
                // A click anywhere on the row flips the control, unless setItemAction gives the
                // row its own click listener.
                row.findViewById(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        button.toggle();
                    }
                });
                break;
            case TOGGLETEMP:
                ImageView unit = new ImageView(this);
                unit.setId(R.id.cb_action);
                action.addView(unit, new FrameLayout.LayoutParams(dp(48), dp(24)));
                break;
            default:
                LinearLayout more = new LinearLayout(this);
                more.setGravity(android.view.Gravity.CENTER_VERTICAL);
                ImageView dot = new ImageView(this);
                dot.setId(R.id.action_upgrade);
                dot.setBackgroundColor(Color.RED);
                dot.setVisibility(View.GONE);
                more.addView(dot, new LinearLayout.LayoutParams(dp(8), dp(8)));
                TextView arrow = new TextView(this);
                arrow.setText("\u203A");
                arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                arrow.setPadding(dp(8), 0, 0, 0);
                more.addView(arrow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                action.addView(more);
                break;
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
