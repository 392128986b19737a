package org.zennolix;

import com.dh.smart.defender.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbevik.applock.Iterface.IPop;

/**
 * Dialog that presents a list of selectable options.
 * Displays a check mark beside the currently selected option.
 */
public class OptionPopDialog extends Dialog {

    /** The options to display. */
    String[] options;

    /** Index of the currently selected option. */
    int selectedIndex = 0;

    /** The listview showing the options. */
    ListView optionList;

    /** Selection callback. */
    IPop listener;

    /**
     * Creates a dialog with the given options.
     *
     * @param context current context
     * @param options array of display strings
     * @param listener callback for selection
     * @param currentIndex currently selected index
     */
    public OptionPopDialog(Context context, String[] options, IPop listener , int currentIndex) {
        super(context);
        this.options = options;
        // currentIndex is not range-checked; a value outside options leaves every row unchecked.
        this.selectedIndex = currentIndex;
        this.listener = listener;

        // Gravity and animation are set in the constructor, so they apply on the first show.
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.ApplockThemeDialog);

        // The constructor always runs before onCreate, so this comes before setContentView as
        // Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_layout);
        optionList = (ListView) findViewById(R.id.list);
        optionList.setAdapter(new OptionAdapter());
        optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The stored index changes before the callback and the dismiss.
                selectedIndex = position;
                // Called without a null check, so a listener must always be supplied.
                listener.onSelect(position);
                dismiss();
            }
        });
    }

    /**
     * Adapter that renders each option as a check item.
     */
    public class OptionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return options.length;
        }

        @Override
        public Object getItem(int position) {
            return options[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Every row is inflated fresh and the recycled view argument is ignored, so no holder
            // or tag is needed.
            view = LayoutInflater.from(getContext()).inflate(R.layout.locker_spinner_drop_item, null);

            if (view != null) {
                ImageView checkIcon = (ImageView) view.findViewById(R.id.checkbox);
                // The icon is always visible; only its image marks whether the row is selected.
                checkIcon.setVisibility(View.VISIBLE);

                TextView label = (TextView) view.findViewById(R.id.tv_name);
                // Concatenating with "" shows a null option as the text "null" instead of
                // throwing.
                label.setText("" + getItem(position));

                if (selectedIndex == position) {
                    checkIcon.setImageResource(R.drawable.setting_item_selected);

                } else {
                    checkIcon.setImageResource(R.drawable.setting_item_unselected);
                }
            }

            return view;
        }
    }
}
