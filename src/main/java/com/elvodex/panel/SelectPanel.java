package com.elvodex.panel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dh.smart.defender.R;

import org.zennolix.SwipeSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Panel, drawn over the screen, that lists the launchable apps; a checked app is an exception
 * where the swipe panel does not open. Done closes it.
 */
public class SelectPanel extends LinearLayout {

    private final List<String> packages = new ArrayList<>();
    private boolean attached;

    public SelectPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fills the list, puts the panel on screen and fades it in over the given time; endAction,
     * if not null, runs when it is in.
     */
    public void show(int duration, Runnable endAction) {
        final ListView list = (ListView) findViewById(R.id.swipe_select_panel_list);
        List<String> labels = new ArrayList<>();
        PackageManager pm = getContext().getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        packages.clear();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            if (!packages.contains(info.activityInfo.packageName)) {
                packages.add(info.activityInfo.packageName);
                labels.add(String.valueOf(info.loadLabel(pm)));
            }
        }
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, labels));
        Set<String> exceptions = SwipeSettings.getExceptions();
        for (int i = 0; i < packages.size(); i++) {
            list.setItemChecked(i, exceptions.contains(packages.get(i)));
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Set<String> current = SwipeSettings.getExceptions();
                if (((CheckedTextView) view).isChecked()) {
                    current.add(packages.get(position));
                } else {
                    current.remove(packages.get(position));
                }
                SwipeSettings.setExceptions(current);
            }
        });
        findViewById(R.id.swipe_select_panel_done).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        if (!attached) {
            int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, type,
                    0, PixelFormat.TRANSLUCENT);
            try {
                windowManager().addView(this, params);
                attached = true;
            } catch (RuntimeException e) {
                // No permission to draw over other apps.
                return;
            }
        }
        setAlpha(0f);
        if (endAction != null) {
            animate().alpha(1f).setDuration(duration).withEndAction(endAction);
        } else {
            animate().alpha(1f).setDuration(duration);
        }
    }

    public void hide() {
        if (attached) {
            windowManager().removeView(this);
            attached = false;
        }
    }

    private WindowManager windowManager() {
        return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
