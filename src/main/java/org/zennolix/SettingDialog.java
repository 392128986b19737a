package org.zennolix;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Dialog of the advanced swipe settings: a custom title over either a single-choice list or a
 * content layout.
 */
public class SettingDialog extends Dialog {

    public SettingDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private final int theme;
        private View customTitle;
        private ListAdapter adapter;
        private DialogInterface.OnClickListener itemListener;
        private int layoutRes;

        public Builder(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        public Builder setCustomTitle(View title) {
            this.customTitle = title;
            return this;
        }

        /**
         * The listener gets the position of the tapped row; the checked row is drawn by the
         * adapter itself.
         */
        public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) {
            this.adapter = adapter;
            this.itemListener = listener;
            return this;
        }

        public Builder setView(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public SettingDialog create() {
            final SettingDialog dialog = new SettingDialog(context, theme);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            if (customTitle != null) {
                content.addView(customTitle);
            }
            if (adapter != null) {
                ListView list = new ListView(context);
                list.setAdapter(adapter);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (itemListener != null) {
                            itemListener.onClick(dialog, position);
                        }
                    }
                });
                content.addView(list);
            }
            if (layoutRes != 0) {
                LayoutInflater.from(context).inflate(layoutRes, content, true);
            }
            dialog.setContentView(content);
            return dialog;
        }
    }
}
